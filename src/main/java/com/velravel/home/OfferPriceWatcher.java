/*
 * Keeps the "less" amount in step with the offer price the user types. On each text change it
 * parses the field into the fragment's offerPrice and shows list price minus offer price.
 */
package com.velravel.home;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;

class OfferPriceWatcher implements TextWatcher {

	ProductInfoLoadTask productInfoLoadTask;

	OfferPriceWatcher(ProductInfoLoadTask productInfoLoadTask) {
		this.productInfoLoadTask = productInfoLoadTask;
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before,
			int count) {

		// Reads the field itself rather than the text argument. Once commas are stripped, the
		// remainder must be digits for parseInt, and blank or all-space text counts as 0.
		String textVal = productInfoLoadTask.fragment.offerPriceField
				.getText().toString().replaceAll(",", "");

		if (textVal.trim().length() > 0) {
			productInfoLoadTask.fragment.offerPrice = Integer
					.parseInt(textVal);
		} else if (textVal.trim().length() == 0) {
			productInfoLoadTask.fragment.offerPrice = 0;
		}

		// Example: list price 30000 and field "29,500" give "500". The pattern groups by threes
		// from its last separator, so 125000 shows as "125,000".
		String lessValue = new DecimalFormat("##,##,##0")
				.format(productInfoLoadTask.fragment.listPrice
						- productInfoLoadTask.fragment.offerPrice);

		productInfoLoadTask.fragment.offerPriceLessView.setText(lessValue);

	}  

}
