/*
 * Runnable that HelpCenterFragment posts when offline; it finishes the host activity, then starts
 * the NoInternet activity from the fragment in its place.
 */
package com.velravel.home;

import android.content.Intent;

import com.velravel.buyer.NoInternet;

class NoInternetRedirectTask implements Runnable {

    final HelpCenterFragment owner;

    NoInternetRedirectTask(HelpCenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getActivity().finish();
        Intent intent = new Intent(owner.getActivity(), NoInternet.class);
        owner.startActivity(intent);
    }
}
