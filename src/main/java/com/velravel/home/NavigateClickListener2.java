package com.velravel.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class NavigateClickListener2 implements View.OnClickListener {
	private String navigationUrl;
	final ProductMapFragment mapFragment;
	public NavigateClickListener2(ProductMapFragment mapFragment,String destination){
		this.mapFragment = mapFragment;
		// The destination is URL-encoded (commas kept), so spaces or & in it do not change the URL.
		navigationUrl = "https://maps.google.com?saddr=Current+Location&daddr="+Uri.encode(destination, ",");
	}
	@Override
	public void onClick(View view) {
		this.mapFragment.trackEvent("MAP", "Navigate Click", "(" + navigationUrl + ")" + mapFragment.product.getName());
		Intent navigationIntent = new Intent(android.content.Intent.ACTION_VIEW, 
		Uri.parse(navigationUrl));
		// Aims the intent at the Maps app; if that app is missing, startActivity throws
		// ActivityNotFoundException.
		navigationIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");		
		// If Maps installed, start navigation
        try 
        {
        	this.mapFragment.startActivity(navigationIntent);
        }
        // If Maps not installed, handle exception with web browser
        catch (ActivityNotFoundException ex  )
        {
            // Same URL without a class name, so any app that handles the link, such as a browser,
            // can open it.
            navigationIntent = new Intent(android.content.Intent.ACTION_VIEW, 
			Uri.parse(navigationUrl));
			this.mapFragment.startActivity(navigationIntent);
        }
	}
}
