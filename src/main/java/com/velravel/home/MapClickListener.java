/*
 * Opens the product map screen. A click swaps the container's fragment for a ProductMapFragment
 * that carries the loaded product, with slide animations, then logs the click with the product id
 * and name.
 */
package com.velravel.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.velravel.buyer.R;

class MapClickListener implements View.OnClickListener {

	ProductInfoLoadTask productInfoLoadTask;

	MapClickListener(ProductInfoLoadTask productInfoLoadTask) {
		this.productInfoLoadTask = productInfoLoadTask;
	}

	@Override
	public void onClick(View view) {

		FragmentManager fragmentManager = productInfoLoadTask.fragment
				.getFragmentManager();
		Fragment fragment = new ProductMapFragment();

		Bundle b = new Bundle();
		// The product travels as a Parcelable under the key "prd". It must already be loaded,
		// which holds because ProductInfoLoadTask wires this listener only after it has parsed the
		// product.
		b.putParcelable("prd",
				productInfoLoadTask.fragment.product);

		fragment.setArguments(b);

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.setCustomAnimations(
				R.anim.slidein_right,
				R.anim.slideout_left, R.anim.slidein_right,
				R.anim.slideout_left);
		fragmentTransaction.replace(R.id.container,
				fragment);

		// Adding the transaction to the back stack lets Back reverse the replace and return to the
		// product info screen.
		fragmentTransaction.addToBackStack("abc");
		fragmentTransaction.commit();

		productInfoLoadTask.fragment.logEvent(
				"PRODUCT INFO", "Map Click",
				"(" + productInfoLoadTask.fragment.productId + ") "
						+ productInfoLoadTask.fragment.product.getName());
	}
}
