package com.velravel.home;

import android.content.Intent;

import com.velravel.buyer.NoInternet;

/**
 * Moves from the home or category screen to the NoInternet activity when there is no connection.
 */
class HomeNoInternetRunnable implements Runnable{

    final android.support.v4.app.Fragment owner;

    HomeNoInternetRunnable(android.support.v4.app.Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The activity is finished before the start call, which goes through the fragment.
        owner.getActivity().finish();
        Intent intent = new Intent(owner.getActivity(), NoInternet.class);
        owner.startActivity(intent);
    }
}
