package com.fendara.sdk.bean;

/**
 * Account data answered by the server after a successful account binding.
 */
public class BindResult {

	/**
	 * Plain holder: every field is text and stays null until its setter is called. Nothing here
	 * checks or parses the values, including tokenExpire and third.
	 */
	private String userId;
	private String email;
	private String nickname;
	private String sign;
	private String token;
	private String tokenExpire;
	//已绑定的第三方账号（JSON 文本）
	private String third;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenExpire() {
		return tokenExpire;
	}

	public void setTokenExpire(String tokenExpire) {
		this.tokenExpire = tokenExpire;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}
}
