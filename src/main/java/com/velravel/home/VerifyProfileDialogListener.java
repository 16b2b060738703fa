/*
 * Handles the OK button of the "user not verified" dialog that SubmitOfferClickListener shows. It
 * opens ProfileDialogFragment, created with argument 2, through the product fragment's fragment
 * manager and logs that the profile dialog was shown. Other button codes do nothing.
 */
package com.velravel.home;

import android.content.DialogInterface;
import android.support.v4.app.FragmentTransaction;

import com.velravel.buyer.ProfileDialogFragment;

class VerifyProfileDialogListener implements DialogInterface.OnClickListener {
    final SubmitOfferClickListener listener;

    VerifyProfileDialogListener(SubmitOfferClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            FragmentTransaction ft = listener.fragment.getFragmentManager().beginTransaction();

            ProfileDialogFragment newFragment = ProfileDialogFragment.newInstance(2);
            newFragment.show(ft, "dialog");
            // The event label carries the product id, so the profile prompt can be tied to the
            // product that triggered it.
            listener.fragment.logEvent("PRODUCT INFO", "Edit Profile Dialog Shown", "(" + listener.fragment.productId + ")");
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            break;
        default:
            break;
        }
    }
}
