/*
 * Holds one coupon's data as plain fields with a getter and setter for each, and no logic linking
 * them. Prices and status are ints, dates are java.util.Date references that the getters and
 * setters pass through as they are, and every field starts null, 0 or false until set.
 */
package com.velravel.misc;

import java.util.Date;

public class Coupon{
	private String title = null;
	private Date startDate = null;
	/**
	 * dateNow is a stored value, set by the caller like the other dates, not read from the clock.
	 */
	private Date dateNow = null;
	private Date dateCreated = null;
	private String productId = null;
	private String imageUrl = null;
	private int id = 0;
	private int listPrice = 0;
	private int status = 0;
	/**
	 * offerPrice and listPrice are independent ints; no discount or comparison between them is
	 * computed here.
	 */
	private int offerPrice = 0;
	/**
	 * expired changes only through setExpired; nothing here computes it from startDate or dateNow.
	 */
	private boolean expired = false;
	/**
	 * sellerCount is already 0 from its initializer; the constructor sets it again.
	 */
	private int sellerCount = 0;
	private boolean noResponse = false;
	
	public Coupon(){
		sellerCount = 0;
	}
	
	public boolean isNoResponse() {
		return noResponse;
	}

	public void setNoResponse(boolean noResponse) {
		this.noResponse = noResponse;
	}

	public int getSellerCount() {
		return sellerCount;
	}

	public void setSellerCount(int sellerCount) {
		this.sellerCount = sellerCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getDateNow() {
		return dateNow;
	}

	public void setDateNow(Date dateNow) {
		this.dateNow = dateNow;
	}
	
	public Date getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getListPrice() {
		return listPrice;
	}

	public void setListPrice(int listPrice) {
		this.listPrice = listPrice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOfferPrice() {
		return offerPrice;
	}

	public void setOfferPrice(int offerPrice) {
		this.offerPrice = offerPrice;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}
}
