package com.fendara.sdk.listener;

import com.fendara.sdk.bean.JFLoginResult;

/**
 * Unlike FendaRaResultCallback, implementers must supply all five methods.
 */
public interface OnAuthenListener {
	public void onLoginCancel();
	public void onLoginSuccess(JFLoginResult loginResult);
	public void onLogOut();
	public void onMoreGame(String data);
	public void onWebSite(String data);
}
