/*
 * Shared string constants for the SDK: SharedPreferences keys for device, install-source and ad
 * identifiers, third-party login-way names, server endpoints and event names. All endpoints except
 * URL_INITDATA join a path to one of FendaRaApi.FENDARA_URL, FENDARA_AdvURL, FENDARA_LogURL or
 * FENDARA_PayURL. Only the advertising path adds its own leading slash; the others are appended
 * directly to their base. As static final fields, the URLs are fixed when Constants is
 * initialized, so a base value changed afterwards is not reflected in them.
 */
package com.fendara.sdk.util;

import com.fendara.sdk.platform.FendaRaApi;

/**
 * 常量类
 * 
 * 
 */
public class Constants {
	/******* 存储配置信息 ********/
	// 登录方式
	public static final String LOGIN_WAY = "sdkloginway";
	// 手机IMEI
	public static final String PRE_IMEI = "imei";
	// 手机分辨率
	public static final String PRE_DPI = "dpi";
	// 国家
	public static final String PRE_COUNTRY = "country";
	// 包名
	public static final String PRE_PACKAGENAME = "packagename";
	// 版本名
	public static final String PRE_VERSIONNAME = "versionname";
	// 版本号
	public static final String PRE_VERSIONCODE = "versioncode";

	// AppsFlyer安装来源
	public static final String PLATFORM_APPSFLYERSOURCE = "AppsFlyerInstallSource";
	// AppsFlyer用户ID
	public static final String PLATFORM_APPSFLYERUSERID = "AppsFlyerUserId";
	// 广告ID
	public static final String PLATFORM_ADID = "adid";
	// Android ID
	public static final String PLATFORM_ANDROIDID = "androidid";

	/******* 登录方式 ********/
	public static final String THIRDLOGIN_FACEBOOK = "FACEBOOK";
	/**
	 * Like the Facebook entry, each login-way value is the upper-case provider name; Java string
	 * equality is case-sensitive, so any comparison against them must match that case.
	 */
	public static final String THIRDLOGIN_TWITTER = "TWITTER";
	public static final String THIRDLOGIN_GOOGLE = "GOOGLE";

	/******* URL ********/
	// 获取广告配置信息
	public static final String URL_ADVCONFIG = FendaRaApi.FENDARA_AdvURL + "/getadvertising";
	// 初始化数据
	public static final String URL_INITDATA = "";
	// 获取UUID
	public static final String URL_ANDGETUUID = FendaRaApi.FENDARA_URL + "Andgetuuid";
	// 第三方登录
	public static final String URL_THIRDPARTY = FendaRaApi.FENDARA_URL + "thirdparty";
	// 注册
	public static final String URL_REG = FendaRaApi.FENDARA_URL + "reg";
	// 快速注册
	public static final String URL_QUICKREG = FendaRaApi.FENDARA_URL + "quickreg";
	// 登录
	public static final String URL_LOGIN = FendaRaApi.FENDARA_URL + "login";
	// 验证
	public static final String URL_VERIFY = FendaRaApi.FENDARA_URL + "verify";
	// 重置密码
	public static final String URL_RESETPW = FendaRaApi.FENDARA_URL + "resetpassword";
	// 第三方注册登录
	public static final String URL_THIRDPARTYREG = FendaRaApi.FENDARA_URL + "thirdpartyreg";
	// 绑定第三方账户
	public static final String URL_BINDTHIRDPARTY = FendaRaApi.FENDARA_URL + "bindthirdparty";
	// 绑定账户
	public static final String URL_BIND = FendaRaApi.FENDARA_URL + "bind";
	// 快速登录
	public static final String URL_QUICKLOGIN = FendaRaApi.FENDARA_URL + "quicklogin";
	// 更改密码
	public static final String URL_CHANGEPASSWORD = FendaRaApi.FENDARA_URL + "changepassword";
	// 好友
	public static final String URL_FRIEND = FendaRaApi.FENDARA_URL + "friend";
	// 设置邀请码
	public static final String URL_INVITATION = FendaRaApi.FENDARA_URL + "invitation";
	// 发送验证邮箱
	public static final String URL_SENDVERIFYEMAIL = FendaRaApi.FENDARA_URL + "verifyemail/send";

	// 收集操作日志
	public static final String URL_ACTIONLOG = FendaRaApi.FENDARA_LogURL + "getclientlog";
	// 收集全部操作日志
	public static final String URL_ACTIONLOGALL = FendaRaApi.FENDARA_LogURL + "getclientlogall";
	// 收集崩溃日志
	public static final String URL_CRASHLOG = FendaRaApi.FENDARA_LogURL + "getclienterrorlog";
	// 记录游戏数据
	public static final String URL_RECORDLEVEL = FendaRaApi.FENDARA_LogURL + "recordlevel";

	// 生成订单
	public static final String URL_PAY_REGORDER = FendaRaApi.FENDARA_PayURL + "order/regOrder";
	// 获取支持支付方式
	public static final String URL_PAY_GETPAYMETHOD = FendaRaApi.FENDARA_PayURL + "order/getPayMethod";
	// 确认订单
	public static final String URL_PAY_GOOGLECONFIRMORDER = FendaRaApi.FENDARA_PayURL + "order/confirmOrder";
	// 获取订单列表
	public static final String URL_PAY_GETORDERLIST = FendaRaApi.FENDARA_PayURL + "order/getOrderList";

	// 手机号注册
	public static final String URL_REGPHONE = FendaRaApi.FENDARA_URL + "hreg";
	// 手机号登录
	public static final String URL_LOGINPHONE = FendaRaApi.FENDARA_URL + "hlogin";
	// 手机号绑定
	public static final String URL_BINDPHONE = FendaRaApi.FENDARA_URL + "hbind";
	// 手机号验证
	public static final String URL_VERIFYPHONE = FendaRaApi.FENDARA_URL + "hverify";
	// 手机号重置密码
	public static final String URL_RESETPWPHONE = FendaRaApi.FENDARA_URL + "hresetpassword";
	// 补充账号信息
	public static final String URL_BINDNOPW = FendaRaApi.FENDARA_URL + "haddinfo";

	// 登陆成功
	public static final String EVENT_LOGIN = "EVENT_LOGIN";
	// 注册成功
	public static final String EVENT_SINGUP = "EVENT_SINGUP";
	// 快速开始成功
	public static final String EVENT_QUICKSTART = "EVENT_QUICKSTART";

}
