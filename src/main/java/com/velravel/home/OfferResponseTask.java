/*
 * Fetches the details of one offer over HTTP on a background thread. Back on the UI thread, it
 * turns the JSON reply into model objects on OfferAcceptedFragment and builds that fragment's
 * views from them. onPreExecute shows a progress dialog, and doInBackground calls requestOffer,
 * which posts the buyer id from the fragment's preferences and the fragment's offerId, then keeps
 * the reply body and HTTP status in fields for onPostExecute. The fragment acts as shared mutable
 * state: the task writes negotiation, product, images, listPrice, defaultDiscount, offerPrice and
 * responseButtons on it, and reads its views, typefaces and pager adapter. The parsing order
 * matters, because sellers and retailer prices are stored on the product built from productinfo,
 * and the negotiation status then decides which seller rows are inflated.
 */
package com.velravel.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravel.buyer.MyApplication;
import com.velravel.buyer.R;
import com.velravel.misc.Coupon;
import com.velravel.misc.ErrorReportTask;
import com.velravel.misc.HttpHelper;
import com.velravel.misc.Offer;
import com.velravel.misc.Product;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one accepted offer for the buyer and fills OfferAcceptedFragment with it. On HTTP 200 the
 * response JSON is parsed into the fragment's negotiation, product, images and seller rows. On any
 * other status, or on a JSONException, the task sends an error report and, unless the user has
 * left this screen, shows a toast and replaces the container with MyNegoListFragment.
 */
class OfferResponseTask extends AsyncTask<Void,Void,Boolean> {


    /**
     * Raw reply body, written by requestOffer on the background thread and read in onPostExecute;
     * AsyncTask runs the two in that order, so the body is set before it is parsed. It stays null
     * when the post throws.
     */
    private String jsonResult;
    /**
     * Created in the constructor, shown in onPreExecute and dismissed on the success, error and
     * cancel paths.
     */
    private ProgressDialog progress;
    /**
     * Every parsed value and every view this task touches lives on this fragment, so its prefs,
     * offerId, rootView, pagerAdapter, typefaces and view fields must already be set up before the
     * task executes.
     */
    final OfferAcceptedFragment mFragment;
    /**
     * Stays 0 until the request returns a status, so an exception thrown during the post leaves 0
     * here and that 0 appears in the error report.
     */
    private int statusCode;
    /**
     * Assigned from the constructor argument; no method here reads it.
     */
    private View v = null;
    /**
     * Used only to obtain the LayoutInflater for the seller rows, so it must be a context that can
     * inflate this app's layouts.
     */
    private Context mContext = null;

    /**
     * The progress dialog is built from f.getActivity(), so the fragment has to be attached when
     * the task is constructed, not only when it runs.
     */
    public OfferResponseTask(OfferAcceptedFragment f, View v, Context c){
        // Both fields are first reset to null and then given the arguments, so after construction
        // they simply hold v and c.
        super();
        this.mFragment = f;
        // The dialog is created here but only shown in onPreExecute, which runs on the UI thread.
        progress = new ProgressDialog(f.getActivity());
        jsonResult = null;
        this.v = null;
        this.mContext = null;
        statusCode = 0;
        this.v = v;
        this.mContext = c;
    }

    /**
     * Runs off the UI thread; its Boolean goes straight to onPostExecute, where true means an HTTP
     * 200 reply was received.
     */
    @Override
    protected Boolean doInBackground(Void... arg) {
        // The varargs are passed through unchanged; requestOffer does not read them.
        return requestOffer(arg);
    }

    /**
     * Posts four form fields and returns true only for HTTP 200. It also stores the body in
     * jsonResult and the status in statusCode as side effects. A 200 reply can still hold text
     * that is not JSON; that case only shows up later as a JSONException in onPostExecute.
     */
    protected Boolean requestOffer(Void... arg) {

        // Get the shared preference for customer UUID
        String customerUUID = mFragment.prefs.getString("customerUUIDKey", "none");

        // The list grows past its initial capacity of 2 as the four pairs are added, so the
        // capacity has no effect on what is sent.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
        nameValuePairs.add(new BasicNameValuePair("appversion", "12"));
        // When no UUID is stored, the preference default is used and the literal text none is sent
        // as the buyer id.
        nameValuePairs.add(new BasicNameValuePair("buyerId", customerUUID));
        // The offer id comes from the fragment, so it must be set before the task is executed.
        nameValuePairs.add(new BasicNameValuePair("oid", String.valueOf(mFragment.offerId)));

        try {
            HttpHelper httpHelper = new HttpHelper();
            // Blocks this background thread until the reply arrives. Any exception thrown here or
            // below is caught and turned into false.
            jsonResult = httpHelper.post("https://api.offers.example/api/offeracceptedinfoc/", nameValuePairs);
            // Saved so the failure path in onPostExecute can attach the status to the error report
            // and analytics label.
            statusCode = httpHelper.getStatusCode();
            // Only exactly 200 counts as success; a redirect or any other 2xx status goes to the
            // failure branch.
            if(httpHelper.getStatusCode() == HttpStatus.SC_OK) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Only printed to the log; the reason for the failure does not reach onPostExecute.
            e.printStackTrace();
            return false;

        }
    }

    /**
     * Runs on the UI thread before doInBackground, so the dialog is visible for the whole request.
     */
    @Override
    protected void onPreExecute() {
        // getText on the fragment needs it attached to an activity at this point.
        progress.setMessage(mFragment.getText(R.string.loading_offer));
        progress.show();
    }

    /**
     * Called instead of onPostExecute when the task is cancelled, so closing the dialog is the
     * only cleanup and no views are filled.
     */
    @Override
    protected void onCancelled(Boolean result) {
        progress.dismiss();
    }


