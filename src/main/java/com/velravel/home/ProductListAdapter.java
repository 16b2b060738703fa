/*
 * Adapter that draws each of the fragment's offers as a list row with prices, seller count, image,
 * an age-based notice or countdown, and a status button. Every read goes through fragment.offers,
 * not the list handed to the ArrayAdapter superclass, so setItems on its own changes what is
 * counted and drawn. getView computes the offer's age from its now and created dates and uses it
 * to mark rows expired or unanswered or to show the time left. It then picks the button by status,
 * and the first pass writes flags on the coupon that the second pass reads.
 */
package com.velravel.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravel.buyer.R;
import com.velravel.misc.Coupon;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ProductListAdapter extends ArrayAdapter {

    private Context context;

    final MyNegoListFragment fragment;
    public ProductListAdapter(MyNegoListFragment fragment,Context ctx,List items) {
        super(ctx, R.layout.mynego_list_item, items);
        this.fragment = fragment;
        context = ctx;
    }

    /**
     * Returns null when there is no list; a position outside the list throws from List.get.
     */
    public Coupon getNegotiation(final int position) {
        if (fragment.offers != null)
            return fragment.offers.get(position);
        return null;
    }

    public void setItems(final List offers) {
        fragment.offers = offers;
    }

    @Override
    public int getCount() {
        if (fragment.offers != null)
            return fragment.offers.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getNegotiation(position);
    }

    /**
     * The coupon's hashCode serves as the row id, and 0 when there is no list.
     */
    @Override
    public long getItemId(int position) {

        if (fragment.offers != null)
            return fragment.offers.get(position).hashCode();
        else
            return 0L;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = null;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates a new row from the layout, so no view state carries over between
        // positions.
        rowView = inflater.inflate(R.layout.mynego_list_item, null);

        TextView expiredView = (TextView) rowView.findViewById(R.id.tg_expired);
        expiredView.setTypeface(fragment.fontHeavy);
        TextView timeRemaining = (TextView)rowView.findViewById(R.id.tg_time_remaining);
        timeRemaining.setTypeface(fragment.fontRegular);


        TextView ngIdView = (TextView) rowView.findViewById(R.id.tg_negotiation_id);
        TextView dateView = (TextView)rowView.findViewById(R.id.tg_date);
        dateView.setTypeface(fragment.fontHelvetica);

        ngIdView.setTypeface(fragment.fontHelvetica);

        TextView titleView = (TextView) rowView.findViewById(R.id.tg_title);
        titleView.setTypeface(fragment.fontHeavy);

        TextView listPriceView = (TextView) rowView.findViewById(R.id.tg_list_price);
        listPriceView.setTypeface(fragment.fontRegular);

        TextView offerpriceView = (TextView) rowView.findViewById(R.id.tg_offer_price);
        offerpriceView.setTypeface(fragment.fontRegular);

        TextView lessPriceView = (TextView) rowView.findViewById(R.id.tg_less_price);
        lessPriceView.setTypeface(fragment.fontRegular);

        TextView sellerCountView = (TextView)rowView.findViewById(R.id.tg_title_s);
        sellerCountView.setTypeface(fragment.fontHelvetica);
        ImageView imgView = (ImageView) rowView.findViewById(R.id.tg_icon);

        Button buyBtn = (Button) rowView.findViewById(R.id.tg_btn_negotiate);
        buyBtn.setTypeface(fragment.fontRegular);

        // This is the offer's age in milliseconds, measured against the coupon's own now date
        // rather than the device clock; diffDays truncates, so 71 h 59 m still counts as 2 days.
        long diff = fragment.offers.get(position).getDateNow().getTime() - fragment.offers.get(position).getDateCreated().getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);

        Log.d(fragment.tag, "diff" + diffDays);

        // Three or more days marks the row expired and sets the coupon's expired flag as a side
        // effect of drawing it.
        if(diffDays >= 3){
            expiredView.setText(R.string.olist_expired);
            expiredView.setVisibility(View.VISIBLE);
            fragment.offers.get(position).setExpired(true);
        }else{

            switch (fragment.offers.get(position).getStatus()) {

                // Status 1 allows one day before the row shows as unanswered; setNoResponse here is
                // later read by the button switch below.
                case 1:
                    if(diffDays >= 1){
                        expiredView.setText(R.string.olist_no_response);
                        expiredView.setVisibility(View.VISIBLE);
                        fragment.offers.get(position).setNoResponse(true);
                    }else{
                        // Worked example at 5 h 20 m (19,200,000 ms): diffMinutes is 320 % 60 = 20
                        // and diffHours is 5; the int cast applies before dividing, which holds
                        // because diff is under a day here.
                        int diffMinutes = (int) (diff / (60 * 1000) % 60);
                        int diffHours = (int) diff / (60 * 60 * 1000);

                        // A zero minute count becomes 1 so the display never reads 60m; at exactly
                        // 2 h it shows 21h : 59m.
                        if(diffMinutes == 0){
                            diffMinutes = 1;
                        }

                        // Counts down what is left of the one-day window: the 5 h 20 m example
                        // gives 24 - 5 - 1 = 18 and 60 - 20 = 40, shown as 18h : 40m.
                        diffHours = 24 - diffHours -1;
                        diffMinutes = 60 - diffMinutes;

                        timeRemaining.setText("Time Remaining " + String.valueOf(diffHours) + "h : " + String.valueOf(diffMinutes) + "m" );
                        timeRemaining.setVisibility(View.VISIBLE);

                    }
                    break;

                case 2:

                    // For status 2 the countdown shows only during the first day, yet counts
                    // toward a 72-hour limit: 5 h 20 m gives 66h : 40m.
                    if(diffDays < 1){

                        int diffMinutes = (int) (diff / (60 * 1000) % 60);
                        int diffHours = (int) diff / (60 * 60 * 1000);

                        diffHours = 72 - diffHours - 1;
                        diffMinutes = 60 - diffMinutes;

                        timeRemaining.setText("Time Remaining " + String.valueOf(diffHours) + "h : " + String.valueOf(diffMinutes) + "m" );
                        timeRemaining.setVisibility(View.VISIBLE);
                    }


                    break;

                case 3:

                    // The outer branch has already excluded three days or more, so this holds for
                    // every status 3 row reaching here; diff stays below 259,200,000 ms, so the
                    // int cast cannot overflow.
                    if(diffDays < 3){

                        int diffMinutes = (int) (diff / (60 * 1000) % 60);
                        int diffHours = (int) diff / (60 * 60 * 1000);

                        // Example at 50 h 15 m: 72 - 50 - 1 = 21 and 60 - 15 = 45, shown as 21h :
                        // 45m.
                        diffHours = 72 - diffHours - 1;
                        diffMinutes = 60 - diffMinutes;

                        timeRemaining.setText("Time Remaining " + String.valueOf(diffHours) + "h : " + String.valueOf(diffMinutes) + "m" );
                        timeRemaining.setVisibility(View.VISIBLE);
                    }

                    break;

                case 4:
                    // Same 72-hour countdown as status 3.
                    if(diffDays < 3){

                        int diffMinutes = (int) (diff / (60 * 1000) % 60);
                        int diffHours = (int) diff / (60 * 60 * 1000);

                        diffHours = 72 - diffHours - 1;
                        diffMinutes = 60 - diffMinutes;

                        timeRemaining.setText("Time Remaining " + String.valueOf(diffHours) + "h : " + String.valueOf(diffMinutes) + "m" );
                        timeRemaining.setVisibility(View.VISIBLE);
                    }
                    break;

                // Statuses 5 to 8 show neither a notice nor a countdown; other values pass through
                // the switch the same way.
                case 5:
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                    break;

            }

        }

        // The id is prefixed, so 42 shows as NG-42.
        ngIdView.setText("NG-"+fragment.offers.get(position).getId());
        // Formats the start date with the device's default locale for the month name.
        dateView.setText(new SimpleDateFormat("dd, MMM yyyy").format(fragment.offers.get(position).getStartDate()));

        titleView.setText(fragment.offers.get(position).getTitle());
        // DecimalFormat groups by the interval after the last comma in the pattern, three digits
        // here, so 125000 prints as INR 125,000.
        listPriceView.setText("INR " + (new DecimalFormat("##,##,##0")).format(fragment.offers.get(position).getListPrice()));
        offerpriceView.setText("INR " + (new DecimalFormat("##,##,##0")).format(fragment.offers.get(position).getOfferPrice()));
        // The shown saving is list price minus offer price, so 50000 and 42000 give - INR 8,000.
        lessPriceView.setText("- INR " + (new DecimalFormat("##,##,##0")).format(fragment.offers.get(position).getListPrice() - fragment.offers.get(position).getOfferPrice()));

        String sellerCountText = fragment.getText(R.string.olist_seller_count_text_1)+" "+ fragment.offers.get(position).getSellerCount()+" ";

        // Only counts above 1 take text_3; 0 and 1 both use text_2.
        if(fragment.offers.get(position).getSellerCount() > 1){
            sellerCountText += fragment.getText(R.string.olist_seller_count_text_3);
        }else{
            sellerCountText += fragment.getText(R.string.olist_seller_count_text_2);
        }

        sellerCountView.setText(sellerCountText);

        // Picasso fetches the image asynchronously into imgView, with the coupon's image url
        // appended as a path to the fixed host.
        Picasso.with(fragment.getActivity())
                .load("http://images.example"+ fragment.offers.get(position).getImageUrl())
                .into(imgView);

        // Runs after the expiry block so status 1 can read the noResponse flag set above; other
        // statuses leave the layout's default button.
        switch (fragment.offers.get(position).getStatus()) {

            case 1:

                // Both branches below overwrite this text.
                buyBtn.setText(R.string.olist_item_status_sent_to_seller);
                // An expired row skips the age check that sets noResponse, so its button uses
                // whatever flag the coupon already holds.
                if (fragment.offers.get(position).isNoResponse()) {
                    buyBtn.setText(R.string.olist_item_status_sent_to_seller_no_response);
                    buyBtn.setBackgroundResource(R.drawable.button_sent_to_seller_no_response);
                }else {
                    buyBtn.setText(R.string.olist_item_status_sent_to_seller);
                    buyBtn.setBackgroundResource(R.drawable.button_sent_to_seller);
                }
                // Statuses 1 to 4 each attach an OfferClickListener for this row's coupon.
                buyBtn.setOnClickListener(new OfferClickListener(fragment, fragment.offers.get(position)));
                break;

            case 2:
                buyBtn.setText(R.string.olist_item_status_revised_by_seller);
                buyBtn.setBackgroundResource(R.drawable.button_revised_by_seller);
                buyBtn.setOnClickListener(new OfferClickListener(fragment, fragment.offers.get(position)));
                break;
            case 3:
                buyBtn.setText(R.string.olist_item_status_accepted_by_seller) ;
                buyBtn.setBackgroundResource(R.drawable.button_accepted_by_seller);
                buyBtn.setOnClickListener(new OfferClickListener(fragment, fragment.offers.get(position)));
                break;
            case 4:
                buyBtn.setText(R.string.olist_item_status_revised_offer_accepted);
                buyBtn.setBackgroundResource(R.drawable.button_revised_by_seller_accepted_by_you);
                buyBtn.setOnClickListener(new OfferClickListener(fragment, fragment.offers.get(position)));
                break;
        }

        return rowView;
    }

}
