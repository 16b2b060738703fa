/*
 * Implements the raw Parcelable.Creator interface for Product, forwarding createFromParcel to the
 * Product(Parcel) constructor and newArray to a Product array of the given size.
 */
package com.velravel.misc;

import android.os.Parcel;
import android.os.Parcelable;

class ProductCreator implements Parcelable.Creator{
	public Product createProduct(Parcel in){
		return new Product(in);
	}

	public Product[] newProductArray(int size ) {
	    return new Product[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
	    return createProduct(source);
	}

	@Override
	public Object[] newArray(int size) {
	    return newProductArray(size);
	}

}
