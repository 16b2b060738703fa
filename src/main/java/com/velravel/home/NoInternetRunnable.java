/*
 * Leaves the FAQ screen when there is no network: it finishes the hosting activity, then starts
 * the NoInternet activity. getActivity() is read again after finish(), so the fragment must still
 * be attached.
 */
package com.velravel.home;

import android.content.Intent;

import com.velravel.buyer.NoInternet;

class NoInternetRunnable implements Runnable {

    final FaqFragment fragment;

    NoInternetRunnable(final FaqFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.getActivity().finish();
        Intent intent = new Intent(fragment.getActivity(), NoInternet.class);
        fragment.startActivity(intent);
    }
}
