/*
 * Handles a tap on a pager image by showing the item's second element, when not null, as a long
 * toast; exceptions from splitting that element on # are caught and printed.
 */
package com.velravel.misc;

import android.view.View;
import android.widget.Toast;

public class ItemClickListener implements View.OnClickListener{
	final ImagePagerAdapter adapter;
	String item[] = null;

	public ItemClickListener(ImagePagerAdapter ad,String imgItm[]){
		adapter = ad;
		item = imgItm;
	}
	
	@Override
	public void onClick(View v) {
		if(item[1] != null){
			Toast.makeText(adapter.context.getApplicationContext(), item[1], Toast.LENGTH_LONG).show();
		}
		try {
			String searchParm[] = item[1].split("#");
		    if (searchParm.length >=2){
				switch(searchParm[0]){
				case "category":
				break;
				
				}
								
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
