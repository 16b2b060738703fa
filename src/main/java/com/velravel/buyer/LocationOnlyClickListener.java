/*
 * Click handler that shows a long toast with the location_only_bangalore text and does nothing
 * else.
 */
package com.velravel.buyer;

import android.view.View;
import android.widget.Toast;

class LocationOnlyClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    LocationOnlyClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(fragment.getActivity(), fragment.getText(R.string.location_only_bangalore), Toast.LENGTH_LONG).show();
    }
}
