/*
 * Posted by ProductInfoFragment when there is no active network; it finishes the hosting activity
 * and starts the NoInternet screen in its place.
 */
package com.velravel.home;

import android.content.Intent;

import com.velravel.buyer.NoInternet;

class NoInternetRedirect3 implements Runnable {
    final ProductInfoFragment fragment;

    NoInternetRedirect3(ProductInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getActivity().finish();
        Intent i = new Intent(fragment.getActivity(), NoInternet.class);
        fragment.startActivity(i);
    }
}
