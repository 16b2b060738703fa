/*
 * Describes a product with its prices from several stores, a list price and the sellers' offers,
 * and can be passed between Android components as a Parcelable. writeToParcel and the
 * Product(Parcel) constructor must handle the same fields in the same order, and the
 * ProductCreator in CREATOR rebuilds instances through that constructor.
 */
package com.velravel.misc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Only productId, name, description, specification, thumbnail, listPrice and offers go through a Parcel,
 * so keyFeatures, flipkartPrice, amazonPrice, sellerCount and snapdealPrice come back as null or 0 after a round trip.
 */
public class Product implements Parcelable{
	/**
	 * Android finds the creator for a Parcelable through this static field named CREATOR.
	 */
	public static Parcelable.Creator CREATOR = new ProductCreator();
	
	private String productId = null;
	private String name = null;
	private String description = null;
	private String specification = null;
	private String keyFeatures = null;
	private int flipkartPrice = 0;
	private int amazonPrice = 0;
	private int sellerCount = 0;
	private int snapdealPrice = 0;
	private String thumbnail = null;	
	private int listPrice =0;
	private List<Offer> offers = null;
	public Product(){
		// offers starts as an empty list so addOffer works without a setter; the int fields are
		// already 0 from their initializers.
		offers = new ArrayList<Offer>();
		flipkartPrice = 0;
		amazonPrice = 0;
		snapdealPrice = 0;
		listPrice=0;
	}
	public void setThumbnail(String path){
		thumbnail = path;
	}
	
	public void setListPrice(int price){
		listPrice = price;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public void setName(String nm){
		name = nm;
	}
	
	public void setDescription(String desc){
		description = desc;
	}
	
	public void setFlipkartPrice(int price){
		flipkartPrice = price;
	}
	
	public void setAmazonPrice(int price){
		amazonPrice = price;
	}
	
	public void addOffer(Offer off){
		offers.add(off);
	}
	

	
	public void setSellerCount(int count){
		sellerCount = count;
	}

	public void setSnapdealPrice(int price){
		snapdealPrice = price;
	}

	public void setKeyFeatures(String features){
		keyFeatures = features;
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
	
	public String getSpecification(){
		return specification;
	}
	
	public int getFlipkartPrice(){
		return flipkartPrice;
	}
	
	public int getAmazonPrice(){
		return amazonPrice;
	}

	
	public int getSellerCount(){
		return sellerCount;
	}
	
	public String getKeyFeatures(){
		return keyFeatures;
	}

	public String getThumbnail(){
		return thumbnail;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this Product.
	 */
	public List<Offer> getOffers(){
		return offers;
	}
	
	
	public int getSnapdealPrice(){
		return snapdealPrice;
	}
	
	public int getListPrice(){
		return listPrice;
	}
	
	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productId);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(specification);
		dest.writeString(thumbnail);
		dest.writeInt(listPrice);
		// writeList can write each Offer element because Offer implements java.io.Serializable.
		dest.writeList(offers);
	}

	public Product(Parcel in){
		productId = in.readString();
		name = in.readString();
		description = in.readString();
		specification = in.readString();
		thumbnail = in.readString();
		// listPrice is read between thumbnail and offers, matching the write order; changing
		// either side alone misaligns every later read.
		listPrice = in.readInt();
		offers = (List<Offer>) in.readArrayList(null);

	}

}
