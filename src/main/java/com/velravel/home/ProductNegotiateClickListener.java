/*
 * Opens the product page when the negotiate button on a product card is tapped. The product id is
 * the only argument handed to ProductInfoFragment. The fragment replaces the container with a
 * back-stack entry so back returns to the category. The tap is logged with id and title through
 * the category fragment reached via the task.
 */
package com.velravel.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.velravel.buyer.R;

class ProductNegotiateClickListener implements View.OnClickListener {

    /**
     * Held only to reach the category fragment for its FragmentManager and trackEvent.
     */
    final CategoryInfoTask task;

    private final String productId;
    private final String productTitle;

    ProductNegotiateClickListener(CategoryInfoTask task, String productId, String productTitle) {
        this.task = task;
        this.productId = productId;
        this.productTitle = productTitle;
    }

    public void onClick(final View view) {
        final FragmentManager fm = task.fragment.getFragmentManager();
        Bundle b = new Bundle();
        b.putString("pid", productId);

        Fragment productInfoFragment = new ProductInfoFragment();
        productInfoFragment.setArguments(b);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, productInfoFragment);
        transaction.addToBackStack("abc");
        transaction.commit();
        // The label is "(pid) title", e.g. "(17) Red Shoe".
        task.fragment.trackEvent("CATEGORY - MOST NEGOTIATED LIST", "Open", "(" + productId + ") " + productTitle);
    }
}
