/*
 * Handles a tap on a seller's call button by logging a map analytics event with the number and
 * product name, then placing a call to that number.
 */
package com.velravel.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class CallClickListener2 implements View.OnClickListener{
	private String phoneNumber;
	final ProductMapFragment mapFragment;
	public  CallClickListener2(ProductMapFragment mapFragment,String phoneNumber){
		this.mapFragment = mapFragment;
		this.phoneNumber = phoneNumber;
	}
	
	@Override
	public void onClick(View view) {
		mapFragment.trackEvent("MAP", "Call Click", "(" + phoneNumber + ")" + mapFragment.product.getName());
		  // ACTION_CALL dials straight away without a confirmation screen, and it needs the app to
		  // hold the call-phone permission.
		  Intent intent = new Intent(Intent.ACTION_CALL);     
		  intent.setData(Uri.parse("tel:" + phoneNumber));
		  mapFragment.startActivity(intent);
	}
}
