/*
 * Backs the navigation drawer list with DrawerItem entries. The list view asks for the count and
 * then, for each row, a view that getView inflates from the drawer_item layout only when none is
 * recycled, and refills with that entry's title, subtitle and icon.
 */
package com.velravel.buyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter to plug the list view item of drawer list page
 */
class DrawerItemAdapter extends BaseAdapter {

	final NavigationDrawerFragment fragment;
	Context context;
	ArrayList items;

	public DrawerItemAdapter(NavigationDrawerFragment fragment, Context context,
			ArrayList items) {
		super();
		this.fragment = fragment;
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id passed to click listeners does not tell rows apart;
		// the position does.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused as it is, so all three fields below must be rebound on
		// every call or stale text and icons would show.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drawer_item, null);
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView subTitle = (TextView) convertView.findViewById(R.id.subTitle);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

		title.setText(((DrawerItem) items.get(position)).title);
		subTitle.setText(((DrawerItem) items.get(position)).subTitle);
		icon.setImageResource(((DrawerItem) items.get(position)).iconResId);

		return convertView;
	}
}
