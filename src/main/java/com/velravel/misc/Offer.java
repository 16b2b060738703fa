package com.velravel.misc;

/**
 * price and shippingCost are kept as strings, so sorting or comparing them numerically takes
 * parsing by the caller.
 */
public class Offer implements java.io.Serializable {
	private String storeName = null;
	private String storeUrl = null;
	private String price = null;
	private int sortOrder = 0;
	private String imageUrl = null;
	private int reviewCount;
	private String shippingCost = null;
	private String deliveryTime = null;
	private String warranty = null;
	private int minOrder ;
	private int deliveryDays = 0 ;
	private String note = null;
	/**
	 * stockCount and inStock are set on their own, and nothing keeps the two consistent.
	 */
	private int stockCount ;
	private boolean freeShipping ;

	private String condition = null;
	private boolean inStock = false;
	/**
	 * condition and note start as empty strings rather than null, so callers can use them without
	 * a null check.
	 */
	public Offer(){
		inStock = false;
		condition = "";
		stockCount = 0;
		freeShipping = false;
		note = "";
		deliveryDays = 0;
	}
	public int getDeliveryDays() {
		return deliveryDays;
	}
	public void setDeliveryDays(int deliveryDays) {
		this.deliveryDays = deliveryDays;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getStoreUrl() {
		return storeUrl;
	}
	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getSortOrder(){
		return sortOrder;
	}
	public void setSortOrder(int sortOrder){
		this.sortOrder=sortOrder;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getShippingCost() {
		return shippingCost;
	}
	public void setShippingCost(String shippingCost) {
		this.shippingCost = shippingCost;
	}
	
	public int getReviewCount() {
		return reviewCount;
	}
	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}
	public String getDeliveryTime() {
		return deliveryTime;
	}
	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
	public String getWarranty() {
		return warranty;
	}
	public void setWarranty(String warranty) {
		this.warranty = warranty;
	}
	public int getMinOrder() {
		return minOrder;
	}
	public void setMinOrder(int minOrder) {
		this.minOrder = minOrder;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public int getStockCount() {
		return stockCount;
	}
	public void setStockCount(int stockCount) {
		this.stockCount = stockCount;
	}
	public boolean isFreeShipping() {
		return freeShipping;
	}
	public void setFreeShipping(boolean freeShipping) {
		this.freeShipping = freeShipping;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public boolean isInStock() {
		return inStock;
	}
	public void setInStock(boolean inStock) {
		this.inStock = inStock;
	}


}
