/*
 * Feeds a ViewPager with image slides. Each item given through setItems is a two-string array. Its
 * first element is the image URL loaded with Picasso, and the whole array goes to a
 * SliderClickListener for taps. Pages are inflated from pager_item and added to the container on
 * demand, then removed when the pager discards them.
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class SliderAdapter extends PagerAdapter {

    /**
     * Either a HomeFragment or a CategoryFragment; SliderClickListener casts it to one of the two.
     */
    final android.support.v4.app.Fragment parentFragment;

    Context context = null;
    LayoutInflater inflater = null;
    /**
     * Null until setItems is called; getCount then reports 0, so no page is built.
     */
    private List items = null;

    public SliderAdapter(android.support.v4.app.Fragment parentFragment, Context context) {
        super();
        this.parentFragment = parentFragment;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check matches; the cast
        // requires pager_item's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Picasso.with(context.getApplicationContext()).load(((String[]) items.get(position))[0]).into(imageView);
        imageView.setOnClickListener(new SliderClickListener(this, ((String[]) items.get(position))));

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    /**
     * Stores the reference only; the caller must call notifyDataSetChanged afterwards, as
     * CategoryInfoTask does.
     */
    public void setItems(List items) {
        this.items = items;
    }
}
