/*
 * Posted by HowItWorksFragment when no network is active. It finishes the current activity and
 * starts the NoInternet activity from the fragment.
 */
package com.velravel.home;

import android.content.Intent;

import com.velravel.buyer.NoInternet;

class HowItWorksNoInternetRunnable implements Runnable{

    final HowItWorksFragment owner;

    HowItWorksNoInternetRunnable(HowItWorksFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getActivity().finish();
        Intent intent = new Intent(owner.getActivity(), NoInternet.class);
        owner.startActivity(intent);
    }
}
