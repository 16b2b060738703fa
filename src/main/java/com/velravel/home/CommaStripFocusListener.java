/*
 * On any focus change, gained or lost, this rewrites the offer price field without grouping
 * commas. For example, "29,500" becomes "29500", which fits the field's digit-count length limit.
 */
package com.velravel.home;

import android.view.View;

class CommaStripFocusListener implements View.OnFocusChangeListener {
	ProductInfoLoadTask productInfoLoadTask;

	CommaStripFocusListener(ProductInfoLoadTask productInfoLoadTask) {
		this.productInfoLoadTask = productInfoLoadTask;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Strip out the commas
		String fieldVal = productInfoLoadTask.fragment.offerPriceField
				.getText().toString().replaceAll(",", "");
		productInfoLoadTask.fragment.offerPriceField.setText(fieldVal);

	}

}
