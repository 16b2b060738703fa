/*
 * Replaces the offer screen with NoInternet by finishing the host activity, then starting
 * NoInternet from the fragment.
 */
package com.velravel.home;

import android.content.Intent;

import com.velravel.buyer.NoInternet;

class NoInternetRedirect2 implements Runnable {
    final OfferAcceptedFragment fragment;

    NoInternetRedirect2(OfferAcceptedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // finish only schedules closing, so getActivity still returns the activity for the intent
        // built next.
        fragment.getActivity().finish();
        final Intent intent = new Intent(fragment.getActivity(), NoInternet.class);
        fragment.startActivity(
                intent);
    }
}
