/*
 * Feeds a ViewPager with image pages built from a list of String arrays, where element 0 is an
 * image URL loaded with Picasso and the whole array goes to an ItemClickListener on the image.
 * Each page is inflated from pager_item, added to the container in instantiateItem and removed in
 * destroyItem.
 */
package com.velravel.misc;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velravel.buyer.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter{
	private final String tag = ImagePagerAdapter.class.getSimpleName();

	Context context;
	private List items = null;
	LayoutInflater inflater;
	
	public ImagePagerAdapter(Context context){
		this.context=context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	@Override
	public int getCount() {
		// Before setItems is called the list is null, so the pager sees zero pages.
		if (null != items) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// The cast means the root view of pager_item must be a LinearLayout, and destroyItem
		// relies on the same.
		return v == ((LinearLayout) o);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = inflater.inflate(R.layout.pager_item, container, false);

		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		Picasso.with(context.getApplicationContext()).load(((String[]) items.get(position))[0]).into(imageView);
		
		imageView.setOnClickListener(new ItemClickListener(this,(String[]) items.get(position)));

		
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}
	



	public void setItems(List items) {
		this.items = items;
	}

	

}
