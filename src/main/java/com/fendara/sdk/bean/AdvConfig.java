/*
 * Top-level ad configuration parsed by Gson: the user's VIP level plus three AdPosition slots for
 * index, event, and text ads. The fields are public and also have accessors.
 */
package com.fendara.sdk.bean;

import com.google.gson.Gson;

public class AdvConfig {

	public int userVipLevel;

	public AdPosition indexAdv;
	
	public AdPosition eventAdv;
	
	public AdPosition textAdv;
	 /**
	  * Parses a sample configuration. Because "eventAdv" and "textAdv" are "{}", they become
	  * AdPosition objects with null and zero fields, not null references.
	  */
	 public static void main(String[] args) {
		 String s="{\"userVipLevel\":2,\"indexAdv\":{\"displayOrder\":\"Sequential\",\"durationTime\":3,\"closeTime\":5,\"intervalTime\":4,\"playTimes\":2,"
		 		+ "\"advs\":[{\"advId\":10002,\"advTitle\":\"广告标题11\",\"advImageLink\":\"http://static.example/images/32000011/upload/ZFightersNovice.jpg\","
		 		+ "\"advJumpLink\":\"http://www.baidu.com\","
		 		+ "\"advDescription\":\"Dear players, Welcome to Z Fighters(God of Destruction)! To proe‘ve launched a new version.\","
		 		+ "\"vipFirstOperator\":\">\","
		 		+ "\"vipFirstValue\":2,\"vipRelations\":\"and\",\"vipSecondOperator\":\"<\",\"vipSecondValue\":8,\"userType\":\"all\","
		 		+ "\"startTime\":6000,\"endTime\":80000}]},\"eventAdv\":{},\"textAdv\":{}}";
	
		 Gson gson= new Gson();
		 AdvConfig adp =gson.fromJson(s, AdvConfig.class);
		 System.out.println(adp);
		 // Prints 2, taken from "userVipLevel" in the sample.
		 System.out.println(""+adp.getUserVipLevel());
	 }

	public int getUserVipLevel() {
		return userVipLevel;
	}

	public void setUserVipLevel(int userVipLevel) {
		this.userVipLevel = userVipLevel;
	}

	public AdPosition getIndexAdv() {
		return indexAdv;
	}

	public void setIndexAdv(AdPosition indexAdv) {
		this.indexAdv = indexAdv;
	}

	public AdPosition getEventAdv() {
		return eventAdv;
	}

	public void setEventAdv(AdPosition eventAdv) {
		this.eventAdv = eventAdv;
	}



	public AdPosition getTextAdv() {
		return textAdv;
	}

	public void setTextAdv(AdPosition textAdv) {
		this.textAdv = textAdv;
	}






	
	
}
