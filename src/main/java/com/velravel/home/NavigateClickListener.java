/*
 * Opens directions from the current location to the given address, trying the Google Maps app
 * first and falling back to any activity that can view the same URL, such as a browser.
 */
package com.velravel.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class NavigateClickListener implements View.OnClickListener {
    final OfferAcceptedFragment fragment;
    private String mapsUrl;

    /**
     * The address is encoded into the query (commas kept), so spaces or & in it do not change the URL.
     */
    public NavigateClickListener(OfferAcceptedFragment fragment, String address) {
        this.fragment = fragment;
        mapsUrl = "https://maps.google.com?saddr=Current+Location&daddr=" + Uri.encode(address, ",");
    }

    @Override
    public void onClick(View view) {

        // The event is logged before either intent starts, with the product name as its label.
        fragment.sendEvent("OFFER RESPONSE", "Navigate Click", fragment.product.getName());
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(mapsUrl));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

        try {
            fragment.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            // Reached when the Maps activity cannot be found; the same URL without a class name
            // lets the system pick any viewer.
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(mapsUrl));
            fragment.startActivity(browserIntent);
        }

    }
}
