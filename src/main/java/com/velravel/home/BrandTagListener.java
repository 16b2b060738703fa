/*
 * Opens a product list filtered by one subcategory and one brand when a brand tag on the category
 * screen is tapped. The four strings given at construction become the new fragment's arguments.
 * That fragment replaces the container and goes on the back stack. The tap is then logged through
 * the category fragment's trackEvent.
 */
package com.velravel.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.velravel.buyer.R;

public class BrandTagListener implements View.OnClickListener {

    final CategoryFragment categoryFragment;

    String subcategoryTitle = null;
    String subcategoryUid = null;
    String brandTitle = null;
    String brandUid = null;

    public BrandTagListener(CategoryFragment categoryFragment, String subcategoryTitle, String subcategoryUid,
            String brandTitle, String brandUid) {
        this.categoryFragment = categoryFragment;
        this.subcategoryTitle = subcategoryTitle;
        this.subcategoryUid = subcategoryUid;
        this.brandTitle = brandTitle;
        this.brandUid = brandUid;
    }

    public void onClick(final View view) {
        final FragmentManager fm = categoryFragment.getFragmentManager();

        // These keys must match the ones ProductListFragment reads; SliderClickListener builds the
        // same four keys for its subcategory links.
        Bundle b = new Bundle();
        b.putString("subcategorytitle", subcategoryTitle);
        b.putString("subcategoryuid", subcategoryUid);
        b.putString("brandtitle", brandTitle);
        b.putString("branduid", brandUid);

        Fragment productListFragment = new ProductListFragment();
        productListFragment.setArguments(b);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, productListFragment);
        // The back-stack entry lets the back button return to the category screen instead of
        // leaving it.
        transaction.addToBackStack("abc");
        transaction.commit();
        // The label joins brand uid and subcategory uid with a space, e.g. "b7 s3"; a null uid
        // appears as "null" through string concatenation.
        categoryFragment.trackEvent("CATEGORY - BRAND TAG", "Open", brandUid + " " + subcategoryUid);
    }
}
