/*
 * Supplies the tour pages: one page for each entry in the fragment's images array, each inflated
 * from the pager item layout with its drawable shown center-cropped. Each page view is added to
 * the container when the pager asks for it and removed when the pager destroys it.
 */
package com.velravel.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velravel.buyer.R;

class TourPagerAdapter extends PagerAdapter {
	Context context;
	LayoutInflater inflater;

	final TourFragment fragment;

	public TourPagerAdapter(TourFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
		// The inflater is fetched once from the context and reused for every page.
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Read from the fragment each time, so the count always matches the images array.
		return fragment.images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the inflated view itself, so an identity check is enough. The cast
		// requires pager_item's root to be a LinearLayout.
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View itemView = inflater.inflate(R.layout.pager_item, container,
				false);

		// Locate the ImageView in the page layout
		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
		// Capture position and set to the ImageView
		imageView.setImageResource(fragment.images[position]);
		// CENTER_CROP fills the page and trims the image edges rather than letterboxing it.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Add the page to the pager
		container.addView(itemView);

		// Returning the view as the page object is what lets isViewFromObject and destroyItem
		// treat the object as that view.
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Remove the page from the pager
		container.removeView((LinearLayout) object);
	}
}
