/*
 * Static front for platform logging and log upload. The d/e/i/v/w methods forward to
 * android.util.Log only while the debug switch is on. The switch starts true, and no method here
 * sets it false. The crash, ue, u and uH5 methods do no logging themselves and only pass text and
 * a local directory to LogHelper, which uploads it on a background thread.
 */
package com.fendara.sdk.log;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

public class Log {
	/**
	 * The level constants 0 to 4 match the range documented for setLevel.
	 */
	public static final int VERBOSE = 0;

    public static final int DEBUG = 1;

    public static final int INFO = 2;

    public static final int WARN = 3;

    public static final int ERROR = 4;

    /**
     * Read through is_DEBUG by every output method on each call, so a change takes effect on the
     * next message.
     */
    private static boolean _DEBUG = true;
    /**
     * 是否需要合并上传
     */
    private static boolean _UPLOAD = true;

    /**
     * 日志等级 默认是开发模式 debug
     */
    private static int level = DEBUG;

    private static final String hexDigits = "0123456789abcdef";

    public static final void d(String tag, String msg) {
        if (is_DEBUG())
            android.util.Log.d(tag, msg);
    }

    public static final void d(String tag, String msg, Throwable tr) {
        if (is_DEBUG())
            android.util.Log.d(tag, msg, tr);
    }

    public static final void e(String tag, String msg) {
        if (is_DEBUG())
            android.util.Log.e(tag, msg);
    }

    public static final void e(String tag, String msg, Throwable tr) {
        if (is_DEBUG())
            android.util.Log.e(tag, msg, tr);
    }

    public static final void i(String tag, String msg) {
        if (is_DEBUG())
            android.util.Log.i(tag, msg);
    }

    public static final void i(String tag, String msg, Throwable tr) {
        if (is_DEBUG())
            android.util.Log.i(tag, msg, tr);
    }

    public static final void v(String tag, String msg) {
        if (is_DEBUG())
            android.util.Log.v(tag, msg);
    }

    public static final void v(String tag, String msg, Throwable tr) {
        if (is_DEBUG())
            android.util.Log.v(tag, msg, tr);
    }

    public static final void w(String tag, String msg) {
        if (is_DEBUG())
            android.util.Log.w(tag, msg);
    }

    public static final void w(String tag, String msg, Throwable tr) {
        if (is_DEBUG())
            android.util.Log.w(tag, msg, tr);
    }

    /**
     * 上传程序崩溃log
     * 
     * @param logstr
     * @param defaultLocalDir
     */
    public static void crash(String logstr, String defaultLocalDir) {
        // crash and ue behave the same. The text goes to the crash URL without encryption, and a
        // failed send is kept under defaultLocalDir/log/crash.log.
        LogHelper.crashlog(logstr, defaultLocalDir);
    }

    /**
     * 上传程序崩溃log
     * 
     * @param logstr
     * @param defaultLocalDir
     */
    public static void ue(String logstr, String defaultLocalDir) {
        LogHelper.crashlog(logstr, defaultLocalDir);
    }

    /**
     * 上传统计log
     * 
     * @param logstr
     * @param defaultLocalDir
     */
    public static void u(String logstr, String defaultLocalDir) {
        // u and uH5 encrypt the text first and differ only in the target URL. A failed send from
        // either is appended to the same defaultLocalDir/log/action.log.
        LogHelper.logUpload(logstr, defaultLocalDir);
    }
    
    /**
     * 上传H5统计log
     * 
     * @param logstr
     * @param defaultLocalDir
     */
    public static void uH5(String logstr, String defaultLocalDir) {
        LogHelper.logUploadH5(logstr, defaultLocalDir);
    }

    private static PrintStream logOutput = null;

    /**
     * Decodes length bytes starting at offset as US-ASCII. For example, {72, 105} with offset 0
     * and length 2 gives "Hi". Bytes above 127 become replacement characters. A bad offset or
     * length throws from the String constructor, because only the encoding exception is caught.
     */
    public final static String dumpAscii(byte[] data, int offset, int length) {
        String asciiEncoded;
        try {
            asciiEncoded = new String(data, offset, length, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            asciiEncoded = "Can not decode as US-ASCII.";
        }
        return asciiEncoded;
    }

    /**
     * 获取日志开关。
     * 
     * @return
     */
    public static boolean is_DEBUG() {
        return _DEBUG;
    }

    /**
     * @return the _UPLOAD
     */
    public static boolean is_UPLOAD() {
        return _UPLOAD;
    }

    /**
     * 设置日志开关。
     * 
     */
    public static void setDebugMode() {
        Log._DEBUG = true;
    }

    /**
     * 打开合并上传开关。
     */
    public static void setUploadMode() {
        _UPLOAD = true;
    }

    /**
     * 设置日志级别。
     * 
     * @param level
     *            0 - 4 依次为 VERBOSE DEBUG INFO WARN ERROR
     */
    public static void setLevel(int level) {
        // Stores the value as given, without checking the range.
        Log.level = level;
    }

    /**
     * 设置日志输出流。
     * 
     * @param file
     *            日志输出流。
     */
    public static void setLogOutput(PrintStream file) {
        logOutput = file;
    }
}
