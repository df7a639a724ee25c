/*
 * Gson-mapped description of one ad slot: its type, whether its ads rotate randomly or in
 * sequence, timing values (seconds, per the field comments), repeat and display limits, and the
 * list of Adv entries it holds. The string constants are the values the type and displayOrder
 * fields take. main parses a sample JSON into the bean to exercise the mapping.
 */
package com.fendara.sdk.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class AdPosition implements Serializable{

	
	/**
	 * 广告显示方式 随机
	 */
	public final static String ADORDER_TYPE_RANDOM = "Random";
	/**
	 * 广告显示方式 按顺序
	 */
	public final static String ADORDER_TYPE_SEQUENTIAL = "Sequential";
	
	
	/**
	 * Value of type for a slot shown from the index; POSITION_TYPE_POPUP and POSITION_TYPE_TEXT
	 * cover the other two listed types.
	 */
	public final static String POSITION_TYPE_INDEX = "index";
	
	public final static String POSITION_TYPE_POPUP = "popup";
	
	public final static String POSITION_TYPE_TEXT = "text";

	/**
	 * Fixed so serialized instances stay readable while the fields are unchanged; the advs
	 * elements must also be Serializable, which Adv is.
	 */
	private static final long serialVersionUID = 1948622282427526139L;
	/**
	 * 广告位类型  index / text / popup
	 */	
	 private String type;
	/**
	 * 广告显示方式 Random：随机，Sequential：按顺序
	 */
	 private String displayOrder;
	/**
	 * 广告播放时间（秒）
	 */
	 private int durationTime;
	 /**
	  * 关闭按钮显示时间（秒）
	  */
	 private int closeTime;
	 /**
	  * 广告显示时间间隔（秒）
	  */
	 private int intervalTime;
	 /**
	  * 广告循环播放次数
	  */
	 private int playTimes;
	 /**
	 * 所有广告
	 */
	private List<Adv> advs;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(String displayOrder) {
		this.displayOrder = displayOrder;
	}
	public int getDurationTime() {
		return durationTime;
	}
	public void setDurationTime(int durationTime) {
		this.durationTime = durationTime;
	}
	public int getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(int closeTime) {
		this.closeTime = closeTime;
	}
	public int getIntervalTime() {
		return intervalTime;
	}
	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}
	public int getPlayTimes() {
		return playTimes;
	}
	public void setPlayTimes(int playTimes) {
		this.playTimes = playTimes;
	}
	/**
	 * maxDisplayTimes is declared below the accessors; Gson maps by field name, so its position in
	 * the class does not matter.
	 */
	public int getMaxDisplayTimes() {
		return maxDisplayTimes;
	}
	public void setMaxDisplayTimes(int maxDisplayTimes) {
		this.maxDisplayTimes = maxDisplayTimes;
	}
	public List<Adv> getAdvs() {
		return advs;
	}
	public void setAdvs(List<Adv> advs) {
		this.advs = advs;
	}
	/**
	  * 最大显示次数
	  */
	 private int maxDisplayTimes;
	 
	 
	 
	 /*******test********/
	    public static void main(String[] args) {
	    	
	    	 // The sample has no "type" or "maxDisplayTimes" key, so after parsing type is null
	    	 // and maxDisplayTimes is 0.
	    	 String adpJson ="{\"displayOrder\":\"Sequential\",\"durationTime\":3,\"closeTime\":5,\"intervalTime\":4,\"playTimes\":2,\"advs\":"
	    	 		+"[{\"advId\":10001,\"advTitle\":\"广告标题11\",\"advImageLink\":\"http://static.example/images/32000011/upload/ZFightersNovice.jpg\",\"advJumpLink\":\"http://www.baidu.com\",\"advDescription\":\"Dear players, Welcome to Z Fighters(God of Destruction)! To proe‘ve launched a new version.\",\"vipFirstOperator\":\">\",\"vipFirstValue\":2,\"vipRelations\":\"and\",\"vipSecondOperator\":\"<\",\"vipSecondValue\":8,\"userType\":\"all\",\"startTime\":6000,\"endTime\":80000},"
	    	 		+"{\"advId\":10002,\"advTitle\":\"广告标题11\",\"advImageLink\":\"http://static.example/images/32000011/upload/ZFightersNovice.jpg\",\"advJumpLink\":\"http://www.baidu.com\",\"advDescription\":\"Dear players, Welcome to Z Fighters(God of Destruction)! To provide you a better game experience, we‘ve launched a new version.\",\"vipFirstOperator\":\">\",\"vipFirstValue\":2,\"vipRelations\":\"and\",\"vipSecondOperator\":\"<\",\"vipSecondValue\":8,\"userType\":\"all\",\"startTime\":6000,\"endTime\":80000}]}";
	    	 Gson gson= new Gson();
	    	 AdPosition adp =gson.fromJson(adpJson, AdPosition.class);
	    	 // AdPosition does not override toString, so this prints the class name and identity
	    	 // hash rather than field values.
	    	 System.out.println(adp);
	    }

}
