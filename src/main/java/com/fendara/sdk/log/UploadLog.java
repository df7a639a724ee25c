/*
 * Sends log text to a URL as an HTTP POST, starting a new thread for each call. A send counts as
 * successful only when the JSON reply has errorCode "0". After each send, a synchronized follow-up
 * either replays a backlog file or appends the text to it. Action logs use log/action.log, which
 * is replayed line by line, and crash logs use log/crash.log, which is replayed in one request.
 * Every caller shares the one object from getInstance, so the synchronized follow-ups hold a
 * single lock and run one at a time across threads.
 */
package com.fendara.sdk.log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UploadLog {

	static UploadLog instance;
	private final static String CHARSET = "utf-8"; // 设置编码
	/** 设置超时时间 */
	private final static int TIME_OUT = 10 * 1000; // 超时时间
	private final static String TAG = "UploadLog";

	/**
	 * Synchronized so that two threads cannot create two instances, which would give the follow-up
	 * methods two separate locks.
	 */
	public static synchronized UploadLog getInstance() {
		if (instance == null) {
			instance = new UploadLog();
		}
		return instance;
	}

	/**
	 * 提交log日志
	 * 
	 * @param logStr
	 * @param defaultLocalDir
	 */
	public void uploadLog(final String logStr, final String requestURL, final String defaultLocalDir) {
		// There is no pool, so each call starts its own thread. The caller is never told the
		// result; it only decides whether the backlog is replayed or extended.
		new Thread() {
			@Override
			public void run() {
				boolean result = UploadLog.this.upload(logStr, requestURL);
				// 根据上传结果补传或保存到本地文件
				UploadLog.this.afterUploadLog(result, logStr, requestURL, defaultLocalDir);
			}
		}.start();
	}

	private boolean upload(String logStr, String requestURL) {
		int response_code = 0;
		String response_Json_str = "";
		// Stays false unless the reply parses and has errorCode "0". Any exception on the way,
		// such as a timeout, a bad URL or unparsable JSON, leads to the catch and returns false.
		Boolean upload_sign = false;
		try {
			URL url = new URL(requestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			/* 允许Input、Output，不使用Cache */
			conn.setReadTimeout(TIME_OUT);
			// Connect and read each time out after 10,000 ms.
			conn.setConnectTimeout(TIME_OUT);
			// 允许输入输出流
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// 不允许使用缓存
			conn.setUseCaches(false);
			// 使用POST方法
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("connection", "keep-alive");

			// 要上传的字节流类型
			conn.setRequestProperty("Content-Type", "application/zip");
			// Null or empty text returns false before the output stream is opened, so no request
			// body is sent.
			if (logStr == null || logStr.equals("")) {
				return false;
			}
			// The body is the text's UTF-8 bytes, written raw with no form fields.
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

			InputStream is = new ByteArrayInputStream(logStr.getBytes("UTF-8"));

			// Copies in 1024-byte chunks. For example, a 2500-byte log is written as 1024, 1024
			// and 452 bytes.
			byte[] bytes = new byte[1024];
			int len = 0;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			dos.flush();

			// This sends the request and waits. Success is decided only by the JSON body. For a
			// status of 400 or above, getInputStream throws, which ends in the catch with false.
			response_code = conn.getResponseCode();

			// 读取服务端返回
			InputStream res_is = conn.getInputStream();
			StringBuffer sb = new StringBuffer();
			int ch;
			while ((ch = res_is.read()) != -1) {
				sb.append((char) ch);
			}
			res_is.close();
			conn.disconnect();
			response_Json_str = sb.toString();
			JSONObject jsonObject = new JSONObject(response_Json_str);

			String errorcode = jsonObject.getString("errorCode");

			if ("0".equals(errorcode)) {
				upload_sign = true;
			}

		} catch (Exception e) {
			android.util.Log.e(TAG, "upload log error");
		}
		return upload_sign;
	}

	/**
	 * After a successful upload, resends each non-empty line of log/action.log. After a failed
	 * one, appends logStr as a new line to that file. Uploads of separate threads take turns here,
	 * so none reads, appends to or deletes the file while another does.
	 */
	private synchronized void afterUploadLog(boolean result, String logStr, String requestURL, String defaultLocalDir) {
		// Backlog files live in a "log" subdirectory of the caller's directory.
		String tempDir = defaultLocalDir + File.separator + "log";
		try {
			File logFile = new File(tempDir + File.separator + "action.log");

			if (result) {
				if (logFile.exists()) {
					// 上传成功
					FileReader fr;
					fr = new FileReader(logFile);

					BufferedReader br = new BufferedReader(fr);

					String line;
					// True only while every non-empty line sent so far succeeded. The file is
					// deleted when all of them succeed.
					boolean upload_result = true;
					while ((line = br.readLine()) != null) {
						// 若每行数据不为空，对每条数据进行提交
						if (!line.equals("")) {
							// Because &= evaluates both sides, every line is still sent after a
							// failure. For example, if A succeeds, B fails and C succeeds, all
							// three are sent, the flag ends false and the file is kept, so A and C
							// are sent again next time. Lines go to the URL of the upload that
							// just succeeded.
							upload_result &= this.upload(line, requestURL);
						}
					}

					br.close();
					fr.close();

					// 若每次提交都成功，则删除文件
					if (upload_result && logFile.isFile()) {

						// The file is removed only when every line was accepted. Otherwise it is
						// kept whole.
						logFile.delete();
					}
				}
			} else {
				// 上传失败，保存log到文件中
				// 判断tempDir是否存在（单独判断文件只能生成文件类型，无法生成目录类型），不存在则新建
				if (!logFile.exists()) {
					File logDir = new File(tempDir);
					if (!logDir.exists()) {

						logDir.mkdir();
					}
					logFile = new File(tempDir + File.separator + "action.log");
				}

				// Opened in append mode so the earlier backlog is kept. The line separator that
				// follows makes each saved entry one line for readLine during replay.
				FileOutputStream fos = new FileOutputStream(logFile, true);
				fos.write(logStr.getBytes());
				fos.write(System.getProperty("line.separator").getBytes());
				fos.close();
			}
		} catch (IOException e) {
			android.util.Log.e(TAG, "afterUploadLog error");
		}
	}

	/**
	 * 提交crash，log
	 * 
	 * @param logStr
	 * @param defaultLocalDir
	 */
	public void uploadCrashLog(final String logStr, final String requestURL, final String defaultLocalDir) {
		// Same pattern as uploadLog, but the follow-up uses crash.log.
		new Thread() {
			@Override
			public void run() {
				boolean result = UploadLog.this.upload(logStr, requestURL);
				// 根据上传结果补传或保存到本地文件
				UploadLog.this.afterUploadCrashLog(result, logStr, requestURL, defaultLocalDir);
			}
		}.start();
	}

	protected synchronized void afterUploadCrashLog(boolean result, String logStr, String requestURL, String defaultLocalDir) {
		String tempDir = defaultLocalDir + File.separator + "log";
		try {
			File logFile = new File(tempDir + File.separator + "crash.log");

			if (result) {
				if (logFile.exists()) {
					FileReader fr;
					fr = new FileReader(logFile);

					BufferedReader br = new BufferedReader(fr);

					String line;
					String content = "";
					// Rebuilds the file with "\n" after each line, so the saved entries "x" and
					// "y" are sent as "x\ny\n" in one request.
					while ((line = br.readLine()) != null) {
						// 拼接文件中的所有行，一次性提交
						content += line + "\n";
					}

					// The whole backlog is sent once. On failure, the file stays and is tried
					// again after the next successful crash upload.
					boolean upload_result = this.upload(content, requestURL);
					br.close();
					fr.close();

					// 如果文件内容上传成功，删除文件
					if (upload_result && logFile.isFile()) {
						logFile.delete();
					}
				}
			} else {
				// 判断tempDir是否存在（单独判断文件只能生成文件类型，无法生成目录类型），不存在则新建
				if (!logFile.exists()) {
					File logDir = new File(tempDir);
					if (!logDir.exists()) {

						logDir.mkdir();
					}
					logFile = new File(tempDir + File.separator + "crash.log");
				}

				FileOutputStream fos = new FileOutputStream(logFile, true);
				fos.write(logStr.getBytes());
				fos.write(System.getProperty("line.separator").getBytes());
				fos.close();
			}
		} catch (IOException e) {
			// Unlike the action-log follow-up, IOExceptions here print a stack trace instead of
			// logging under TAG.
			e.printStackTrace();
		}
	}

}
