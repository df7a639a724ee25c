/*
 * Mutable holder for SDK settings: account, payment, log and ad endpoint URLs in test and live
 * pairs, site and sharing links, third-party keys, display toggles, and the floating icon's start
 * position and hide delay. It has no logic beyond getters and setters, and no setter checks its
 * input. Every field is private and reached only through its accessor pair. hideIconSec starts at
 * 5; every other field starts at the Java default (null, false or 0) until set.
 */
package com.fendara.sdk.platform;

public class JFConfig {

	/**
	 * Each endpoint has a test field and a fendara field. This class only stores both; the choice
	 * between them is made by its callers.
	 */
	private String testAccUrl;
	private String fendaraAccUrl;
	private String testPayUrl;
	private String fendaraPayUrl;
	private String testLogUrl;
	private String fendaraLogUrl;
	private String testAdvUrl;
	private String fendaraAdvUrl;
	/**
	 * A single URL with no test counterpart, unlike the four endpoint pairs above.
	 */
	private String h5url;
	private String joyfunseed;
	private String webSiteUrl;
	private String forumUrl;
	private String moreGameUrl;
	private String shareUrl;
	private String supportEmail;
	private String companyName;
	private String gameName;
	private String googleKey;
	private String facebookAppID;
	private String twitterKey;
	private String twitterSecret;
	private String appsFlyerKey;
	/**
	 * Boolean toggles start false, so each feature stays off unless a setter turns it on.
	 */
	private boolean forceBindAcc;
	private boolean showLogo;
	private boolean showwebsite;
	private boolean showforum;
	private boolean showrcd;
	/**
	 * Start coordinates for the floating icon. Both default to 0 and any int is accepted, with no
	 * clamping to the screen.
	 */
	private int floatInitX;
	private int floatInitY;
	/**
	 * The only field with a non-default initial value. It applies to new instances, and
	 * setHideIconSec can override it with any int, including zero or negative.
	 */
	private int hideIconSec=5;

	/**
	 * Four string fields with plain accessors and no default values; they stay null until their
	 * setters are called.
	 */
	private String acid;
	private String ahu;
	private String awu;
	private String amu;

	
	
	public String getTestAccUrl() {
		return testAccUrl;
	}

	public void setTestAccUrl(String testAccUrl) {
		this.testAccUrl = testAccUrl;
	}

	public String getFendaraAccUrl() {
		return fendaraAccUrl;
	}

	public void setFendaraAccUrl(String fendaraAccUrl) {
		this.fendaraAccUrl = fendaraAccUrl;
	}

	public String getTestPayUrl() {
		return testPayUrl;
	}

	public void setTestPayUrl(String testPayUrl) {
		this.testPayUrl = testPayUrl;
	}

	public String getFendaraPayUrl() {
		return fendaraPayUrl;
	}

	public void setFendaraPayUrl(String fendaraPayUrl) {
		this.fendaraPayUrl = fendaraPayUrl;
	}

	public String getTestLogUrl() {
		return testLogUrl;
	}

	public void setTestLogUrl(String testLogUrl) {
		this.testLogUrl = testLogUrl;
	}

	public String getFendaraLogUrl() {
		return fendaraLogUrl;
	}

	public void setFendaraLogUrl(String fendaraLogUrl) {
		this.fendaraLogUrl = fendaraLogUrl;
	}

	public String getTestAdvUrl() {
		return testAdvUrl;
	}

	public void setTestAdvUrl(String testAdvUrl) {
		this.testAdvUrl = testAdvUrl;
	}

	public String getFendaraAdvUrl() {
		return fendaraAdvUrl;
	}

	public void setFendaraAdvUrl(String fendaraAdvUrl) {
		this.fendaraAdvUrl = fendaraAdvUrl;
	}

	public String getJoyfunseed() {
		return joyfunseed;
	}

	public void setJoyfunseed(String joyfunseed) {
		this.joyfunseed = joyfunseed;
	}

	public String getWebSiteUrl() {
		return webSiteUrl;
	}

	public void setWebSiteUrl(String webSiteUrl) {
		this.webSiteUrl = webSiteUrl;
	}

	public String getForumUrl() {
		return forumUrl;
	}

	public void setForumUrl(String forumUrl) {
		this.forumUrl = forumUrl;
	}
	
	public boolean isShowwebsite() {
		return showwebsite;
	}

	public void setShowwebsite(boolean showwebsite) {
		this.showwebsite = showwebsite;
	}

	public boolean isShowforum() {
		return showforum;
	}

	/**
	 * Declared between the two showforum accessors, but it reads and writes forceBindAcc only.
	 */
	public boolean isForceBindAcc() {
		return forceBindAcc;
	}

	public void setForceBindAcc(boolean forceBindAcc) {
		this.forceBindAcc = forceBindAcc;
	}

	public void setShowforum(boolean showforum) {
		this.showforum = showforum;
	}

	public String getSupportEmail() {
		return supportEmail;
	}

	public void setSupportEmail(String supportEmail) {
		this.supportEmail = supportEmail;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public boolean isShowLogo() {
		return showLogo;
	}

	public void setShowLogo(boolean showLogo) {
		this.showLogo = showLogo;
	}

	public int getFloatInitX() {
		return floatInitX;
	}

	public void setFloatInitX(int floatInitX) {
		this.floatInitX = floatInitX;
	}

	public int getFloatInitY() {
		return floatInitY;
	}

	public void setFloatInitY(int floatInitY) {
		this.floatInitY = floatInitY;
	}

	public int getHideIconSec() {
		return hideIconSec;
	}

	/**
	 * Stores the value unchanged, replacing the default of 5.
	 */
	public void setHideIconSec(int hideIconSec) {
		this.hideIconSec = hideIconSec;
	}

	public String getGoogleKey() {
		return googleKey;
	}

	public void setGoogleKey(String googleKey) {
		this.googleKey = googleKey;
	}

	public String getFacebookAppID() {
		return facebookAppID;
	}

	public void setFacebookAppID(String facebookAppID) {
		this.facebookAppID = facebookAppID;
	}

	public String getTwitterKey() {
		return twitterKey;
	}

	public void setTwitterKey(String twitterKey) {
		this.twitterKey = twitterKey;
	}

	public String getTwitterSecret() {
		return twitterSecret;
	}

	/**
	 * The secret is kept as a plain string in memory and returned as is.
	 */
	public void setTwitterSecret(String twitterSecret) {
		this.twitterSecret = twitterSecret;
	}

	public String getAppsFlyerKey() {
		return appsFlyerKey;
	}

	public void setAppsFlyerKey(String appsFlyerKey) {
		this.appsFlyerKey = appsFlyerKey;
	}

	public String getH5url() {
		return h5url;
	}

	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

	public String getMoreGameUrl() {
		return moreGameUrl;
	}

	public void setMoreGameUrl(String moreGameUrl) {
		this.moreGameUrl = moreGameUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public boolean isShowrcd() {
		return showrcd;
	}

	public void setShowrcd(boolean showrcd) {
		this.showrcd = showrcd;
	}

	public String getAcid() {
		return acid;
	}

	/**
	 * Like every setter here, stores the given reference directly, null included.
	 */
	public void setAcid(String acid) {
		this.acid = acid;
	}

	public String getAhu() {
		return ahu;
	}

	public void setAhu(String ahu) {
		this.ahu = ahu;
	}

	public String getAwu() {
		return awu;
	}

	public void setAwu(String awu) {
		this.awu = awu;
	}

	public String getAmu() {
		return amu;
	}

	public void setAmu(String amu) {
		this.amu = amu;
	}
	

}
