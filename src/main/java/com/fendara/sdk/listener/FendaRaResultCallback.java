/*
 * Abstract base for login, bind and pay outcomes, each with a cancel, a success carrying a result
 * object, and an error carrying a message string. Every method has an empty default body, so a
 * subclass overrides only the outcomes it cares about.
 */
package com.fendara.sdk.listener;

import com.fendara.sdk.bean.BindResult;
import com.fendara.sdk.bean.JFLoginResult;
import com.fendara.sdk.bean.PayResult;

/**
 * 回调结果类，应用获取执行操作后的结果，例如：登录，支付，绑定等回调结果
 */
public abstract class FendaRaResultCallback {

	/*
	 * **********Login start******************
	 */
	public void onLoginCancel() {

	}

	/**
	 * An outcome that a subclass does not override is dropped without any effect.
	 */
	public void onLoginSuccess(JFLoginResult account) {

	}

	public void onLoginError(String error) {

	}

	/*
	 * **********Login end********************
	 */

	/*
	 * ******************************bind*****************
	 */
	public void onBindCancel() {

	}

	public void onBindSuccess(BindResult account) {

	}

	public void onBindError(String error) {

	}

	/*
	 * ******************************bind*****************
	 */

	/*
	 * ******************************pay*****************
	 */

	public void onPayCancel() {

	}

	public void onPaySuccess(PayResult result) {

	}

	public void onPayError(String error) {

	}

	/*
	 * ******************************pay*****************
	 */

}
