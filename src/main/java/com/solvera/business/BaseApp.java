/*
 * Sends data requests to the server named by the data_server_url resource and reads grouped unit
 * lists from array resources. getDataFun and PostData both go through request, which encodes the
 * params once, runs the call on a new thread and posts the outcome through one shared main-looper
 * handler, so callbacks may touch views. GET appends the query after a question mark, while POST
 * sends it as a UTF-8 form body. getUnitList merges several parallel arrays, column by column,
 * into one map per unit.
 */
package com.solvera.business;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;

import com.android.asynchttp.RequestParams;
import com.solvera.aczj.R;
import com.solvera.util.AndroidCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据访问: requests to the data server at data_server_url, and the unit lists of the resources.
 */
public class BaseApp {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BaseApp(Context context) {
		this.context = context;
	}

	/** GET 请求 */
	public void getDataFun(Context context, RequestParams params, AndroidCallBack.HttpCallback callback) {
		request("GET", params, callback);
	}

	/** POST 请求 (form) */
	public void PostData(Context context, RequestParams params, AndroidCallBack.HttpCallback callback) {
		request("POST", params, callback);
	}

	/**
	 * Sends the params off the main thread; on the main thread, onBack gets the body of an HTTP 200
	 * answer, onError a message for any other status or no answer.
	 */
	private void request(final String method, final RequestParams params,
			final AndroidCallBack.HttpCallback callback) {
		final String url = context.getString(R.string.data_server_url);
		new Thread() {
			@Override
			public void run() {
				// status stays 0 when the call throws before an answer arrives, and the ok test
				// below treats 0 as a failure.
				int status = 0;
				String body;
				try {
					String query = params.getParamString();
					HttpURLConnection conn = (HttpURLConnection) new URL(
							"GET".equals(method) ? url + "?" + query : url).openConnection();
					// Connect and read waits are capped at 10 and 20 seconds; exceeding either
					// throws into the catch below.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					if ("POST".equals(method)) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(query.getBytes("UTF-8"));
						out.close();
					}
					status = conn.getResponseCode();
					// A non-200 answer reads the error stream, which may be null. The message is
					// then just the status, e.g. "HTTP 404".
					InputStream in = status == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? "HTTP " + status : read(in);
				} catch (Exception e) {
					body = e.toString();
				}
				final boolean ok = status == HttpURLConnection.HTTP_OK;
				final String result = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callback.onBack(result);
						} else {
							callback.onError(result);
						}
					}
				});
			}
		}.start();
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/**
	 * The units of one group: fun_array[part] names the group, whose arrays are named group_info
	 * for each info of activity_info (id, name, activity, icon). One map per unit, keyed by those
	 * infos; the icon is a Drawable, the others Strings.
	 */
	public List<Map<String, Object>> getUnitList(int part, Context context) {
		Resources res = context.getResources();
		String group = res.getStringArray(R.array.fun_array)[part];
		String[] infos = res.getStringArray(R.array.activity_info);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < infos.length; i++) {
			// Resource names are built at run time: a group home and an info id give the array
			// home_id. A missing array gives identifier 0, and obtainTypedArray then throws.
			TypedArray values = res.obtainTypedArray(res.getIdentifier(group + "_" + infos[i],
					"array", context.getPackageName()));
			for (int j = 0; j < values.length(); j++) {
				// Maps are created on demand, so a longer array adds maps that shorter arrays
				// leave without their keys. For example, arrays of lengths 3, 3, 2 and 3 give
				// three maps, and the third lacks the third info.
				if (list.size() <= j) {
					list.add(new HashMap<String, Object>());
				}
				list.get(j).put(infos[i], i == infos.length - 1 ? values.getDrawable(j) : values.getString(j));
			}
			values.recycle();
		}
		return list;
	}
}
