package com.velravel.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velravel.buyer.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products this buyer opened, newest first. They are kept on the device in NegoPrefs as a JSON
 * array, one product at most once, and the list is cut to the latest ten.
 */
public class RecentItemsAdapter extends BaseAdapter {
    static final String PREF_KEY = "recentlyViewedKey";
    static final int MAX_ITEMS = 10;

    final HomeFragment fragment;
    private final JSONArray items;

    RecentItemsAdapter(HomeFragment fragment) {
        this.fragment = fragment;
        this.items = load(fragment.preferences);
    }

    /**
     * Unreadable stored data counts as an empty list.
     */
    private static JSONArray load(SharedPreferences prefs) {
        try {
            // An absent key reads as "[]", which is an empty list.
            return new JSONArray(prefs.getString(PREF_KEY, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * Stores the product first in the given NegoPrefs; an earlier entry for the same pid is
     * dropped, and so is anything past the tenth entry.
     */
    public static void record(SharedPreferences prefs, String pid, String title, int listPrice, String imageUrl) {
        JSONArray stored = load(prefs);
        JSONArray updated = new JSONArray();
        try {
            updated.put(new JSONObject().put("pid", pid).put("title", title)
                    .put("list_price", listPrice).put("url", imageUrl));
            // The loop stops once ten entries are held, counting the new one. For example, with
            // ten stored and a new pid, only the nine newest old entries are kept.
            for (int i = 0; i < stored.length() && updated.length() < MAX_ITEMS; i++) {
                // getString throws for an entry without "pid"; the catch then lets the list built
                // so far be stored.
                if (!stored.getJSONObject(i).getString("pid").equals(pid)) {
                    updated.put(stored.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes synchronously, and it runs even after a JSON error.
        prefs.edit().putString(PREF_KEY, updated.toString()).commit();
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row opens the product, and so does its negotiate button.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a new row is inflated on every call, since the home page adds
        // each row itself.
        View view = inflater.inflate(R.layout.recent_item, parent, false);
        JSONObject item = items.optJSONObject(position);
        // optString gives an empty string for a missing pid or title instead of throwing.
        String pid = item.optString("pid");
        String title = item.optString("title");

        TextView titleView = (TextView) view.findViewById(R.id.recent_title);
        titleView.setText(Html.fromHtml(title));
        titleView.setTypeface(fragment.avenirHeavyFont);

        TextView priceView = (TextView) view.findViewById(R.id.recent_list_price);
        // optInt gives 0 for a missing price, so the row shows "INR 0".
        priceView.setText("INR " + new DecimalFormat("##,##,##0").format(item.optInt("list_price")));

        if (!item.isNull("url")) {
            ImageView icon = (ImageView) view.findViewById(R.id.recent_icon);
            // Here "url" is loaded as a full address, unlike the CDN path on the most negotiated
            // cards.
            Picasso.with(fragment.getActivity()).load(item.optString("url")).into(icon);
        }

        view.setOnClickListener(new RecentlyViewedClickListener(this, pid, title));
        view.findViewById(R.id.recent_btn_negotiate).setOnClickListener(
                new RecentlyViewedItemClickListener(this, pid, title));
        return view;
    }
}
