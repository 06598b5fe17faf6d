package com.android.asynchttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the HTTP helper library's request parameters, which no registry serves: the
 * key/value pairs of one request, in the order they were put, and their url-encoded form.
 */
public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/** A null value is left out of the request. */
	public void put(String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}

	/** The pairs as application/x-www-form-urlencoded text, e.g. "method=a&page=1". */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
