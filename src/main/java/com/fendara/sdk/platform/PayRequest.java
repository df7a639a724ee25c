package com.fendara.sdk.platform;

import java.io.Serializable;

/**
 * Purchase parameters the game passes to doPay; Serializable because it travels in an Intent
 * (extra "payRequest") through the bind screens before the order is placed.
 */
public class PayRequest implements Serializable {

	/**
	 * Fixed, so a PayRequest written into an Intent reads back as the same class. Changing the
	 * fields changes the serialized form.
	 */
	private static final long serialVersionUID = 1L;

	//区服
	private String serverId;
	//游戏订单号
	private String cpOrderId;
	//游戏商品ID
	private String gameGoodsId;
	private String goodsName;
	private String goodsDesc;
	//商品数量
	private int goodsNum;
	//商品单价
	private float goodsPrice;
	//总金额
	private float goodsAmount;
	//透传参数
	private String extParams;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getGameGoodsId() {
		return gameGoodsId;
	}

	public void setGameGoodsId(String gameGoodsId) {
		this.gameGoodsId = gameGoodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	/**
	 * No range check; zero or negative counts are stored as given.
	 */
	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public float getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(float goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public float getGoodsAmount() {
		return goodsAmount;
	}

	/**
	 * Stored as the game gives it. Nothing here checks that it equals goodsNum times goodsPrice,
	 * for example 3 × 1.99.
	 */
	public void setGoodsAmount(float goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	public String getExtParams() {
		return extParams;
	}

	public void setExtParams(String extParams) {
		this.extParams = extParams;
	}
}
