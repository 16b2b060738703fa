/*
 * Fetches the product list for a ProductListFragment over HTTP and fills the fragment's list from
 * the JSON reply. doInBackground posts either a keyword query or a subcategory/brand query and
 * keeps the raw body and status code in fields. onPostExecute then parses them on the UI thread
 * through showResult. A progress dialog spans the request, and cancelling that dialog cancels the
 * task, which then ends in onCancelled. On a parse error or a failed request the task files an
 * error report, shows a crash toast from a separate looper thread and replaces the screen with
 * HomeFragment.
 */
package com.velravel.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.velravel.buyer.R;
import com.velravel.misc.ErrorReportTask;
import com.velravel.misc.HttpHelper;
import com.velravel.misc.Product;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DownloadProductListTask extends AsyncTask<Void, Boolean, Boolean>{
	final ProductListFragment fragment;
	private ProgressDialog progressDialog;
	private String responseBody;
	private int statusCode;
	
    
	public DownloadProductListTask(ProductListFragment fragment) {
		super();
		this.fragment = fragment;
		// The dialog is built here rather than in onPreExecute, so the fragment must already be
		// attached to an activity when the task is constructed.
		progressDialog = new ProgressDialog(this.fragment.getActivity());
		responseBody = null;
		statusCode = 0;
	}


	@Override
	protected void onPreExecute() {
		progressDialog.setMessage(fragment.getText(R.string.loading));
		progressDialog.show();
		// Cancelling the dialog, for example with the back key, calls cancel(true) on this task.
		progressDialog.setOnCancelListener(new ProductListCancelListener(this));
	}
	
    @Override
    protected void onPostExecute(Boolean result) {
    	showResult(result);
    }

    @Override
    protected void onCancelled(Boolean result) {
    	// After a cancel, AsyncTask skips onPostExecute, so closing the dialog is the only
    	// cleanup. The list stays empty and wrapLayout stays hidden.
    	dismissProgress(result);
    }
    
	
	protected void dismissProgress(Boolean result) {
		progressDialog.dismiss();
	}

	protected Boolean loadProductList(Void... nothing) {
    	String customerUUID =  fragment.prefs.getString("customerUUIDKey", "none");
    	String url = null;
    	List<NameValuePair> nameValuePairs = new ArrayList(2);
    	nameValuePairs.add(new BasicNameValuePair("token", "YOUR_API_TOKEN"));
    	nameValuePairs.add(new BasicNameValuePair("appversion", Integer.toString(12)));
    	nameValuePairs.add(new BasicNameValuePair("buyerId", customerUUID));
    	// A keyword with some non-whitespace text takes precedence. Otherwise the subcategory and
    	// brand ids from the fragment's arguments are sent.
    	if (fragment.keyword != null && fragment.keyword.trim().length() > 0) {
    		url = "https://api.backend.example/api/productlist-keyword/";
    		nameValuePairs.add(new BasicNameValuePair("keyword", fragment.keyword));
    	} else {
    		url = "https://api.backend.example/api/productlist-subcategory-brand/";
    		nameValuePairs.add(new BasicNameValuePair("subcategory", fragment.subcategoryUid));
    		nameValuePairs.add(new BasicNameValuePair("brand", fragment.brandUid));
    	}
    	
    	Boolean result;
    	HttpHelper httpHelper = new HttpHelper();
    	try {
			responseBody = httpHelper.post(url, nameValuePairs);
			statusCode = httpHelper.getStatusCode();
			// Only a status of exactly 200 counts as success. Any other status, such as 404 or
			// 500, returns false.
			if (httpHelper.getStatusCode() == 200) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
    	return result;
    }
    
    

	
	
	@Override
	protected Boolean doInBackground(Void... nothing) {
		return loadProductList(nothing);
	}
	
	protected void showResult(Boolean result) {
		
    	if (progressDialog.isShowing()) {
    		progressDialog.dismiss();
		}
    	
    	if (result) {
    		try {
    			Log.d(fragment.TAG, String.format("Product List - %s", responseBody));
        		JSONObject jsonObject = new JSONObject(responseBody);
        		
        		
        		if (jsonObject.has("productlist")) {
        			Product p;
        			List<Product> productListTemp = new ArrayList();
        			JSONArray jsonArray = jsonObject.getJSONArray("productlist");
        			Log.e("PRD", jsonArray.toString());
        			// An empty array skips the adapter update entirely, leaving whatever list the
        			// fragment already held.
        			if (jsonArray.length() > 0) {
        				for (int i = 0; i < jsonArray.length(); ++i){
        					JSONObject jo = jsonArray.getJSONObject(i);
        					// Entries whose title is missing or JSON null are skipped. For the
        					// others, a missing url, pid, list_price or seller_count throws
        					// JSONException and sends the whole reply down the error path.
        					if (!jo.isNull("title")) {
        						p = new Product();
        						p.setName(jo.getString("title"));
        						p.setThumbnail(jo.getString("url"));
        						p.setProductId(jo.getString("pid"));
        						p.setListPrice(jo.getInt("list_price"));
        						p.setSellerCount(jo.getInt("seller_count"));
        						productListTemp.add(p);
                    			
        						String productTitle = jo.getString("title");
        						String productId = jo.getString("pid");
        						Log.d(fragment.TAG, productTitle);
        					}
        					
        				} 
        				// This replaces fragment.products with the new list. The adapter reads
        				// that field directly, so notifyDataSetChanged is what makes the rows
        				// appear.
        				fragment.adapter.setProducts(productListTemp);
        				fragment.adapter.notifyDataSetChanged();
        				
        			}
        			// An empty productlist array shows the no-products message. A reply without
        			// that key shows nothing extra.
        			if (jsonArray.length() == 0) {
        				fragment.noProductsLayout.setVisibility(View.VISIBLE);
        			}
        			
        		} else {
        			Log.d(fragment.TAG, String.format("No Products found: %s", responseBody));
        		}
        		fragment.wrapLayout.setVisibility(View.VISIBLE);
        		if (progressDialog.isShowing()) {
            		progressDialog.dismiss();
        		}
        	} catch (JSONException e) {
    			Log.e("JSONException", "Error: " + e.toString() );
    			if (progressDialog.isShowing()) {
            		progressDialog.dismiss();
        		}
    			final Writer writer = new StringWriter();
    			final PrintWriter printWriter = new PrintWriter(writer);
    			e.printStackTrace(printWriter);
    			String stacktrace = writer.toString();
    			printWriter.close();
    			(new ErrorReportTask(fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), stacktrace)).execute();


				//Display pop-up
				new CrashToastLongThread(this).start();

    			android.support.v4.app.FragmentManager fragmentManager = fragment.getFragmentManager();
    			Fragment homePageFragment = new HomeFragment();
				//Back to Home Products
				android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.container, homePageFragment);
				ft.commit();
			}
    	} else {
    		if (progressDialog.isShowing()) {
        		progressDialog.dismiss();
    		}

    		if (fragment.keyword != null && fragment.keyword.trim().length() > 0) {
    			(new ErrorReportTask(fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), fragment.getText(R.string.server_error_product_list_keyword)+ " " + fragment.keyword)).execute();
    		} else {
    			(new ErrorReportTask(fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), fragment.getText(R.string.server_error_product_list_param)+ " " + fragment.subcategoryUid + "#" + fragment.brandUid)).execute();
    		}

			// Shows a short crash toast on a separate thread, then performs the same HomeFragment
			// replacement as the parse-error path.
			new CrashToastShortThread(this).start();

			android.support.v4.app.FragmentManager fragmentManager = fragment.getFragmentManager();
			Fragment homePageFragment = new HomeFragment();
			//Back to Home Products
			android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.container, homePageFragment);
			ft.commit();
    	}
	}
	
	
}
