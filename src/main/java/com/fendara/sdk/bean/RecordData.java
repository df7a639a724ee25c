package com.fendara.sdk.bean;

/**
 * One row of the payment record list, filled from the server's order list.
 */
public class RecordData {

	//下单时间（已格式化）
	private String date;
	//商品名称
	private String product;
	//金额
	private String amount;
	//支付状态（已转换为显示文本）
	private String status;
	//订单号
	private String orderId;

	/**
	 * Getters return exactly what was set. Nothing is formatted or checked here, so callers
	 * convert date and status before setting them.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
