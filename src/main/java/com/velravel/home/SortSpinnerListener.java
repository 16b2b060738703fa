/*
 * When a spinner entry is chosen, sorts the fragment's product list in place by price, refreshes
 * the adapter and logs the choice as an event.
 */
package com.velravel.home;

import android.view.View;
import android.widget.AdapterView;

import java.util.Collections;

class SortSpinnerListener implements AdapterView.OnItemSelectedListener {
        final ProductListFragment fragment;

        SortSpinnerListener(ProductListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
            // Position 0 sorts highest price first. If no list has been loaded yet, or the list is
            // empty, nothing is sorted or logged.
            if(pos == 0 && fragment.products != null && fragment.products.size() > 0) {
                Collections.sort(fragment.products, new PriceDescComparator(this));
                fragment.adapter.notifyDataSetChanged();

                fragment.trackEvent("PRODUCT LIST", "Price Sort", "Decreasing");
            }
            // Position 1 sorts lowest price first; any other position is ignored.
            if(pos  == 1 && fragment.products != null && fragment.products.size() > 0) {
                Collections.sort(fragment.products, new PriceAscComparator(this));
                fragment.adapter.notifyDataSetChanged();

                fragment.trackEvent("PRODUCT LIST", "Price Sort", "Increasing");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    }
