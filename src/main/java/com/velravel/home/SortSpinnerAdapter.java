/*
 * Supplies the rows of the price-sort spinner, each made of a label from the fragment's sortLabels
 * and an icon from sortIcons at the same position. The closed spinner and its drop-down share one
 * view builder.
 */
package com.velravel.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravel.buyer.R;

public class SortSpinnerAdapter extends ArrayAdapter {

	final ProductListFragment fragment;
    Context context;
	
	public SortSpinnerAdapter(ProductListFragment fragment, Context context,
			int resourceId, String[] items) {
		super(context, resourceId, items);
		this.fragment = fragment;
		this.context = context;
	}
    
    /**
     * Inflates a fresh row each time, ignoring convertView. The position must be below the length
     * of both arrays, which is 2.
     */
    public View createSortView(int position, View convertView, ViewGroup parent) {
    	LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.sort_spinner_item, parent, false);
		TextView textView = (TextView) row.findViewById(R.id.sort_spinner_item_text);
		// sortLabels holds the same text twice, so the icon is what tells the two choices apart.
		textView.setText(fragment.sortLabels[position]);
		ImageView imageView = (ImageView) row.findViewById(R.id.sort_spinner_item_image);
		imageView.setImageResource(fragment.sortIcons[position]);
		return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {       
        return createSortView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createSortView(position, convertView, parent);
    }
}
