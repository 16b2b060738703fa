/*
 * Backs the product ListView with the fragment's products field instead of the list handed to the
 * superclass. Count, items, ids and rows all read fragment.products, and setProducts swaps that
 * field. Each row shows the name, formatted price, thumbnail and seller count. Both the row and
 * its negotiate button open the product through ProductClickListener.
 */
package com.velravel.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravel.buyer.R;
import com.velravel.misc.Product;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class ProductListAdapter2 extends ArrayAdapter {
	
    final ProductListFragment fragment;

    private Context context;


    /**
     * The list passed to super is not read by the overrides below. While fragment.products is
     * null, the adapter reports zero rows.
     */
    public ProductListAdapter2(ProductListFragment fragment, Context context, List products) {
		super(context, R.layout.product_list_item, products);
		this.fragment = fragment;
        this.context = context;
	}
 
	public Product getProduct(int position) {
	 	if(fragment.products != null) {
	 		return (Product) fragment.products.get(position);
    	} 
    	return null;
    }

	
	/**
	 * This does not refresh the view by itself. The shown caller follows it with
	 * notifyDataSetChanged, which the change needs in order to appear.
	 */
	public void setProducts(List products) {
	 	fragment.products = products;
    }
   
    public int getCount() {
	 	int count = 0;
	 	if(fragment.products != null) {
	 		count = fragment.products.size();
    	} 
    	return count;
    }
    
    public Object getItem(int position) {
    	 return this.getProduct(position);
    }
    
    public long getItemId(int position) {
    	long itemId = 0;
	 	if(fragment.products != null) {
	 		itemId = ((Product)fragment.products.get(position)).hashCode();
    	} 
    	return itemId;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.product_list_item, null);
        TextView textView = (TextView) rowView.findViewById(R.id.tg_title);
        TextView sellerCountView = (TextView) rowView.findViewById(R.id.tg_title_s);
        TextView priceView = (TextView) rowView.findViewById(R.id.tg_list_price);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.tg_icon);
        Button btn_negotiate = (Button) rowView.findViewById(R.id.tg_btn_negotiate);


        textView.setTypeface(fragment.helveticaFont);
        if (((Product) fragment.products.get(position)).getName() != null) {
        	textView.setText(((Product) fragment.products.get(position)).getName());
        }
        priceView.setTypeface(fragment.heavyFont);
        // A price of 0 leaves the price view with its layout text. DecimalFormat takes its
        // grouping size from the last group of the pattern, so 125000 prints as "INR 125,000".
        if (((Product) fragment.products.get(position)).getListPrice() != 0) {
        	priceView.setText("INR " + new DecimalFormat("##,##,##0").format(((Product) fragment.products.get(position)).getListPrice()));
        }
		if (((Product) fragment.products.get(position)).getThumbnail() != null) {
			// The thumbnail field is a path appended to the image host. A null thumbnail leaves
			// the image view unset.
			Picasso.with(fragment.getActivity()).load("http://images.backend.example" + ((Product) fragment.products.get(position)).getThumbnail()).into(imageView);
		}
        String sellerCountText = String.valueOf(((Product) fragment.products.get(position)).getSellerCount()) + " " + fragment.getText(R.string.seller_count_text_1);
        sellerCountView.setTypeface(fragment.regularFont);
        sellerCountView.setText(sellerCountText);
        btn_negotiate.setTypeface(fragment.heavyFont);

        // Both listeners get the same product, so tapping anywhere on the row or the button opens
        // the same detail screen.
        rowView.setOnClickListener(new ProductClickListener(fragment, (Product) fragment.products.get(position)));
        btn_negotiate.setOnClickListener(new ProductClickListener(fragment, (Product) fragment.products.get(position)));

        return rowView;
    }
}
