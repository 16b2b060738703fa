/*
 * Opens the detail screen for one product when its list row or negotiate button is tapped. It
 * replaces the list fragment with a ProductInfoFragment and logs the tap as an analytics event.
 */
package com.velravel.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velravel.buyer.R;
import com.velravel.misc.Product;

public class ProductClickListener implements View.OnClickListener {
	
	final ProductListFragment fragment;
	Product product;
 
    public ProductClickListener(ProductListFragment fragment, Product product) {
		this.fragment = fragment;
        this.product = product;
    }
 
    @Override
    public void onClick(View v) {
        android.support.v4.app.FragmentManager fragmentManager = this.fragment.getFragmentManager();
        
        Bundle productInfoArgument = new Bundle();
        // The detail fragment receives only the product id, under the key "pid".
        productInfoArgument.putString("pid", product.getProductId());
        Fragment productInfoFragment = new ProductInfoFragment();
        
        productInfoFragment.setArguments(productInfoArgument);
        
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.container, productInfoFragment);
		// The transaction is added to the back stack, so Back returns to this product list.
		ft.addToBackStack("frag-product-info-from-product-list");
		ft.commit();

		// The label reads like "(42) Blue Kettle": the product id in brackets, then the name.
		fragment.trackEvent("PRODUCT LIST", "Item Click", "(" + product.getProductId() + ") " + product.getName());
    }
}
