/*
 * Declares the two callback shapes passed around the code: one for a finished network request and
 * one for a yes-or-no dialog answer.
 */
package com.solvera.util;

/**
 * 回调接口
 */
public class AndroidCallBack {
	/** 网络请求回调: onBack gets the body of an HTTP 200 answer, onError anything else. */
	public interface HttpCallback {
		void onBack(String body);

		void onError(String msg);
	}

	/** 对话框回调: true when the user confirmed. */
	public interface BooleanCallback {
		void setBoolean(boolean flag);
	}
}
