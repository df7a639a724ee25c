package com.fendara.sdk.bean;

import java.util.Date;

/**
 * One ad show, written to the local show history by AdOperateDao.addShowTimes.
 */
public class AdShowDetail {

	//广告位类型 index / text / popup
	private String adType;
	//广告Id，或与广告位类型相同（统计整个广告位）
	private String adId;
	//显示时间
	private Date showTime;

	/**
	 * Stores the given Date itself, not a copy, so a later change to that Date also shows here.
	 */
	public AdShowDetail(String adType, String adId, Date showTime) {
		this.adType = adType;
		this.adId = adId;
		this.showTime = showTime;
	}

	public String getAdType() {
		return adType;
	}

	public String getAdId() {
		return adId;
	}

	public Date getShowTime() {
		return showTime;
	}
}
