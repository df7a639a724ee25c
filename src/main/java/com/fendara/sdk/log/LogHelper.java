/*
 * Routes log text to the UploadLog singleton with a target URL constant. Statistics and H5 logs
 * are encrypted with SimpleCrypto first, while crash logs are passed on unchanged. Each method
 * returns at once, because the upload and the saving to a backlog file happen on a thread started
 * by UploadLog.
 */
package com.fendara.sdk.log;

import com.fendara.sdk.util.Constants;
import com.fendara.sdk.util.SimpleCrypto;

import java.text.SimpleDateFormat;

/**
 * 用于上传log
 */
public class LogHelper {
	/**
	 * log类型：注册
	 */
	public static final String LOGEVENT_REGISTER = "register";
	/**
	 * log类型：安装
	 */
	public static final String LOGEVENT_INSTALL = "install";
	/**
	 * log类型：崩溃
	 */
	public static final String LOGTYPE_CRASH = "crash";
	/**
	 * log类型：动作
	 */
	public static final String LOGTYPE_ACTION = "action";
	/**
	 * log类型：登录成功
	 */
	public static final String LOGEVENT_LOGINSUCCESS = "loginSuccess";
	/**
	 * log类型：下线
	 */
	public static final String LOGEVENT_OFFLINE = "offLine";
	private static SimpleDateFormat sdf = new SimpleDateFormat("MM-dd kk:mm:ss.SSS");

	/**
	 * 统计上传
	 * 
	 * @param logstr
	 */
	public static void logUpload(String logstr, String defaultLocalDir) {
		// Null or empty text is dropped before any encryption, thread or network work.
		if (logstr == null || logstr.equals("")) {
			return;
		}
		// Any exception from encryption or from starting the upload is swallowed, so the caller
		// never learns of it. Network failures are handled later by UploadLog writing the text to
		// its backlog file.
		try {
			String paramsString = SimpleCrypto.getInstance().encrypt(logstr);
			UploadLog.getInstance().uploadLog(paramsString, Constants.URL_ACTIONLOG, defaultLocalDir);
		} catch (Exception e) {
			
		}
	}

	/**
	 * 统计H5
	 * 
	 * @param logstr
	 */
	public static void logUploadH5(String logstr, String defaultLocalDir) {
		if (logstr == null || logstr.equals("")) {
			return;
		}
		try {
			String paramsString = SimpleCrypto.getInstance().encrypt(logstr);
			UploadLog.getInstance().uploadLog(paramsString, Constants.URL_ACTIONLOGALL, defaultLocalDir);
		} catch (Exception e) {
			
		}
	}
	
	public static void crashlog(String logstr, String defaultLocalDir) {
		if (logstr == null || logstr.equals("")) {
			return;
		}
		// Unlike the two methods above, this does no encryption and has no catch.
		UploadLog.getInstance().uploadCrashLog(logstr, Constants.URL_CRASHLOG, defaultLocalDir);
	}

	private void log() {

	}

}
