/*
 * Wraps a Bundle in one public, reassignable field so it travels as a single object.
 */
package com.velravel.misc;

import android.os.Bundle;

public class BundleHolder {
	
	public Bundle extras = null;
	public BundleHolder(Bundle extras){
		this.extras = extras;
	}

}
