/*
 * Carries campaign referral data: media source, campaign, site, subject, click time, ad set and ad
 * ids, two af_-prefixed values, a Facebook flag, and a status string. toString turns five of these
 * fields into a query-string style line.
 */
package com.fendara.sdk.bean;

public class AppsFlyerReferrerBean {
    //媒体来源
    private String mediaSource;
    // 广告系列/计划
    private String campaign;
    // 频道 / 挖角 / 位置 / 位置
    private String siteId;
    // 链接 /创意名称/ 关键字
    private String subject;
    //点击时间
    private String clickTime;
    //广告组
    private String adset_id;
    private String af_siteid;
    private String af_sub1;
    //广告
    private String ad_id;
    /**
     * The getter is isFaceBook and the setter setFaceBook, following the boolean accessor pattern.
     */
    private boolean isFaceBook;
    private String afStatus;

    public String getAfStatus() {
        return afStatus;
    }

    public void setAfStatus(String afStatus) {
        this.afStatus = afStatus;
    }
    public boolean isFaceBook() {
        return isFaceBook;
    }

    public void setFaceBook(boolean faceBook) {
        isFaceBook = faceBook;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getClickTime() {
        return clickTime;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }

    public String getAdset_id() {
        return adset_id;
    }

    public void setAdset_id(String adset_id) {
        this.adset_id = adset_id;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAf_siteid() {
        return af_siteid;
    }

    public void setAf_siteid(String af_siteid) {
        this.af_siteid = af_siteid;
    }

    public String getAf_sub1() {
        return af_sub1;
    }

    public void setAf_sub1(String af_sub1) {
        this.af_sub1 = af_sub1;
    }

    /**
     * Output includes only media source, campaign, site id, subject, and click time, each null
     * replaced by an empty string and values inserted as they are. For example, with only
     * mediaSource "x" set, the result is "media_source=x&campaign=&site_id=&subject=&clickTime=".
     * The ad set and ad ids, the af_ fields, the Facebook flag, and the status are left out.
     */
    @Override
    public String toString() {
        return "media_source=" + (getMediaSource() != null ? getMediaSource() : "") + "&" +
                "campaign=" + (getCampaign() != null ? getCampaign() : "") + "&" +
                "site_id=" + (getSiteId() != null ? getSiteId() : "") + "&" +
                "subject=" + (getSubject() != null ? getSubject() : "") + "&" +
                "clickTime=" + (getClickTime() != null ? getClickTime() : "");
    }
}
