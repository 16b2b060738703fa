/*
 * Dials the stored number when clicked: logs an analytics event through the fragment, then starts
 * a direct call intent for that number.
 */
package com.velravel.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class CallClickListener implements View.OnClickListener {
    final OfferAcceptedFragment fragment;
    private String phone;

    public CallClickListener(OfferAcceptedFragment fragment,String num) {
        this.fragment = fragment;
        phone = num;
    }

    @Override
    public void onClick(View view) {

        // The label puts the number in parentheses before the product name, so 123 and Lamp give
        // (123)Lamp.
        fragment.sendEvent("OFFER RESPONSE", "Call Click", "("+ phone + ")" + fragment.product.getName());

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phone));
        fragment.startActivity(callIntent);

    }
}
