package com.velravel.misc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Only productId, name, description, category, thumbnail, rating and offers go through a Parcel,
 * so shop, price, discount, weight and stock come back as null or 0 after a round trip.
 */
public class Product implements Parcelable{
	/**
	 * Parcelable types are expected to expose a static CREATOR; ProductCreator builds a Product
	 * from a Parcel.
	 */
	public static Parcelable.Creator CREATOR = new ProductCreator();
	
	private String productId = null;
	private String name = null;
	private String description = null;
	private String category = null;
	private String shop = null;
	private int price = 0;
	private int discount = 0;
	private int weight = 0;
	private int stock = 0;
	private String thumbnail = null;	
	private int rating =0;
	private List<Offer> offers = null;
	/**
	 * Offers start as an empty list, so addOffer can be called on a fresh instance without a null
	 * check.
	 */
	public Product(){
		offers =  (List<Offer>) new ArrayList<Offer>();
		price = 0;
		discount = 0;
		stock = 0;
		rating=0;
	}
	public void setThumbnail(String path){
		thumbnail = path;
	}
	
	public void setRating(int rat){
		rating = rat;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setName(String nm){
		name = nm;
	}
	
	public void setDescription(String desc){
		description = desc;
	}
	
	public void setPrice(int cost){
		price = cost;
	}
	
	public void setDiscount(int dis){
		discount = dis;
	}
	
	public void addOffer(Offer off){
		offers.add(off);
	}
	

	
	public void setWeight(int wt){
		weight = wt;
	}

	public void setStock(int s){
		stock = s;
	}

	public void setShop(String nm){
		shop = nm;
	}

	public String getProductId() {
		return productId;
	}
	
	public String getName(){
		return name;
	}
	
	public String getDescription(){
		return description;
	}
	
	public String getCategory(){
		return category;
	}
	
	public int getPrice(){
		return price;
	}
	
	public int getDiscount(){
		return discount;
	}

	
	public int getWeight(){
		return weight;
	}
	
	public String getShop(){
		return shop;
	}

	public String getThumbnail(){
		return thumbnail;
	}

	public List<Offer> getOffers(){
		return offers;
	}
	
	
	public int getStock(){
		return stock;
	}
	
	public int getRating(){
		return rating;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the Product(Parcel) constructor exactly, since a Parcel is read
	 * back in the order it was written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productId);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(category);
		dest.writeString(thumbnail);
		dest.writeInt(rating);
		// writeList needs every element to be something a Parcel can write, which puts a condition
		// on the Offer entries.
		dest.writeList(offers);
	}

	/**
	 * Reads in the same order writeToParcel writes; reordering either side shifts every later
	 * value.
	 */
	public Product(Parcel in){
		productId = in.readString();
		name = in.readString();
		description = in.readString();
		category = in.readString();
		thumbnail = in.readString();
		rating = in.readInt();
		// A null class loader means the list elements are read with the default loader.
		offers = (List<Offer>) in.readArrayList(null);

	}

}
