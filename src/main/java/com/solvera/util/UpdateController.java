/*
 * Asks the data server for its version record through DataApplication's getDataFun and saves the
 * record's url to the user preferences. It then compares the record's versionCode with the
 * installed one. A higher code raises a confirm dialog whose yes opens the url in a viewer;
 * otherwise the result is only shown when the caller asked for it. Any parse or lookup failure in
 * the answer goes through the same onError as a failed request.
 */
package com.solvera.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.asynchttp.RequestParams;
import com.solvera.DataApplication;

import org.json.JSONObject;

/**
 * 版本更新: asks the data server for the newest version and offers it when it is newer than this
 * app; the app's link is kept under "url" in UserSharedPreferences.
 */
public class UpdateController {
	private final Context context;

	public UpdateController(Context context) {
		this.context = context;
	}

	/**
	 * @param showResult whether "up to date" and failures are said; a newer version is always
	 *            offered
	 */
	public void checkUpdateInfo(final boolean showResult) {
		RequestParams params = new RequestParams();
		params.put("method", "queryVersion");
		DataApplication.getApp().getDataFun(context, params, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String body) {
				try {
					JSONObject version = new JSONObject(body).getJSONObject("data");
					final String url = version.getString("url");
					// The url is saved before the version comparison, so it is refreshed even when
					// no update is offered.
					UserSharedPreferences.initConfig(context).edit().putString("url", url).commit();
					int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					// Only a strictly higher code offers the update; an equal code counts as
					// current.
					if (version.getInt("versionCode") > current) {
						AndroidUtil.confirmDialog(context, "发现新版本" + version.optString("versionName") + ",是否更新?",
								new AndroidCallBack.BooleanCallback() {
									@Override
									public void setBoolean(boolean flag) {
										if (flag) {
											context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
										}
									}
								});
					} else if (showResult) {
						AndroidUtil.Message(context, "已是最新版本");
					}
				} catch (Exception e) {
					// A missing data, url or versionCode key, or a failed package lookup, ends
					// here and counts as a failed check.
					onError(e.getMessage());
				}
			}

			@Override
			public void onError(String msg) {
				if (showResult) {
					AndroidUtil.Message(context, "版本检测失败");
				}
			}
		});
	}
}
