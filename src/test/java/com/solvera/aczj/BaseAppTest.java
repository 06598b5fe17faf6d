/*
 * Sends requests through the app's getDataFun to the stub server, and checks that an answer
 * reaches onBack and that a refusal reaches onError with the server's body.
 */
package com.solvera.aczj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.asynchttp.RequestParams;
import com.solvera.DataApplication;
import com.solvera.util.AndroidCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BaseAppTest extends AppTest {
	/**
	 * JUnit makes a new instance for each test, so both start as null, and the first callback ends
	 * the wait in send.
	 */
	private String body, error;

	private void send(String... pairs) {
		RequestParams params = new RequestParams();
		// The arguments come as name then value, so their count has to be even.
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		DataApplication.getApp().getDataFun(RuntimeEnvironment.getApplication(), params,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						body = json;
					}

					@Override
					public void onError(String msg) {
						error = msg;
					}
				});
		waitFor(() -> body != null || error != null);
	}

	@Test
	public void productListComesBackFromTheDataServer() throws Exception {
		send("method", "queryProductList", "page", "1", "pageSize", "10", "typeId", "4", "cityId", null);
		assertNull(error);
		JSONObject list = new JSONObject(body);
		assertEquals(2, list.getInt("amount"));
		assertEquals("滇池商务酒店", list.getJSONArray("data").getJSONObject(0).getString("productname"));
	}

	@Test
	public void refusedRequestReachesOnError() {
		send("method", "queryStoreInfo", "objectId", "9999");
		assertNull(body);
		// The refused request's raw JSON body arrives as the error message.
		assertEquals("{\"error\": \"no productId 9999\"}", error);
	}
}
