/*
 * Opens the product detail page when a home screen product row is tapped. It replaces the
 * container's fragment with a ProductInfoFragment that gets the product id under "pid" and pushes
 * the change on the back stack. It then logs an analytics open event and ends the Flurry "Home"
 * timed event.
 */
package com.velravel.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.velravel.buyer.R;

class MostNegotiatedClickListener implements View.OnClickListener {
    private final String productId, title;
    final HomeInfoLoadTask owner;

    MostNegotiatedClickListener(HomeInfoLoadTask owner, String pid, String title) {
        this.owner = owner;
        this.productId = pid;
        this.title = title;
    }

    @Override
    public void onClick(View view) {

        // owner.owner is the HomeFragment behind the load task that built the row.
        FragmentManager fm = owner.owner.getFragmentManager();
        Bundle args = new Bundle();
        args.putString("pid", productId);
        Fragment productFrag = new ProductInfoFragment();
        productFrag.setArguments(args);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, productFrag);
        // With the change on the back stack, back returns to the home list.
        ft.addToBackStack("abc");
	    ft.commit();

	    // The event label joins id and title, for example "(42) Shoes".
	    owner.owner.trackEvent("HOME - MOST NEGOTIATED LIST", "Open", "(" + productId + ") " + title);

	    FlurryAgent.endTimedEvent("Home");
    }


}
