/*
 * Holds the outcome of a login: user id, signature, token and its expiry, email, a third-party
 * marker, nickname, inviter ids, a Facebook-bind flag, and phone. Every String field starts as "",
 * so a getter returns null only after a setter stored null. getJsonResult packs a subset of the
 * fields into a JSON string through Gson's JsonObject.
 */
package com.fendara.sdk.bean;

import com.google.gson.JsonObject;

public class JFLoginResult {
    private String userId = "";
    private String sign = "";
    private String token = "";
    private String email = "";
    private String tokenExpire = "";
    private String third = "";
    private String nickname = "" ;
    private String invitationFromUid = "";
    private String invitationFromPlatformId = "";
    /**
     * The only non-String field; it defaults to false.
     */
    private boolean bindFB ;
    private String phone = "";
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTokenExpire() {
        return tokenExpire;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setTokenExpire(String tokenExpire) {
        this.tokenExpire = tokenExpire;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInvitationFromUid() {
        return invitationFromUid;
    }

    public void setInvitationFromUid(String invitationFromUid) {
        this.invitationFromUid = invitationFromUid;
    }

    public String getInvitationFromPlatformId() {
        return invitationFromPlatformId;
    }

    public void setInvitationFromPlatformId(String invitationFromPlatformId) {
        this.invitationFromPlatformId = invitationFromPlatformId;
    }

    public boolean isBindFB() {
        return bindFB;
    }

    public void setBindFB(boolean bindFB) {
        this.bindFB = bindFB;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Writes eight properties; third, nickname, and phone are not included. With every field at
     * its default, the result is
     * {"userId":"","email":"","token":"","sign":"","tokenExpire":"","invitationFromUid":"","invitationFromPlatformId":"","bindFB":false}.
     * Properties appear in the order they are added.
     */
    public String getJsonResult(){
        JsonObject js = new JsonObject();
        js.addProperty("userId", userId);
        js.addProperty("email",email);
        js.addProperty("token",token);
        js.addProperty("sign",sign);
        js.addProperty("tokenExpire",tokenExpire);
        js.addProperty("invitationFromUid",invitationFromUid);
        js.addProperty("invitationFromPlatformId",invitationFromPlatformId);
        js.addProperty("bindFB",bindFB);
        return js.toString();
    }
}
