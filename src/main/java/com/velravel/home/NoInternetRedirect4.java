/*
 * Posted from onCreateView when no network is active. It finishes the current activity and opens
 * the NoInternet screen, using the fragment's activity for both.
 */
package com.velravel.home;

import android.content.Intent;

import com.velravel.buyer.NoInternet;

class NoInternetRedirect4 implements Runnable {
    final ProductListFragment fragment;

    NoInternetRedirect4(ProductListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        fragment.getActivity().finish();
        Intent i = new Intent(fragment.getActivity(), NoInternet.class);
        fragment.startActivity(i);
    }
}
