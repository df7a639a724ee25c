package com.fendara.sdk.listener;

/**
 * 异步请求结果接口
 */
public interface OnRequestResultListener {
	
	/**
	 * 当异步请求成功后回调
	 */
    void onSuccess(String result);
}
