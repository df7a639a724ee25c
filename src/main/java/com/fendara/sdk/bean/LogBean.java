package com.fendara.sdk.bean;

import com.google.gson.GsonBuilder;

/**
 * Device and event data of one action log (install, register, loginSuccess, offLine, ...);
 * toString gives the one-line JSON text that the log upload encrypts and sends.
 */
public class LogBean {

	//事件名
	private String event;
	private String uid;
	private String uuid;
	//厂商
	private String merchant;
	private String model;
	private String osVersion;
	/**
	 * versionCode is an int, so when unset it is written as 0, not null.
	 */
	private int versionCode;
	private String versionName;
	private String packageName;
	private String channelId;
	private String gameId;
	private String country;
	private String referrer;
	private String appsflyersource;
	//yyyy-MM-dd HH:mm:ss
	private String time;
	//网络类型
	private String netName;
	private String dpi;
	//广告id，或 Android ID，或 IMEI
	private String androidId;

	public void setEvent(String event) {
		this.event = event;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public void setAppsflyersource(String appsflyersource) {
		this.appsflyersource = appsflyersource;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setNetName(String netName) {
		this.netName = netName;
	}

	public void setDpi(String dpi) {
		this.dpi = dpi;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	/**
	 * One JSON object on one line, keyed by the field names; every field is written, a null one
	 * as JSON null. Subclass fields are written too.
	 */
	@Override
	public String toString() {
		return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(this);
	}
}
