/*
 * Shows or hides a category's subcategory rows when its header is tapped. Each TextView in the
 * list is flipped on its own: shown rows become GONE and hidden ones become VISIBLE. The arrow
 * follows the first row's new state. An open or close event is logged for each row flipped,
 * labelled with the category name.
 */
package com.velravel.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravel.buyer.R;

import java.util.List;

public class SubcategoryToggleListener implements View.OnClickListener {

    final CategoryFragment fragment;

    /**
     * Raw list; every element must be a TextView, or the cast in onClick throws.
     */
    List subcategoryViews = null;
    ImageView arrowIcon = null;
    String categoryName = null;

    public SubcategoryToggleListener(CategoryFragment fragment, final List subcategoryViews, final ImageView arrowIcon, String categoryName) {
        this.fragment = fragment;
        this.subcategoryViews = subcategoryViews;
        this.arrowIcon = arrowIcon;
        this.categoryName = categoryName;
    }

    public void onClick(final View view) {
        for (int i = 0; i < subcategoryViews.size(); i++) {
            TextView subcatTextView = (TextView) subcategoryViews.get(i);
            // isShown is also false when an ancestor is hidden, not only when this view is.
            if (subcatTextView.isShown()) {
                subcatTextView.setVisibility(View.GONE);
                // Only row 0 sets the arrow, so with mixed states it reflects that row; an empty
                // list leaves the arrow unchanged.
                if (i == 0) arrowIcon.setImageResource(R.drawable.arrow_down);
                fragment.trackEvent("CATEGORY - SUB CATEGORY TAG", "Close", categoryName);
            } else {
                subcatTextView.setVisibility(View.VISIBLE);
                if (i == 0) arrowIcon.setImageResource(R.drawable.arrow_up);
                fragment.trackEvent("CATEGORY - SUB CATEGORY TAG", "Open", categoryName);
            }
        }
    }
}
