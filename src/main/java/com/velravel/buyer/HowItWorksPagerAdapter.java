/*
 * Supplies the how-it-works tour pages to a ViewPager, one page for each entry in the activity's
 * tourImages array. Each page is inflated from pager_item, shows its image cropped to fill, and is
 * added to or removed from the container when the pager asks.
 */
package com.velravel.buyer;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Custom Pager View Adapter to render view of each pager item
 */
class HowItWorksPagerAdapter extends PagerAdapter {

	Context context;
	LayoutInflater inflater;
	final HowItWorksPagerActivity activity;

	// Constructor
	public HowItWorksPagerAdapter(HowItWorksPagerActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Number of tour pages
	@Override
	public int getCount() {
		return activity.tourImages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the page view itself, so an identity
		// comparison is enough; the cast expects pager_item's root to be a LinearLayout.
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View itemView = inflater.inflate(R.layout.pager_item, container, false);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
		imageView.setImageResource(activity.tourImages[position]);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(itemView);
		return itemView;
	}

	// Removes the page view from the container
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}
}