    /**
     * Runs on the UI thread. It parses five arrays in a fixed order (offerinfo, productinfo,
     * bimages, sellerinfo, etailerinfo) and then fills the views. Any JSONException, whether from
     * the parse or from view filling that uses JSON getters, sends control to the error branch.
     * Each of the five keys must be present, because getJSONArray throws when one is missing.
     */
    @Override
    protected void onPostExecute(Boolean result) {

        // False covers both a non-200 status and an exception inside requestOffer, which leaves
        // statusCode at 0.
        if(result) {
            try {
                JSONObject jObject;
                JSONArray offerArray, productArray, imageArray, sellerArray, etailerArray;

                // Logs the full reply body at debug level.
                Log.d(mFragment.logTag, "NKK jsonResult: " + jsonResult);
                // A body that is not a JSON object, such as an HTML error page, throws here and
                // goes to the error branch.
                jObject = new JSONObject(jsonResult);

                //returning an array of offers, only the first element is used
                offerArray = jObject.getJSONArray("offerinfo");
                // Debug output only; none of it feeds the logic.
                Log.d(mFragment.logTag, "jObject: " + jObject);
                Log.d(mFragment.logTag, "offerinfoarray: " + offerArray);
                // The i < 1 bound reads only the first offer. An empty offerinfo array throws
                // JSONException, so the error path below follows.
                for (int i = 0; i < 1; i++) {
                    // Each getJSONObject(i) call re-reads the same element; index 0 is the only
                    // one visited.
                    Log.d(mFragment.logTag, "Offer Info: " + offerArray.getJSONObject(i));
                    Log.d(mFragment.logTag, "Offer Price: " + offerArray.getJSONObject(i).getInt("offer_price"));
                    // A new Coupon replaces any negotiation left by an earlier load, so a refresh
                    // never mixes old and new values.
                    mFragment.negotiation = new Coupon();
                    // The status chooses the UI branch below (3, 2 or 4).
                    mFragment.negotiation.setId(offerArray.getJSONObject(i).getInt("id"));
                    // Stored as an int; it becomes the fragment's offerPrice used for the savings
                    // figure and the original-price rows.
                    mFragment.negotiation.setOfferPrice(offerArray.getJSONObject(i).getInt("offer_price"));
                    mFragment.negotiation.setStatus(offerArray.getJSONObject(i).getInt("status"));
                }

                //returning an array of products, only the first element is used
                productArray = jObject.getJSONArray("productinfo");
                // Only the first product is read. An empty productinfo throws JSONException, so
                // the error path below follows.
                for (int i = 0; i < 1; i++) {
                    // getString on a missing title throws, so a product without a title fails the
                    // whole load.
                    Log.d(mFragment.logTag, "Product Info: " + productArray.getJSONObject(i));
                    Log.d(mFragment.logTag, "Product Title: " + productArray.getJSONObject(i).getJSONObject("fields").getString("title"));
                    // A new Product is created on each load, which also drops sellers and retailer
                    // prices from an earlier load before they are re-added below.
                    mFragment.product = new Product();
                    mFragment.product.setName(productArray.getJSONObject(i).getJSONObject("fields").getString("title"));
                    String keyFeatures = productArray.getJSONObject(i).getJSONObject("fields").getString("key_features");
                    // Android's JSONObject.getString returns a JSON null as the text null, so this
                    // check catches both that and a blank value. For example, "  " or null both
                    // become NA, while "8 MP camera" is kept as it is.
                    if ((keyFeatures.compareToIgnoreCase("null") == 0) || (keyFeatures.trim().length() == 0)) {
                        keyFeatures = "NA";
                    }
                    mFragment.product.setKeyFeatures(keyFeatures);
                    // Description and specification are not checked like key features, so a JSON
                    // null here reaches the views as the text null.
                    mFragment.product.setDescription(productArray.getJSONObject(i).getJSONObject("fields").getString("description"));
                    mFragment.product.setSpecification(productArray.getJSONObject(i).getJSONObject("fields").getString("specification"));
                    // The list price is also the base for the savings figure below.
                    mFragment.product.setListPrice(productArray.getJSONObject(i).getJSONObject("fields").getInt("list_price"));
                    // Copied to the fragment so the savings calculation below can use it after
                    // product parsing has finished.
                    mFragment.listPrice = mFragment.product.getListPrice();
                    //raise the limit for higher list prices
                    if (mFragment.listPrice > 25000 && mFragment.listPrice < 100000) {
                        // For example, 25000 leaves defaultDiscount at whatever it already was,
                        // 25001 gives 500, 99999 gives 500, and 100000 gives 1000. The bounds are
                        // strict on the low side and inclusive at 100000.
                        mFragment.defaultDiscount = 500;
                    }
                    // This is a separate if, not an else-if; the two ranges cannot overlap, so at
                    // most one of them assigns.
                    if (mFragment.listPrice >= 100000) {
                        mFragment.defaultDiscount = 1000;
                    }
                }

                // A missing bimages key throws, but an empty array is allowed and just leaves the
                // pager with no items.
                imageArray = jObject.getJSONArray("bimages");
                // A fresh list each load, so images from an earlier load are not kept. The adapter
                // then receives this list.
                mFragment.images = new ArrayList();
                for (int i = 0; i < imageArray.length(); i++) {
                    // The log line reads "url" with optString, so an image entry without "url"
                    // is logged as blank and then checked with has("url") below.
                    Log.d(mFragment.logTag, "Product Image Object: " + imageArray.getJSONObject(i));
                    // optString returns an empty string when url is missing, so this debug line
                    // cannot throw.
                    Log.d(mFragment.logTag, "Product Image: " + imageArray.getJSONObject(i).optString("url"));
                    // Slot 0 is the full image address and slot 1 is the link. A slot stays null
                    // when its field is missing or blank, so users of images must accept null
                    // entries.
                    String[] urlimage = new String[2];
                    // has() guards the getString call, and the trim check drops values made only
                    // of spaces. An entry that has neither url nor link is still added, with both
                    // slots null.
                    if((imageArray.getJSONObject(i).has("url")) && (imageArray.getJSONObject(i).getString("url").trim().length() != 0)) {
                        // The stored address is a fixed host prefix, then the url field as it
                        // stands, then a fixed size suffix. For example, a url of /p/7 ends up
                        // between the two fixed parts, so the url is expected to begin with a
                        // slash.
                        urlimage[0] = "https://cdn.offers.example" + imageArray.getJSONObject(i).getString("url") + "-1200x600.jpg";
                    }
                    if((imageArray.getJSONObject(i).has("link")) && (imageArray.getJSONObject(i).getString("link").trim().length() != 0)) {
                        // The link is stored unchanged, with no prefix or suffix.
                        urlimage[1] = imageArray.getJSONObject(i).getString("link");
                    }
                    // Entries stay in the order of the JSON array, so pager positions follow the
                    // server order.
                    mFragment.images.add(urlimage);
                }
                // The adapter gets the same list object the fragment holds; notifyDataSetChanged
                // makes the pager redraw with the new items.
                mFragment.pagerAdapter.setItems(mFragment.images);
                mFragment.pagerAdapter.notifyDataSetChanged();

                //list of sellers
                sellerArray = jObject.getJSONArray("sellerinfo");
                // An empty sellerinfo array is allowed; the product then has no offers and no
                // seller rows are drawn.
                for (int i = 0; i < sellerArray.length(); i++) {
                    Log.d(mFragment.logTag, "Product Seller Object: " + sellerArray.getJSONObject(i));
                    // This getString runs before the blank-title check, so an entry missing the
                    // title key throws and aborts the whole load. An entry with a blank title is
                    // only skipped.
                    Log.d(mFragment.logTag, "Product Seller Title: " + sellerArray.getJSONObject(i).getString("title"));
                    //skip sellers without a title
                    if (sellerArray.getJSONObject(i).getString("title").trim().length() != 0) {
                        Offer seller = new Offer();
                        // The seller id, name, address, contact, coordinates, response status and
                        // map link are required, because getString and getInt throw when the key
                        // is missing.
                        seller.setSellerId(sellerArray.getJSONObject(i).getString("sid")); //seller id
                        seller.setSellerName(sellerArray.getJSONObject(i).getString("title"));
                        seller.setAddress(sellerArray.getJSONObject(i).getString("address"));
                        seller.setContact(sellerArray.getJSONObject(i).getString("contact")); //seller contact number
                        seller.setLatitude(sellerArray.getJSONObject(i).getString("latitude")); //latitude
                        // Coordinates are kept as strings, in whatever form the server sends.
                        seller.setLongitude(sellerArray.getJSONObject(i).getString("longitude")); //longitude
                        // A null revised_price leaves revisedPrice at the Offer default, and that
                        // default is what the revised-price rows then show.
                        if(!sellerArray.getJSONObject(i).isNull("revised_price")) {
                            seller.setRevisedPrice(sellerArray.getJSONObject(i).getInt("revised_price"));
                        }
                        // The response status decides, together with the negotiation status,
                        // whether this seller gets a row at all.
                        seller.setResponseStatus(sellerArray.getJSONObject(i).getInt("response_status"));
                        // The map link is handed to NavigateClickListener later; a JSON null
                        // arrives here as the text null.
                        seller.setMapLink(sellerArray.getJSONObject(i).getString("gmap"));
                        if(sellerArray.getJSONObject(i).has("orig_has_additional_offer")) {
                            // getBoolean throws on a value that is not a boolean, and no local try
                            // surrounds it, so that case aborts the whole load, unlike the value
                            // fields below.
                            seller.setHasAdditionalOffer(sellerArray.getJSONObject(i).getBoolean("orig_has_additional_offer"));
                        }
                        if(sellerArray.getJSONObject(i).has("orig_additional_offer_description")) {
                            // Used only in the FREE line for rows that show the buyer's own offer
                            // price.
                            seller.setAdditionalOfferDescription(sellerArray.getJSONObject(i).getString("orig_additional_offer_description"));
                        }
                        if(sellerArray.getJSONObject(i).has("orig_additional_offer_value")) {
                            // A bad extra offer value is logged and skipped, so the seller is
                            // still added with the default extra offer value.
                            try {
                                // getInt throws on text that cannot be read as a number, such as
                                // an empty string; the inner catch keeps the rest of the seller
                                // intact.
                                seller.setAdditionalOfferValue(sellerArray.getJSONObject(i).getInt("orig_additional_offer_value"));
                            } catch(Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                        if(sellerArray.getJSONObject(i).has("new_has_additional_offer")) {
                            // The new_ fields feed the FREE line on revised-price rows, while the
                            // orig_ fields feed the row that shows the buyer's own offer.
                            seller.setHasNewAdditionalOffer(sellerArray.getJSONObject(i).getBoolean("new_has_additional_offer"));
                        }
                        if(sellerArray.getJSONObject(i).has("new_additional_offer_description")) {
                            seller.setNewAdditionalOfferDescription(sellerArray.getJSONObject(i).getString("new_additional_offer_description"));
                        }
                        if(sellerArray.getJSONObject(i).has("new_additional_offer_value")) {
                            try {
                                // Same handling as the original value: a bad number is logged and
                                // the field keeps its default.
                                seller.setNewAdditionalOfferValue(sellerArray.getJSONObject(i).getInt("new_additional_offer_value"));
                            } catch(Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                        // This depends on mFragment.product having been set by the productinfo
                        // block above.
                        mFragment.product.addOffer(seller);
                    }
                }

                //etailer prices
                etailerArray = jObject.getJSONArray("etailerinfo");
                // Each entry can carry any of the three retailer keys. A missing or non-numeric
                // key throws and is silently skipped. Only values above 0 are stored, and a later
                // entry overwrites an earlier one.
                for (int i = 0; i < etailerArray.length(); i++) {
                    // Each retailer key sits in its own try, so a missing key in one entry does
                    // not stop the other two from being read.
                    try {
                        // A price of 0 or below is ignored, which leaves the product field at
                        // whatever it held before; the display rows below test for values above 0.
                        if (etailerArray.getJSONObject(i).getInt("flipkart") > 0) {
                            mFragment.product.setFlipkartPrice(etailerArray.getJSONObject(i).getInt("flipkart"));
                        }
                    } catch (Exception exc){}
                    try {
                        // Same rule as above: a missing key is skipped and only values above 0 are
                        // stored.
                        if (etailerArray.getJSONObject(i).getInt("amazon") > 0) {
                            mFragment.product.setAmazonPrice(etailerArray.getJSONObject(i).getInt("amazon"));
                        }
                    } catch (Exception exc){}
                    try {
                        // Same rule as above; the last entry in the array that has a positive
                        // value wins.
                        if (etailerArray.getJSONObject(i).getInt("snapdeal") > 0) {
                            mFragment.product.setSnapdealPrice(etailerArray.getJSONObject(i).getInt("snapdeal"));
                        }
                    } catch (Exception exc){}
                }

                // The user has left this screen: there is nothing to fill in.
                if (!mFragment.isAdded()) {
                    // At this point the parsed negotiation, product and images are already stored
                    // on the fragment; only the view work is skipped.
                    return;
                }

                // Fill in the Page UI
                TextView tvHeadline = (TextView) mFragment.rootView.findViewById(R.id.product_title_top);
                // Every view lookup below goes through rootView, so the fragment's view must
                // already be created.
                tvHeadline.setTypeface(mFragment.avenirTypeface);
                if (null != mFragment.product.getName()) {
                    // Html.fromHtml lets the title contain markup such as entities or bold tags.
                    tvHeadline.setText(Html.fromHtml(mFragment.product.getName()));
                }

                // Fill in the Header Row
                mFragment.negotiationIdView.setText("NG-" + mFragment.negotiation.getId());

                // Fill in Pricing
                TextView fldListPrice = (TextView) mFragment.rootView.findViewById(R.id.pd_list_price);
                // Java's DecimalFormat uses only the grouping interval after the last comma, so
                // the pattern groups by threes. For example, 150000 is shown as 150,000.
                fldListPrice.setTypeface(mFragment.avenirTypeface);
                // A new formatter is created for each field; the same pattern is used for every
                // price on this screen.
                fldListPrice.setText(new DecimalFormat("##,##,##0").
                                format(mFragment.product.getListPrice())
                );

                //don't display flipkart row if the value is not available
                if (mFragment.product.getFlipkartPrice() > 0) {
                    // This code only ever makes the row visible; a row stays in whatever state the
                    // layout gives it when the price is not above 0.
                    RelativeLayout rlFlipkart = (RelativeLayout) mFragment.rootView.findViewById(R.id.row_flipkart);
                    TextView fldFlipkartPrice = (TextView) mFragment.rootView.findViewById(R.id.pd_flipkart_price);
                    fldFlipkartPrice.setText(new DecimalFormat("##,##,##0").
                                    format(mFragment.product.getFlipkartPrice())
                    );
                    fldFlipkartPrice.setTypeface(mFragment.avenirTypeface);
                    // Shown only after the price text and typeface are set.
                    rlFlipkart.setVisibility(View.VISIBLE);
                }

                //don't display amazon row if the value is not available
                if (mFragment.product.getAmazonPrice() > 0) {
                    // Same handling as the row above, for the second retailer price.
                    RelativeLayout rlAmazon = (RelativeLayout) mFragment.rootView.findViewById(R.id.row_amazon);
                    TextView fldAmazonPrice = (TextView) mFragment.rootView.findViewById(R.id.pd_amazon_price);
                    fldAmazonPrice.setText(new DecimalFormat("##,##,##0").
                                    format(mFragment.product.getAmazonPrice())
                    );
                    fldAmazonPrice.setTypeface(mFragment.avenirTypeface);
                    rlAmazon.setVisibility(View.VISIBLE);
                }

                //don't display snapdeal row if the value is not available
                if (mFragment.product.getSnapdealPrice() > 0) {
                    // Same handling as the rows above, for the third retailer price.
                    RelativeLayout rlSnapdeal = (RelativeLayout) mFragment.rootView.findViewById(R.id.row_snapdeal);
                    TextView fldSnapdealPrice = (TextView) mFragment.rootView.findViewById(R.id.pd_snapdeal_price);
                    fldSnapdealPrice.setText(new DecimalFormat("##,##,##0").
                                    format(mFragment.product.getSnapdealPrice())
                    );
                    fldSnapdealPrice.setTypeface(mFragment.avenirTypeface);
                    rlSnapdeal.setVisibility(View.VISIBLE);
                }


                // Populate Featured Values
                TextView fldFeaturesText = (TextView) mFragment.rootView.findViewById(R.id.textProdKeyFeaturesOfferDetail);
                // After the parsing above, key features can only be a real value or NA, so the
                // null check passes whenever the product was parsed.
                fldFeaturesText.setTypeface(mFragment.helveticaTypeface);
                if (null != mFragment.product.getKeyFeatures()) {
                    // Html.fromHtml turns the server's markup into styled text.
                    fldFeaturesText.setText(Html.fromHtml(mFragment.product.getKeyFeatures()));
                }

                // Populate Specifications
                TextView fldSpecificationText = (TextView) mFragment.rootView.findViewById(R.id.textProdSpecDetail);
                // Specification can hold the text null when the server sent a JSON null, because
                // only key features is normalised.
                fldSpecificationText.setTypeface(mFragment.helveticaTypeface);
                if (null != mFragment.product.getSpecification()) {
                    fldSpecificationText.setText(Html.fromHtml(mFragment.product.getSpecification()));
                }

                // Populate Description
                TextView fldDescriptionText = (TextView) mFragment.rootView.findViewById(R.id.textProdDescDetail);
                // Description uses a different typeface from the feature and specification text.
                fldDescriptionText.setTypeface(mFragment.avenirHeavyTypeface);
                if (null != mFragment.product.getDescription()) {
                    fldDescriptionText.setText(Html.fromHtml(mFragment.product.getDescription()));
                }

                // Populate Sellers
                TextView fldSellerText = (TextView) mFragment.rootView.findViewById(R.id.textProdSellerDetail);
                // This field holds a list of seller names, not seller rows.
                fldSellerText.setTypeface(mFragment.helveticaTypeface);
                // The description is written first; the store names then replace it, one per line.
                if (null != mFragment.product.getDescription()) {
                    fldSellerText.setText(Html.fromHtml(mFragment.product.getDescription()));
                }
                // Offers are in sellerinfo order, minus any skipped because of a blank title.
                List<Offer> offers = mFragment.product.getOffers();
                for (int i = 0; i < offers.size(); i++) {
                    if (null != offers.get(i).getSellerName()) {
                        // For sellers A and B the field becomes A, a line break, then B. With no
                        // offers the description stays in the field. TextUtils.concat keeps any
                        // styling from the earlier text.
                        fldSellerText.setText(i == 0 ? Html.fromHtml(offers.get(i).getSellerName()) : android.text.TextUtils.concat(fldSellerText.getText(), "\n", Html.fromHtml(offers.get(i).getSellerName())));
                    }
                }

                // The saving is list price minus offer price. For
                // example, 30000 - 27500 = 2500 is shown as "2,500". The figure is negative when
                // the offer is above the list price.
                mFragment.offerPrice = mFragment.negotiation.getOfferPrice();
                // The offer price comes from the negotiation parsed from offerinfo, not from any
                // seller.
                mFragment.offerPriceView.setText(new DecimalFormat("##,##,##0").format(mFragment.offerPrice));
                // Int subtraction of two ints; the value can be negative.
                int diff = mFragment.listPrice - mFragment.offerPrice;
                String negosavings = new DecimalFormat("##,##,##0").format(diff);
                // The savings figure uses the same formatter pattern as the prices, so a large
                // saving gets commas as well.
                mFragment.offerPriceLessView.setText(negosavings);

                // initialize sellers UI
                TextView sellerActionMsg = (TextView) mFragment.rootView.findViewById(R.id.product_offer_action_msg);
                // The action message is set only inside the status branches below; for any other
                // status it keeps its previous text.
                sellerActionMsg.setTypeface(mFragment.avenirTypeface);
                LinearLayout rowSellersLayout = (LinearLayout) mFragment.rootView.findViewById(R.id.rowSellers);
                LayoutInflater inflater;

                // The context passed to the constructor is used rather than the fragment's
                // activity.
                inflater = (LayoutInflater) this.mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Rows from an earlier load are removed first, so a refresh rebuilds the seller
                // list instead of appending to it.
                rowSellersLayout.removeAllViews();


                // setup the UI here

                // There is already an acceptance of offer on this negotiation
                if(mFragment.negotiation.getStatus() == 3) {
                    // Negotiation status 3 shows sellers with response status 2 using the
                    // original-price layout, and sellers with response status 4 using the
                    // revised-price layout.
                    View offerItemView;

                    // The message is built as first string, space, NG id, space, second string.
                    // For example, id 42 gives NG-42 between the two texts.
                    sellerActionMsg.setText(
                                    mFragment.getText(R.string.offer_accepted_msg_1) + " " +
                                    "NG-" + mFragment.negotiation.getId() + " " +
                                    mFragment.getText(R.string.offer_accepted_msg_2)
                    );
                    // Sellers with any other response status get no row in this branch.
                    for (int i = 0; i < mFragment.product.getOffers().size(); i++) {
                        if(mFragment.product.getOffers().get(i).getResponseStatus() == 2) {

                            // Inflated without a parent; the row joins rowSellersLayout only
                            // through addView below.
                            offerItemView = inflater.inflate(R.layout.offer_accepted_seller_item, null);
                            TextView title = (TextView) offerItemView.findViewById(R.id.rowSellersAction);
                            title.setTypeface(mFragment.avenirTypeface);
                            // Rows for response status 2 and 4 use the same title string.
                            title.setText(mFragment.getString(R.string.offer_action_accepted_seller_title));

                            TextView tvName = (TextView) offerItemView.findViewById(R.id.seller_title);
                            tvName.setTypeface(mFragment.avenirTypeface);
                            tvName.setText(mFragment.product.getOffers().get(i).getSellerName());
                            TextView tvAddress = (TextView) offerItemView.findViewById(R.id.seller_address);
                            tvAddress.setTypeface(mFragment.avenirTypeface);
                            tvAddress.setText(mFragment.product.getOffers().get(i).getAddress());

                            TextView tvOriginalPriceLabel = (TextView) offerItemView.findViewById(R.id.label_original_price);
                            tvOriginalPriceLabel.setTypeface(mFragment.avenirHeavyTypeface);

                            TextView tvOriginalPrice = (TextView) offerItemView.findViewById(R.id.pd_original_price);
                            tvOriginalPrice.setTypeface(mFragment.avenirHeavyTypeface);
                            // This row shows the negotiation's offer price, which is the same for
                            // every such seller, not a seller-specific price.
                            tvOriginalPrice.setText(new DecimalFormat("##,##,##0").format(mFragment.offerPrice));

                            RelativeLayout rlAdditionalOffer = (RelativeLayout) offerItemView.findViewById(R.id.rl_additional_offer);
                            TextView tvAdditionalOfferLabel = (TextView) offerItemView.findViewById(R.id.label_additional_offer);
                            tvAdditionalOfferLabel.setTypeface(mFragment.avenirTypeface);
                            TextView tvAdditionalOffer = (TextView) offerItemView.findViewById(R.id.tv_additional_offer);
                            tvAdditionalOffer.setTypeface(mFragment.avenirHeavyTypeface);

                            //set the additional offer value and make it visible
                            if(mFragment.product.getOffers().get(i).hasAdditionalOffer()) {
                                // For example, a description of "Cover" with a value of 500
                                // gives "FREE: Cover worth INR 500".
                                String additionalOfferText = "FREE: " +
                                        mFragment.product.getOffers().get(i).getAdditionalOfferDescription() +
                                        " worth INR " +
                                        String.valueOf(mFragment.product.getOffers().get(i).getAdditionalOfferValue());

                                // The FREE text replaces the view's text only when the seller has
                                // an additional offer; otherwise the row keeps its layout state.
                                tvAdditionalOffer.setText(additionalOfferText);
                                rlAdditionalOffer.setVisibility(View.VISIBLE);
                            }

                            TextView termsView = (TextView) offerItemView.findViewById(R.id.textOfferAcceptedTerms);
                            termsView.setTypeface(mFragment.avenirTypeface);

                            Button btnCall = (Button) offerItemView.findViewById(R.id.btn_call);
                            btnCall.setTypeface(mFragment.avenirTypeface);
                            // Each row gets its own listener holding that seller's contact, so
                            // buttons in different rows dial different numbers.
                            btnCall.setOnClickListener(new CallClickListener(mFragment, mFragment.product.getOffers().get(i).getContact()));

                            Button btnNavigate = (Button) offerItemView.findViewById(R.id.btn_navigate);
                            btnNavigate.setTypeface(mFragment.avenirTypeface);
                            // Each row's navigate button carries that seller's map link.
                            btnNavigate.setOnClickListener(new NavigateClickListener(mFragment, mFragment.product.getOffers().get(i).getMapLink()));

                            View lastLine = offerItemView.findViewById(R.id.line_bottom);
                            //remove the last grey line at the bottom
                            if (i == mFragment.product.getOffers().size() - 1) {
                                // The check is against the last index of the full offer list, so
                                // only the row for the final seller loses its line, whether or not
                                // earlier rows are shown.
                                lastLine.setVisibility(View.GONE);
                            }
                            final LinearLayout rlterms = (LinearLayout) offerItemView.findViewById(R.id.row_textOfferAcceptedTerms);
                            // The terms row is turned on for every accepted-seller row.
                            rlterms.setVisibility(View.VISIBLE);

                            // Rows are appended in offer order.
                            rowSellersLayout.addView(offerItemView);
                        }
                        // A separate if, not an else-if, but one response status cannot be both 2
                        // and 4, so each seller gets at most one row.
                        if(mFragment.product.getOffers().get(i).getResponseStatus() == 4) {

                            // Revised rows show the seller's revised price and the new_ additional
                            // offer instead of the orig_ fields.
                            offerItemView = inflater.inflate(R.layout.offer_revised_accepted_seller_item, null);
                            TextView title = (TextView) offerItemView.findViewById(R.id.rowSellersAction);
                            title.setTypeface(mFragment.avenirTypeface);
                            title.setText(mFragment.getString(R.string.offer_action_accepted_seller_title));

                            TextView tvName = (TextView) offerItemView.findViewById(R.id.seller_title);
                            tvName.setTypeface(mFragment.avenirTypeface);
                            tvName.setText(mFragment.product.getOffers().get(i).getSellerName());
                            TextView tvAddress = (TextView) offerItemView.findViewById(R.id.seller_address);
                            tvAddress.setTypeface(mFragment.avenirTypeface);
                            tvAddress.setText(mFragment.product.getOffers().get(i).getAddress());

                            TextView tvRevisedPriceLabel = (TextView) offerItemView.findViewById(R.id.label_revised_price);
                            tvRevisedPriceLabel.setTypeface(mFragment.avenirHeavyTypeface);

                            TextView tvOriginalPrice = (TextView) offerItemView.findViewById(R.id.pd_revised_price);
                            tvOriginalPrice.setTypeface(mFragment.avenirHeavyTypeface);
                            // A seller whose revised_price was JSON null shows the Offer default
                            // here.
                            tvOriginalPrice.setText(new DecimalFormat("##,##,##0").format(mFragment.product.getOffers().get(i).getRevisedPrice()));

                            RelativeLayout rlAdditionalOffer = (RelativeLayout) offerItemView.findViewById(R.id.rl_additional_offer);
                            TextView tvAdditionalOfferLabel = (TextView) offerItemView.findViewById(R.id.label_additional_offer);
                            tvAdditionalOfferLabel.setTypeface(mFragment.avenirTypeface);
                            TextView tvAdditionalOffer = (TextView) offerItemView.findViewById(R.id.tv_additional_offer);
                            tvAdditionalOffer.setTypeface(mFragment.avenirHeavyTypeface);

                            //set the additional offer value and make it visible
                            if(mFragment.product.getOffers().get(i).hasNewAdditionalOffer()) {
                                String additionalOfferText = "FREE: " +
                                        mFragment.product.getOffers().get(i).getNewAdditionalOfferDescription() +
                                        " worth INR " +
                                        String.valueOf(mFragment.product.getOffers().get(i).getNewAdditionalOfferValue());

                                tvAdditionalOffer.setText(additionalOfferText);
                                rlAdditionalOffer.setVisibility(View.VISIBLE);
                            }

                            TextView termsView = (TextView) offerItemView.findViewById(R.id.textOfferRevisedAcceptedTerms);
                            termsView.setTypeface(mFragment.avenirTypeface);

                            Button btnCall = (Button) offerItemView.findViewById(R.id.btn_call);
                            btnCall.setTypeface(mFragment.avenirTypeface);
                            btnCall.setOnClickListener(new CallClickListener(mFragment, mFragment.product.getOffers().get(i).getContact()));

                            Button btnNavigate = (Button) offerItemView.findViewById(R.id.btn_navigate);
                            btnNavigate.setTypeface(mFragment.avenirTypeface);
                            btnNavigate.setOnClickListener(new NavigateClickListener(mFragment, mFragment.product.getOffers().get(i).getMapLink()));

                            // Looked up but not hidden in this row type, so this row always keeps
                            // its bottom line.
                            View lastLine = offerItemView.findViewById(R.id.line_bottom);

                            final LinearLayout rlterms = (LinearLayout) offerItemView.findViewById(R.id.row_textOfferRevisedAcceptedTerms);
                            // Revised-accepted rows use their own terms row id.
                            rlterms.setVisibility(View.VISIBLE);

                            // Appended after any earlier rows, in offer order.
                            rowSellersLayout.addView(offerItemView);
                        }

                    }

                } else if(mFragment.negotiation.getStatus() == 2) {
                    // Negotiation status 2 lists only sellers with response status 3, each with
                    // accept and reject buttons.
                    View offerItemView;

                    // Same message shape as status 3, using the revised-offer strings around the
                    // NG id.
                    sellerActionMsg.setText(
                                    mFragment.getText(R.string.offer_revised_msg_1) + " " +
                                    "NG-" + mFragment.negotiation.getId() + " " +
                                    mFragment.getText(R.string.offer_revised_msg_2)
                    );

                    // Sellers with any other response status get no row in this branch.
                    for (int i = 0; i < mFragment.product.getOffers().size(); i++) {
                        if(mFragment.product.getOffers().get(i).getResponseStatus() == 3) {

                            // Revised-seller rows use their own layout, which holds the accept and
                            // reject buttons.
                            offerItemView = inflater.inflate(R.layout.offer_revised_seller_item, null);
                            TextView title = (TextView) offerItemView.findViewById(R.id.rowSellersAction);
                            title.setTypeface(mFragment.avenirTypeface);
                            title.setText(mFragment.getString(R.string.offer_action_revised_by_title));

                            TextView tvName = (TextView) offerItemView.findViewById(R.id.seller_title);
                            tvName.setTypeface(mFragment.avenirTypeface);
                            tvName.setText(mFragment.product.getOffers().get(i).getSellerName());
                            TextView tvAddress = (TextView) offerItemView.findViewById(R.id.seller_address);
                            tvAddress.setTypeface(mFragment.avenirTypeface);
                            tvAddress.setText(mFragment.product.getOffers().get(i).getAddress());

                            TextView revisedOfferPrice = (TextView) offerItemView.findViewById(R.id.label_revised_price);
                            revisedOfferPrice.setTypeface(mFragment.avenirHeavyTypeface);
                            TextView tvRevisedPrice = (TextView) offerItemView.findViewById(R.id.pd_revised_price);
                            tvRevisedPrice.setTypeface(mFragment.avenirHeavyTypeface);
                            // Shows the seller's revised price, formatted like the other prices.
                            tvRevisedPrice.setText(new DecimalFormat("##,##,##0").format(mFragment.product.getOffers().get(i).getRevisedPrice()));

                            RelativeLayout rlAdditionalOffer = (RelativeLayout) offerItemView.findViewById(R.id.rl_additional_offer);
                            TextView tvAdditionalOfferLabel = (TextView) offerItemView.findViewById(R.id.label_additional_offer);
                            tvAdditionalOfferLabel.setTypeface(mFragment.avenirTypeface);
                            TextView tvAdditionalOffer = (TextView) offerItemView.findViewById(R.id.tv_additional_offer);
                            tvAdditionalOffer.setTypeface(mFragment.avenirHeavyTypeface);

                            //set the additional offer value and make it visible
                            if(mFragment.product.getOffers().get(i).hasNewAdditionalOffer()) {
                                String additionalOfferText = "FREE: " +
                                        mFragment.product.getOffers().get(i).getNewAdditionalOfferDescription() +
                                        " worth INR " +
                                        String.valueOf(mFragment.product.getOffers().get(i).getNewAdditionalOfferValue());

                                tvAdditionalOffer.setText(additionalOfferText);
                                rlAdditionalOffer.setVisibility(View.VISIBLE);
                            }

                            TextView termsView = (TextView) offerItemView.findViewById(R.id.textOfferRevisedTerms);
                            termsView.setTypeface(mFragment.avenirTypeface);

                            Button btnCall = (Button) offerItemView.findViewById(R.id.btn_call);
                            btnCall.setTypeface(mFragment.avenirTypeface);
                            // Call and navigate listeners are attached to every row in the same
                            // way as the accepted rows.
                            btnCall.setOnClickListener(new CallClickListener(mFragment, mFragment.product.getOffers().get(i).getContact()));

                            Button btnNavigate = (Button) offerItemView.findViewById(R.id.btn_navigate);
                            btnNavigate.setTypeface(mFragment.avenirTypeface);
                            btnNavigate.setOnClickListener(new NavigateClickListener(mFragment, mFragment.product.getOffers().get(i).getMapLink()));

                            Button btnAccept = (Button) offerItemView.findViewById(R.id.btn_accept_revised);
                            // Buttons are added on every load and never removed here, so
                            // a refresh adds another pair for each seller.
                            mFragment.responseButtons.add(btnAccept);
                            // The reject button is kept in the same shared fragment list, right
                            // after its accept button.
                            Button btnReject = (Button) offerItemView.findViewById(R.id.btn_reject_revised);
                            mFragment.responseButtons.add(btnReject);
                            // This call and navigate row is passed to both response listeners
                            // below.
                            RelativeLayout rlgroup = (RelativeLayout) offerItemView.findViewById(R.id.row_call_navigate);
                            switch (mFragment.product.getOffers().get(i).getResponseStatus()) {
                                case  3:
                                    //This offer is still in negotiation, set the accept and reject captions
                                    btnAccept.setText(R.string.offer_action_button_accept);
                                    btnReject.setText(R.string.offer_action_button_reject);
                                    break;
                                case 4:
                                    //This offer has already been accepted, hide the reject button
                                    btnAccept.setText(R.string.offer_action_button_already_accepted);
                                    btnReject.setVisibility(View.GONE);
                                    break;
                                case  5:
                                    //This offer has already been rejected, hide the accept button, change the reject button caption
                                    btnAccept.setVisibility(View.GONE);
                                    btnReject.setText(R.string.offer_action_button_already_rejected);
                                    break;
                                default:
                                    //any other status: do nothing
                                    break;
                            }

                            // Both listeners get the same seller, both buttons and the call and
                            // navigate row; only the final argument differs, 1 for accept and 2
                            // for reject.
                            btnAccept.setOnClickListener(new RevisedOfferResponseListener(mFragment, mFragment.product.getOffers().get(i), btnAccept, btnReject, rlgroup, 1));
                            btnReject.setOnClickListener(new RevisedOfferResponseListener(mFragment, mFragment.product.getOffers().get(i), btnAccept, btnReject, rlgroup, 2));
                            // The same last-index rule as above decides whether this row loses its
                            // bottom line.
                            View lastLine = offerItemView.findViewById(R.id.line_bottom);
                            //remove the last grey line at the bottom
                            if (i == mFragment.product.getOffers().size() - 1) {
                                lastLine.setVisibility(View.GONE);
                            }

                            // Appended in offer order after any earlier rows.
                            rowSellersLayout.addView(offerItemView);
                        }
                    }

                } else if(mFragment.negotiation.getStatus() == 4) {
                    // Negotiation status 4 shows revised-accepted rows for response status 4 and
                    // revised rows with buttons for response status 3.
                    View offerItemView;

                    // Unlike the other two branches, this message does not include the NG id.
                    sellerActionMsg.setText(
                                    mFragment.getText(R.string.offer_revised_accepted_msg_1)
                    );
                    for (int i = 0; i < mFragment.product.getOffers().size(); i++) {
                        // Checked separately from the response status 3 test below; one seller can
                        // match only one of them.
                        if(mFragment.product.getOffers().get(i).getResponseStatus() == 4) {

                            offerItemView = inflater.inflate(R.layout.offer_revised_accepted_seller_item, null);
                            TextView title = (TextView) offerItemView.findViewById(R.id.rowSellersAction);
                            title.setTypeface(mFragment.avenirTypeface);
                            title.setText(mFragment.getString(R.string.offer_action_accepted_seller_title));

                            TextView tvName = (TextView) offerItemView.findViewById(R.id.seller_title);
                            tvName.setTypeface(mFragment.avenirTypeface);
                            tvName.setText(mFragment.product.getOffers().get(i).getSellerName());
                            TextView tvAddress = (TextView) offerItemView.findViewById(R.id.seller_address);
                            tvAddress.setTypeface(mFragment.avenirTypeface);
                            tvAddress.setText(mFragment.product.getOffers().get(i).getAddress());

                            TextView revisedOfferPrice = (TextView) offerItemView.findViewById(R.id.label_revised_price);
                            revisedOfferPrice.setTypeface(mFragment.avenirHeavyTypeface);
                            TextView tvOriginalPrice = (TextView) offerItemView.findViewById(R.id.pd_revised_price);
                            tvOriginalPrice.setTypeface(mFragment.avenirHeavyTypeface);
                            // A revised_price that was JSON null shows the Offer default.
                            tvOriginalPrice.setText(new DecimalFormat("##,##,##0").format(mFragment.product.getOffers().get(i).getRevisedPrice()));

                            RelativeLayout rlAdditionalOffer = (RelativeLayout) offerItemView.findViewById(R.id.rl_additional_offer);
                            TextView tvAdditionalOfferLabel = (TextView) offerItemView.findViewById(R.id.label_additional_offer);
                            tvAdditionalOfferLabel.setTypeface(mFragment.avenirTypeface);
                            TextView tvAdditionalOffer = (TextView) offerItemView.findViewById(R.id.tv_additional_offer);
                            tvAdditionalOffer.setTypeface(mFragment.avenirHeavyTypeface);

                            //set the additional offer value and make it visible
                            if(mFragment.product.getOffers().get(i).hasNewAdditionalOffer()) {
                                String additionalOfferText = "FREE: " +
                                        mFragment.product.getOffers().get(i).getNewAdditionalOfferDescription() +
                                        " worth INR " +
                                        String.valueOf(mFragment.product.getOffers().get(i).getNewAdditionalOfferValue());

                                tvAdditionalOffer.setText(additionalOfferText);
                                rlAdditionalOffer.setVisibility(View.VISIBLE);
                            }

                            TextView termsView = (TextView) offerItemView.findViewById(R.id.textOfferRevisedAcceptedTerms);
                            termsView.setTypeface(mFragment.avenirTypeface);

                            Button btnCall = (Button) offerItemView.findViewById(R.id.btn_call);
                            btnCall.setTypeface(mFragment.avenirTypeface);
                            btnCall.setOnClickListener(new CallClickListener(mFragment, mFragment.product.getOffers().get(i).getContact()));

                            Button btnNavigate = (Button) offerItemView.findViewById(R.id.btn_navigate);
                            btnNavigate.setTypeface(mFragment.avenirTypeface);
                            btnNavigate.setOnClickListener(new NavigateClickListener(mFragment, mFragment.product.getOffers().get(i).getMapLink()));

                            // Looked up but not hidden, as in the other revised-accepted row.
                            View lastLine = offerItemView.findViewById(R.id.line_bottom);

                            final LinearLayout rlterms = (LinearLayout) offerItemView.findViewById(R.id.row_textOfferRevisedAcceptedTerms);
                            rlterms.setVisibility(View.VISIBLE);

                            rowSellersLayout.addView(offerItemView);
                        }
                        // These rows mirror the status 2 branch, including adding the buttons to
                        // responseButtons.
                        if(mFragment.product.getOffers().get(i).getResponseStatus() == 3) {

                            offerItemView = inflater.inflate(R.layout.offer_revised_seller_item, null);
                            TextView title = (TextView) offerItemView.findViewById(R.id.rowSellersAction);
                            title.setTypeface(mFragment.avenirTypeface);
                            title.setText(mFragment.getString(R.string.offer_action_revised_by_title));

                            TextView tvName = (TextView) offerItemView.findViewById(R.id.seller_title);
                            tvName.setTypeface(mFragment.avenirTypeface);
                            tvName.setText(mFragment.product.getOffers().get(i).getSellerName());
                            TextView tvAddress = (TextView) offerItemView.findViewById(R.id.seller_address);
                            tvAddress.setTypeface(mFragment.avenirTypeface);
                            tvAddress.setText(mFragment.product.getOffers().get(i).getAddress());

                            TextView revisedOfferPrice = (TextView) offerItemView.findViewById(R.id.label_revised_price);
                            revisedOfferPrice.setTypeface(mFragment.avenirHeavyTypeface);
                            TextView tvRevisedPrice = (TextView) offerItemView.findViewById(R.id.pd_revised_price);
                            tvRevisedPrice.setTypeface(mFragment.avenirHeavyTypeface);
                            // Each row shows its own seller's revised price.
                            tvRevisedPrice.setText(new DecimalFormat("##,##,##0").format(mFragment.product.getOffers().get(i).getRevisedPrice()));

                            RelativeLayout rlAdditionalOffer = (RelativeLayout) offerItemView.findViewById(R.id.rl_additional_offer);
                            TextView tvAdditionalOfferLabel = (TextView) offerItemView.findViewById(R.id.label_additional_offer);
                            tvAdditionalOfferLabel.setTypeface(mFragment.avenirTypeface);
                            TextView tvAdditionalOffer = (TextView) offerItemView.findViewById(R.id.tv_additional_offer);
                            tvAdditionalOffer.setTypeface(mFragment.avenirHeavyTypeface);

                            //set the additional offer value and make it visible
                            if(mFragment.product.getOffers().get(i).hasNewAdditionalOffer()) {
                                String additionalOfferText = "FREE: " +
                                        mFragment.product.getOffers().get(i).getNewAdditionalOfferDescription() +
                                        " worth INR " +
                                        String.valueOf(mFragment.product.getOffers().get(i).getNewAdditionalOfferValue());

                                tvAdditionalOffer.setText(additionalOfferText);
                                rlAdditionalOffer.setVisibility(View.VISIBLE);
                            }

                            TextView termsView = (TextView) offerItemView.findViewById(R.id.textOfferRevisedTerms);
                            // The terms text here uses a different typeface from the same layout
                            // in the status 2 branch.
                            termsView.setTypeface(mFragment.helveticaTypeface);

                            Button btnCall = (Button) offerItemView.findViewById(R.id.btn_call);
                            btnCall.setTypeface(mFragment.avenirTypeface);
                            btnCall.setOnClickListener(new CallClickListener(mFragment, mFragment.product.getOffers().get(i).getContact()));

                            Button btnNavigate = (Button) offerItemView.findViewById(R.id.btn_navigate);
                            btnNavigate.setTypeface(mFragment.avenirTypeface);
                            btnNavigate.setOnClickListener(new NavigateClickListener(mFragment, mFragment.product.getOffers().get(i).getMapLink()));

                            Button btnAccept = (Button) offerItemView.findViewById(R.id.btn_accept_revised);
                            // Added to the same shared list as in the status 2 branch.
                            mFragment.responseButtons.add(btnAccept);
                            Button btnReject = (Button) offerItemView.findViewById(R.id.btn_reject_revised);
                            mFragment.responseButtons.add(btnReject);
                            // Handed to both listeners together with the two buttons.
                            RelativeLayout rlgroup = (RelativeLayout) offerItemView.findViewById(R.id.row_call_navigate);
                            switch (mFragment.product.getOffers().get(i).getResponseStatus()) {
                                case  3:
                                    //This offer is still in negotiation, set the accept and reject captions
                                    btnAccept.setText(R.string.offer_action_button_accept);
                                    btnReject.setText(R.string.offer_action_button_reject);
                                    break;
                                case 4:
                                    //This offer has already been accepted, hide the reject button
                                    btnAccept.setText(R.string.offer_action_button_already_accepted);
                                    btnReject.setVisibility(View.GONE);
                                    break;
                                case  5:
                                    //This offer has already been rejected, hide the accept button, change the reject button caption
                                    btnAccept.setVisibility(View.GONE);
                                    btnReject.setText(R.string.offer_action_button_already_rejected);
                                    break;
                                default:
                                    //any other status: do nothing
                                    break;
                            }

                            // As in the status 2 branch, only the final argument tells accept (1)
                            // from reject (2).
                            btnAccept.setOnClickListener(new RevisedOfferResponseListener(mFragment, mFragment.product.getOffers().get(i), btnAccept, btnReject, rlgroup, 1));
                            btnReject.setOnClickListener(new RevisedOfferResponseListener(mFragment, mFragment.product.getOffers().get(i), btnAccept, btnReject, rlgroup, 2));
                            View lastLine = offerItemView.findViewById(R.id.line_bottom);
                            //remove the last grey line at the bottom
                            if (i == mFragment.product.getOffers().size() - 1) {
                                // Only the row for the last seller in the full list loses its
                                // line.
                                lastLine.setVisibility(View.GONE);
                            }

                            // Appended in offer order.
                            rowSellersLayout.addView(offerItemView);
                        }
                    }

                }
                // The content becomes visible only after every field and row above has been
                // filled.
                mFragment.wrapLayout.setVisibility(View.VISIBLE);

                // isShowing guards against dismissing a dialog that is not showing.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // Stops the pull-to-refresh indicator so the user can refresh again.
                mFragment.swipeContainer.setRefreshing(false);

            } catch (JSONException e) {
                // Reached for a parse failure in any of the five arrays or for a getter failure
                // while filling views; views filled before the failure keep their values.
                Log.e("JSONException", "Error: " + e.toString());
                if (progress.isShowing()) {
                    progress.dismiss();
                }

                // Writes the full stack trace into a string so it can be sent as the report body.
                String stackTrace = "";
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                stackTrace = sw.toString();
                pw.close();
                // The report task reads from the NegoPrefs store through the application context,
                // so it does not depend on the fragment being attached.
                SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE);
                ErrorReportTask errTask = new ErrorReportTask(prefs, stackTrace);
                // Runs before the isAdded check, so the failure is reported even when the user has
                // already left.
                errTask.execute();
                // The user has left this screen: the failure is only reported.
                if (!mFragment.isAdded()) {
                    return;
                }

                // The toast thread receives this task; the longer toast goes with the longer wait
                // below.
                Thread toastThread = new LongProblemToastThread(this);
                toastThread.start();
                //make the message visible for few seconds
                try {
                    // Blocks the UI thread for 3000 ms, against 2000 ms in the status-failure
                    // path.
                    Thread.sleep(3000);
                } catch (InterruptedException ignore) {
                }
                // getFragmentManager on a detached fragment could return null; the isAdded check
                // above rules that out.
                FragmentManager fragMgr = mFragment.getFragmentManager();
                MyNegoListFragment fragment = new MyNegoListFragment();
                FragmentTransaction ft = fragMgr.beginTransaction();
                // Replaces whatever is in R.id.container with a fresh negotiation list, which
                // closes this screen.
                ft.replace(R.id.container, fragment);
                ft.commit();
                // Analytics event with the fixed label JSON Exception, so parse failures can be
                // told apart from HTTP failures.
                mFragment.sendEvent("OFFER RESPONSE", "Crash - Open My Negotiations", "JSON Exception");

            }
        }
        //if statusCode is not 200
        else  {
            // Dismissed before reporting, so the dialog does not stay up during the toast and
            // wait.
            if (progress.isShowing()) {
                progress.dismiss();
            }

            SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE);
            // The report text is the try-again message, then # and the status. For example, a 503
            // reply gives ...#503, and a request that threw gives ...#0.
            ErrorReportTask errTask = new ErrorReportTask(prefs, MyApplication.getContext().getText(R.string.msg_problem_try_again) + "#" + statusCode);
            // Sent before the isAdded check, so the report goes out even after the user has left
            // the screen.
            errTask.execute();
            // The user has left this screen: the failure is only reported.
            if (!mFragment.isAdded()) {
                return;
            }

            // The short toast is paired with the 2000 ms wait below.
            Thread toastThread = new ShortProblemToastThread(this);
            toastThread.start();
            //make the message visible for few seconds
            try {
                // Blocks the UI thread for 2000 ms before the screen is replaced.
                Thread.sleep(2000);
            } catch (InterruptedException ignore) {
            }
            FragmentManager fragMgr = mFragment.getFragmentManager();
            MyNegoListFragment fragment = new MyNegoListFragment();
            FragmentTransaction ft = fragMgr.beginTransaction();
            // The same replacement as the parse-failure path: a new MyNegoListFragment takes over
            // R.id.container.
            ft.replace(R.id.container, fragment);
            ft.commit();
            // The label carries the status. For example, a 404 reply gives HttpStatus(404), and a
            // request that threw gives HttpStatus(0).
            mFragment.sendEvent("OFFER RESPONSE", "Crash - Open My Negotiations", "HttpStatus(" + statusCode + ")");
        }

    }
}
