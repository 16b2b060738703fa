/*
 * Carries one seller's response to a product request: seller identity and location, contact
 * details, prices and two sets of additional-offer fields, one current and one marked new. It is a
 * Serializable bean with a getter and setter per field and no logic, which lets Product write its
 * Offer objects to a Parcel through writeList. Boolean fields use has-prefixed getters rather than
 * is-prefixed ones.
 */
package com.velravel.misc;

/**
 * latitude and longitude are kept as strings, so sorting or comparing them numerically takes
 * parsing by the caller.
 */
public class Offer implements java.io.Serializable {
	private String sellerName = null;
	private String address = null;
	private String latitude = null;
	/**
	 * revisedPrice and sellerPrice are separate ints; neither is derived from the other here, and
	 * revisedPrice stays 0 until set.
	 */
	private int revisedPrice = 0;
	private String contact = null;
	/**
	 * sellerPrice and responseStatus have no initializer and start at the int default 0.
	 */
	private int sellerPrice;
	private String longitude = null;
	/**
	 * mapLink is stored separately from latitude and longitude and is not built from them.
	 */
	private String mapLink = null;
	private String sellerId = null;
	private int responseStatus ;
	/**
	 * The new additional-offer fields mirror the current ones; nothing here moves values from one
	 * set to the other.
	 */
	private int newAdditionalOfferValue = 0 ;
	private String newAdditionalOfferDescription = null;
	/**
	 * additionalOfferValue and hasAdditionalOffer are set on their own, and nothing keeps the two
	 * consistent.
	 */
	private int additionalOfferValue ;
	/**
	 * hasNewAdditionalOffer, like hasAdditionalOffer, is a separate flag that
	 * setNewAdditionalOfferValue does not change.
	 */
	private boolean hasNewAdditionalOffer ;

	private String additionalOfferDescription = null;
	private boolean hasAdditionalOffer = false;
	/**
	 * additionalOfferDescription and newAdditionalOfferDescription start as empty strings rather
	 * than null, so callers can use them without a null check.
	 */
	public Offer(){
		hasAdditionalOffer = false;
		additionalOfferDescription = "";
		additionalOfferValue = 0;
		hasNewAdditionalOffer = false;
		newAdditionalOfferDescription = "";
		newAdditionalOfferValue = 0;
	}
	public int getNewAdditionalOfferValue() {
		return newAdditionalOfferValue;
	}
	public void setNewAdditionalOfferValue(int newAdditionalOfferValue) {
		this.newAdditionalOfferValue = newAdditionalOfferValue;
	}
	public String getSellerName() {
		return sellerName;
	}
	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public int getRevisedPrice(){
		return revisedPrice;
	}
	public void setRevisedPrice(int revisedPrice){
		this.revisedPrice=revisedPrice;
	}

	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public int getSellerPrice() {
		return sellerPrice;
	}
	public void setSellerPrice(int sellerPrice) {
		this.sellerPrice = sellerPrice;
	}
	public String getMapLink() {
		return mapLink;
	}
	public void setMapLink(String mapLink) {
		this.mapLink = mapLink;
	}
	public String getSellerId() {
		return sellerId;
	}
	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}
	/**
	 * No meaning for responseStatus values is defined here; it is returned exactly as set.
	 */
	public int getResponseStatus() {
		return responseStatus;
	}
	public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}
	public String getNewAdditionalOfferDescription() {
		return newAdditionalOfferDescription;
	}
	public void setNewAdditionalOfferDescription(String newAdditionalOfferDescription) {
		this.newAdditionalOfferDescription = newAdditionalOfferDescription;
	}
	public int getAdditionalOfferValue() {
		return additionalOfferValue;
	}
	public void setAdditionalOfferValue(int additionalOfferValue) {
		this.additionalOfferValue = additionalOfferValue;
	}
	public boolean hasNewAdditionalOffer() {
		return hasNewAdditionalOffer;
	}
	public void setHasNewAdditionalOffer(boolean hasNewAdditionalOffer) {
		this.hasNewAdditionalOffer = hasNewAdditionalOffer;
	}
	public String getAdditionalOfferDescription() {
		return additionalOfferDescription;
	}
	public void setAdditionalOfferDescription(String additionalOfferDescription) {
		this.additionalOfferDescription = additionalOfferDescription;
	}
	/**
	 * Returns only the stored flag; it does not check additionalOfferValue or the description.
	 */
	public boolean hasAdditionalOffer() {
		return hasAdditionalOffer;
	}
	public void setHasAdditionalOffer(boolean hasAdditionalOffer) {
		this.hasAdditionalOffer = hasAdditionalOffer;
	}


}
