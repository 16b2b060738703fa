/*
 * Tapping the offer price hint in ProductInfoFragment moves focus to the offer price field and
 * asks the input method manager to show the soft keyboard for it.
 */
package com.velravel.home;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class OfferPriceFocusListener implements View.OnClickListener {
    final ProductInfoFragment fragment;

    OfferPriceFocusListener(ProductInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.offerPriceField.requestFocus();
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // choose not to show the keyboard.
        imm.showSoftInput(fragment.offerPriceField, InputMethodManager.SHOW_IMPLICIT);
    }
}
