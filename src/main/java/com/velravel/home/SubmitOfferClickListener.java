/*
 * Handles the submit button in ProductInfoFragment by checking the offer and starting
 * SubmitOfferTask. Verification is read from preferences on every tap. An unverified user gets a
 * dialog that leads, through VerifyProfileDialogListener, to the profile editor. For a verified
 * user, the price text becomes offerPrice, and the checks run in order: already submitted, no
 * positive price, then price above list price. Each failed check shows a toast and logs an event;
 * otherwise the task starts.
 */
package com.velravel.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.velravel.buyer.R;

class SubmitOfferClickListener implements View.OnClickListener {
    final ProductInfoFragment fragment;

    SubmitOfferClickListener(ProductInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.userVerified = fragment.prefs.getBoolean("customerProfileValidKey", false);
        if (fragment.userVerified) {
            // Commas are stripped first, so "1,250" becomes 1250. Blank or whitespace-only text
            // sets offerPrice to 0, which the checks below treat as no offer.
            if (fragment.offerPriceField.getText().toString().replaceAll(",", "").trim().length() > 0) {
                fragment.offerPrice = Integer.parseInt(fragment.offerPriceField.getText().toString().replaceAll(",", ""));
            } else if (fragment.offerPriceField.getText().toString().replaceAll(",", "").trim().length() == 0) {
                fragment.offerPrice = 0;
            }
            // Parsing happens before this check, so offerPrice is updated even when the submission
            // is refused.
            if (!fragment.offerSubmitted) {
                if (fragment.offerPrice > 0) {
                    // An offer equal to the list price is allowed. With a list price of 1000, an
                    // offer of 1000 is submitted and 1001 is refused.
                    if (fragment.offerPrice > fragment.listPrice) {
                        Toast.makeText(fragment.getActivity(), "Offer cannot be more than List Price.", Toast.LENGTH_SHORT).show();
                        fragment.logEvent("PRODUCT INFO", "Negotiation", "(" + fragment.productId + ") OfferPrice more than ListPrice");
                    } else {
                        fragment.logEvent("PRODUCT INFO", "Negotiation", "(" + fragment.productId + ") Price Submitted");
                        new SubmitOfferTask(fragment).execute((new Void[] {}));
                    }
                } else {
                    Toast.makeText(fragment.getActivity(), "Enter you offer.", Toast.LENGTH_SHORT).show();
                    fragment.logEvent("PRODUCT INFO", "Negotiation", "(" + fragment.productId + ") Enter your offer");
                }
            } else {
                Toast.makeText(fragment.getActivity(), fragment.getText(R.string.offer_already_submitted),
                        Toast.LENGTH_SHORT).show();
                fragment.logEvent("PRODUCT INFO", "Negotiation", "(" + fragment.productId + ") Already Submitted");
            }
        } else {
            // The dialog has only an OK button, and its listener opens the profile editor.
            DialogInterface.OnClickListener dialogClickListener = new VerifyProfileDialogListener(
                    SubmitOfferClickListener.this);

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(R.string.dialog_title);
            builder.setMessage(fragment.getText(R.string.negotiate_user_not_verified)).setPositiveButton("OK",
                    dialogClickListener).show();

            fragment.logEvent("PRODUCT INFO", "User not verified", "(" + fragment.productId + ")");
        }
    }
}
