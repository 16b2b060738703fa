/*
 * Turns a tap on a slider image into navigation. The slide's link, element [1], is split on '#'
 * into a type and its arguments. A "subcategory" link with exactly four arguments opens a product
 * list, "category" opens a category screen, and "product" opens a product page. Each opens by
 * replacing the container, adds a named back-stack entry and logs through the parent fragment.
 * Null links, links without an argument, unknown types and subcategory links with the wrong count
 * do nothing.
 */
package com.velravel.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.velravel.buyer.R;

public class SliderClickListener implements View.OnClickListener {

    final SliderAdapter adapter;

    /**
     * Element [0] is the image URL and [1] is the link, null when the slide has none.
     */
    String[] slide = null;

    public SliderClickListener(SliderAdapter adapter, String[] slide) {
        this.adapter = adapter;
        this.slide = slide;
    }

    // The slider serves the home and the category screen; both log through their own trackEvent.
    private void trackEvent(String category, String action, String label) {
        // Any parent that is not a HomeFragment is cast to CategoryFragment; another type would
        // throw ClassCastException, which onClick's catch absorbs.
        if (adapter.parentFragment instanceof HomeFragment)
            ((HomeFragment) adapter.parentFragment).trackEvent(category, action, label);
        else
            ((CategoryFragment) adapter.parentFragment).trackEvent(category, action, label);
    }

    public void onClick(final View v) {
        // Slides built without a link leave [1] null, so the tap is ignored.
        if (slide[1] != null) {
            try {
                // Link format: "<type>#<arg>[#<arg>...]"
                String[] params = slide[1].split("#");
                // Example: "subcategory#Shoes#s3#BrandX#b7" gives five parts, title "Shoes", uid
                // "s3", brand "BrandX" and brand uid "b7". split drops trailing empty strings, so
                // "category#" yields one part and is ignored.
                if (params.length >= 2) {
                    String action = params[0];
                    final FragmentManager fm = adapter.parentFragment.getFragmentManager();
                    switch (action) {
                    case "subcategory":
                        // Only exactly five parts open the list; "subcategory#Shoes#s3" does
                        // nothing.
                        if (params.length == 5) {
                            Bundle b = new Bundle();
                            b.putString("subcategorytitle", params[1]);
                            b.putString("subcategoryuid", params[2]);
                            b.putString("brandtitle", params[3]);
                            b.putString("branduid", params[4]);

                            Fragment productListFragment = new ProductListFragment();
                            productListFragment.setArguments(b);
                            FragmentTransaction transaction = fm.beginTransaction();
                            transaction.replace(R.id.container, productListFragment);
                            // The back-stack name includes the brand title, e.g.
                            // "...-from-slider-BrandX".
                            transaction.addToBackStack("frag-sub-category-product-list-from-slider-" + params[3]);
                            transaction.commit();
                            trackEvent("HOME - SUBCATEGORY PRODUCT LIST",
                                    "Open - From Slider", params[3]);
                        }
                        break;
                    case "category":
                        // For category and product links, parts after params[1] are ignored.
                        Bundle c = new Bundle();
                        c.putString("category", params[1]);
                        Fragment categoryFragment = new CategoryFragment();
                        categoryFragment.setArguments(c);
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.container, categoryFragment);
                        transaction.addToBackStack("frag-category-from-slider-" + params[1]);
                        transaction.commit();
                        trackEvent("HOME - DEPARTMENT TAG", "Open - From Slider", params[1]);
                        break;
                    case "product":
                        Bundle d = new Bundle();
                        d.putString("pid", params[1]);
                        Fragment productFragment = new ProductInfoFragment();
                        productFragment.setArguments(d);
                        FragmentTransaction productTransaction = fm.beginTransaction();
                        productTransaction.replace(R.id.container, productFragment);
                        productTransaction.addToBackStack("frag-product-from-slider-" + params[1]);
                        productTransaction.commit();
                        trackEvent("HOME - PRODUCT", "Open - From Slider", params[1]);
                        break;
                    }
                }
            } catch (Exception e) {
                // Failures in casting or the fragment transaction are printed and swallowed, so a
                // bad link does not propagate an exception out of the tap.
                e.printStackTrace();
            }
        }
    }
}
