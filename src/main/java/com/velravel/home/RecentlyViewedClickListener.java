/*
 * Opens the product detail page for a recently viewed item. It replaces the container's fragment
 * with a ProductInfoFragment that gets the id under "pid" and adds the change to the back stack.
 * It then sends a recently-viewed open event through the adapter's fragment and ends the Flurry
 * "Home" timed event.
 */
package com.velravel.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.velravel.buyer.R;

class RecentlyViewedClickListener implements View.OnClickListener {
    private final String productId, title;
    final RecentItemsAdapter owner;

    RecentlyViewedClickListener(RecentItemsAdapter owner, String pid, String title) {
        this.owner = owner;
        this.productId = pid;
        this.title = title;
    }

    @Override
    public void onClick(View view) {

        // The fragment manager and tracker are reached through the RecentItemsAdapter's fragment
        // field.
        FragmentManager fm = owner.fragment.getFragmentManager();
        Bundle args = new Bundle();
        args.putString("pid", productId);
        Fragment productFrag = new ProductInfoFragment();
        productFrag.setArguments(args);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, productFrag);
        // With the change on the back stack, back returns to the home screen.
        ft.addToBackStack("abc");
	    ft.commit();

	    // The label joins id and title, for example "(42) Shoes".
	    owner.fragment.trackEvent("HOME - RECENTLY VIEWED LIST", "Open", "(" + productId + ") " + title);

	    FlurryAgent.endTimedEvent("Home");
    }


}
