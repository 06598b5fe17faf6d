/*
 * Shows one booking. onCreate sends a queryBuyinfo request with the id extra through
 * DataApplication's data access, and the callback fills the detail views from the answer's data
 * object. The order number, quantity and total price go through format strings; the name, phone
 * and buyinfo are shown as they come.
 */
package com.solvera.aczj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.asynchttp.RequestParams;
import com.solvera.DataApplication;
import com.solvera.aczj.R;
import com.solvera.base.BaseActivity;
import com.solvera.util.AndroidCallBack;

import org.json.JSONObject;

/**
 * 预定详情 of the booking in the id extra.
 */
public class BookQueryDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_book_detail);
		((ImageView) findViewById(R.id.back_btn)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.head_title)).setText(getStr(R.string.p_my_book_detail_home));
		// The request is sent on every creation, so a recreated screen asks the server again.
		RequestParams params = new RequestParams();
		params.put("method", "queryBuyinfo");
		params.put("id", getIntent().getStringExtra("id"));
		DataApplication.getApp().getDataFun(this, params, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					// getJSONObject throws when data is missing or not an object, and the catch
					// then toasts the parse message. optString gives "" for each absent field,
					// which leaves that view empty.
					JSONObject book = new JSONObject(json).getJSONObject("data");
					setText(R.id.name, book.optString("name"));
					setText(R.id.order_no, getString(R.string.p_mybook_no, book.optString("orderNo")));
					setText(R.id.buy_num, getString(R.string.p_mybook_number, book.optString("buynum")));
					setText(R.id.all_price, getString(R.string.h_company_detail_price_value, book.optString("totalprice")));
					setText(R.id.user_phone, book.optString("moible"));
					setText(R.id.buyinfo, book.optString("buyinfo"));
				} catch (Exception e) {
					toast(e.getMessage());
				}
			}

			@Override
			public void onError(String msg) {
				toast("数据加载失败");
			}
		});
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
