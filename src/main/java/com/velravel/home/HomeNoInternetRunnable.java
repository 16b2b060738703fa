package com.velravel.home;

import android.content.Intent;

import com.velravel.buyer.NoInternet;

/**
 * Moves from CategoryFragment to the NoInternet activity when there is no connection.
 */
class HomeNoInternetRunnable implements Runnable{

    final CategoryFragment owner;

    HomeNoInternetRunnable(CategoryFragment owner) {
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
