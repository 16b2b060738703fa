package com.velravel.misc;

import java.util.Date;

/**
 * Plain data holder; all fields start empty, zero or false until set.
 */
public class Coupon{
	private String code = null;
	private Date startDate = null;
	private Date expiryDate = null;
	private Date endDate = null;
	private String title = null;
	private String description = null;
	/**
	 * No check ties usedCount to maxUses; any such rule sits with callers.
	 */
	private int maxUses = 0;
	private int usedCount = 0;
	private int discount = 0;
	private int minPurchase = 0;
	private boolean active = false;
	/**
	 * validDays is already 0 from its initializer; the constructor sets it again.
	 */
	private int validDays = 0;
	private boolean singleUse = false;
	
	public Coupon(){
		validDays = 0;
	}
	
	public boolean isSingleUse() {
		return singleUse;
	}

	public void setSingleUse(boolean singleUse) {
		this.singleUse = singleUse;
	}

	public int getValidDays() {
		return validDays;
	}

	public void setValidDays(int validDays) {
		this.validDays = validDays;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMaxUses() {
		return maxUses;
	}

	public void setMaxUses(int maxUses) {
		this.maxUses = maxUses;
	}

	public int getUsedCount() {
		return usedCount;
	}

	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getMinPurchase() {
		return minPurchase;
	}

	public void setMinPurchase(int minPurchase) {
		this.minPurchase = minPurchase;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
