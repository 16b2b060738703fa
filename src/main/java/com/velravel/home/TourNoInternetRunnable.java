/*
 * Posted by TourFragment when no network is active. It finishes the current activity and starts
 * the NoInternet activity from the fragment.
 */
package com.velravel.home;

import android.content.Intent;

import com.velravel.buyer.NoInternet;

class TourNoInternetRunnable implements Runnable{

    final TourFragment owner;

    TourNoInternetRunnable(TourFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getActivity().finish();
        Intent intent = new Intent(owner.getActivity(), NoInternet.class);
        owner.startActivity(intent);
    }
}
