package com.fendara.sdk.bean;

import java.io.Serializable;

/**
 * One payment method from the order answer; lists of it are sorted by sortOrder, smallest
 * first, and passed in Intents.
 */
public class PayMethod implements Serializable, Comparable<PayMethod> {

	private static final long serialVersionUID = 1L;

	//支付方式名称
	private String methodName;
	//支付页面地址
	private String url;
	//图标地址
	private String imageUrl;
	//排序，越小越靠前
	private int sortOrder;
	//支付金额
	private String sAmount;

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * There is no getter; sortOrder is read only by compareTo.
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getsAmount() {
		return sAmount;
	}

	public void setsAmount(String sAmount) {
		this.sAmount = sAmount;
	}

	@Override
	public int compareTo(PayMethod another) {
		// Compares instead of subtracting, so extreme sortOrder values cannot overflow. For
		// example, 2 against 5 gives -1 and equal values give 0.
		return sortOrder < another.sortOrder ? -1 : (sortOrder == another.sortOrder ? 0 : 1);
	}
}
