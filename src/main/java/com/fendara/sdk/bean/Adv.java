/*
 * Holds one advertisement: its id, title, image and jump links, and description. It also carries
 * targeting by VIP level, expressed as two operator/value comparisons joined by a relation word, a
 * user type, and a start/end time pair. It keeps counters for times shown, clicks, and the maximum
 * display count. Instances come either from Gson parsing of an AdPosition's "advs" array or from
 * one of three constructors, each filling a different subset of fields.
 */
package com.fendara.sdk.bean;

import java.io.Serializable;

public class Adv implements Serializable{

	
	
	//广告Id
	private long advId;
	
	//广告标题
	private String advTitle;
	
	
	/**
	 * Image address for the ad; the sample JSON in AdPosition gives a full http URL.
	 */
	private String advImageLink;
	
	//广告跳转地址
	private String advJumpLink;
	
	/**
	 * 广告内容
	 */
	private String advDescription;
	
	/**
	 * 定向属性：1、Vip等级  2、玩家类型
	 */
	
	/**
	 * 一等级关系，大于< 
	 */
	private String vipFirstOperator;
	/**
	 * 一等级比较值
	 */
	private int vipFirstValue;
	/**
	 * 两等级关系，and or
	 */
	private String vipRelations;
	/**
	 * 两等级关系，大于< 
	 */
	private String vipSecondOperator;
	/**
	 * 二等级比较值
	 */
	private int vipSecondValue;
	/**
	 * 用户类型
	 */
	private String userType;
	
	/**
	 * 广告开始时间
	 */
	private long startTime;
	/**
	 * 广告结束时间
	 */
	private long endTime;
	
	
	
	/**
	 * 已经显示次数
	 */
	private int showTimes;
	/**
	 * 已经点击次数
	 */
	private int clickTimes;
	
	/**
	 * 最大显示次数
	 */
	private int maxDisplayTimes;
	
	
	public long getAdvId() {
		return advId;
	}


	public void setAdvId(long advId) {
		this.advId = advId;
	}


	public String getAdvTitle() {
		return advTitle;
	}


	public void setAdvTitle(String advTitle) {
		this.advTitle = advTitle;
	}


	public String getAdvImageLink() {
		return advImageLink;
	}


	public void setAdvImageLink(String advImageLink) {
		this.advImageLink = advImageLink;
	}

	public String getAdvJumpLink() {
		return advJumpLink;
	}


	public void setAdvJumpLink(String advJumpLink) {
		this.advJumpLink = advJumpLink;
	}


	public String getAdvDescription() {
		return advDescription;
	}


	public void setAdvDescription(String advDescription) {
		this.advDescription = advDescription;
	}


	public String getVipFirstOperator() {
		return vipFirstOperator;
	}


	public void setVipFirstOperator(String vipFirstOperator) {
		this.vipFirstOperator = vipFirstOperator;
	}


	public int getVipFirstValue() {
		return vipFirstValue;
	}


	public void setVipFirstValue(int vipFirstValue) {
		this.vipFirstValue = vipFirstValue;
	}


	public String getVipRelations() {
		return vipRelations;
	}


	public void setVipRelations(String vipRelations) {
		this.vipRelations = vipRelations;
	}


	public String getVipSecondOperator() {
		return vipSecondOperator;
	}


	public void setVipSecondOperator(String vipSecondOperator) {
		this.vipSecondOperator = vipSecondOperator;
	}


	public int getVipSecondValue() {
		return vipSecondValue;
	}


	public void setVipSecondValue(int vipSecondValue) {
		this.vipSecondValue = vipSecondValue;
	}


	public String getUserType() {
		return userType;
	}


	public void setUserType(String userType) {
		this.userType = userType;
	}


	public long getStartTime() {
		return startTime;
	}


	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}


	public long getEndTime() {
		return endTime;
	}


	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}


	public int getShowTimes() {
		return showTimes;
	}


	public void setShowTimes(int showTimes) {
		this.showTimes = showTimes;
	}


	public int getClickTimes() {
		return clickTimes;
	}


	public void setClickTimes(int clickTimes) {
		this.clickTimes = clickTimes;
	}


	public int getMaxDisplayTimes() {
		return maxDisplayTimes;
	}


	public void setMaxDisplayTimes(int maxDisplayTimes) {
		this.maxDisplayTimes = maxDisplayTimes;
	}


	/**
	 * Fields not named here, such as the links, description, and VIP targeting, keep their
	 * defaults of null or 0.
	 */
	public Adv(long advId, String advTitle, String userType,long startTime,long endTime,int showTimes,int clickTimes){
		this.advId=advId;
		this.advTitle=advTitle;
		this.userType=userType;
		this.startTime=startTime;
		this.endTime=endTime;
		this.showTimes=showTimes;
		this.clickTimes=clickTimes;
	}
	/**
	 * There is no no-arg constructor; Gson still creates instances without running a constructor.
	 * That works here because no field has an initializer that would be skipped.
	 */
	public Adv(long advId, String advJumpLink,String advDescription){
		this.advId=advId;
		this.advJumpLink=advJumpLink;
		this.advDescription=advDescription;
	}
	
	public Adv(long advId, String advTitle, String advImageLink,String advJumpLink){
		this.advId=advId;
		this.advTitle=advTitle;
		this.advImageLink=advImageLink;
		this.advJumpLink=advJumpLink;
	}

}
