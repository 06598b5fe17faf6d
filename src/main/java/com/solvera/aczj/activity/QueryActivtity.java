/*
 * Searches products. The submit button runs doSearch, which sends a queryProductList request with
 * the trimmed text and the typeId extra. It then rebuilds the shared list from the answer and
 * tells CompanyListAdapter to redraw. Each row map carries id, img, aboutWe and name, the keys the
 * adapter reads, and a tap on a row opens ModelEighteenDetailActivity with that row's id.
 */
package com.solvera.aczj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.asynchttp.RequestParams;
import com.solvera.DataApplication;
import com.solvera.aczj.R;
import com.solvera.adapter.CompanyListAdapter;
import com.solvera.base.BaseActivity;
import com.solvera.util.AndroidCallBack;
import com.solvera.util.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索: finds products by name or introduction, within the typeId extra when there is one.
 */
public class QueryActivtity extends BaseActivity {
	EditText searchEdit;
	/**
	 * The adapter holds this list by reference, so it is filled in place and never replaced.
	 */
	ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	CompanyListAdapter listAdapter;
	String typeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query);
		// typeId is null when the screen was opened without the extra.
		typeId = getIntent().getStringExtra("typeId");
		((ImageView) findViewById(R.id.back_btn)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.head_title)).setText(getStr(R.string.h_search_home));
		searchEdit = (EditText) findViewById(R.id.search_et);
		ListView listView = (ListView) findViewById(R.id.list_id);
		listAdapter = new CompanyListAdapter(this, list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(QueryActivtity.this, ModelEighteenDetailActivity.class)
						.putExtra("id", list.get(position).get("id").toString()));
			}
		});
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
	}

	private void doSearch() {
		String search = searchEdit.getText().toString().trim();
		if (isNull(search)) {
			toast("请输入搜索内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("method", "queryProductList");
		// Only page 1 with pageSize 20 is requested; no later page is ever asked for.
		params.put("page", "1");
		params.put("pageSize", "20");
		params.put("queryStr", search);
		params.put("typeId", typeId);
		DataApplication.getApp().getDataFun(this, params, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					JSONArray rootJson = new JSONObject(json).getJSONArray("data");
					// The old results are cleared only after the data array is found, so an answer
					// without it keeps the previous results on screen.
					list.clear();
					for (int i = 0; i < rootJson.length(); i++) {
						JSONObject item = rootJson.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", item.optString("productId"));
						map.put("img", item.optString("logoimg"));
						map.put("aboutWe", item.optString("introduction"));
						map.put("name", item.optString("productname"));
						list.add(map);
					}
					listAdapter.notifyDataSetChanged();
					// The adapter is notified even for an empty list, so the old rows disappear
					// before the toast.
					if (list.isEmpty()) {
						toast("没有找到相关产品");
					}
				} catch (Exception e) {
					AndroidUtil.Message(QueryActivtity.this, e.getMessage());
				}
			}

			@Override
			public void onError(String msg) {
				AndroidUtil.Message(QueryActivtity.this, "数据加载失败");
			}
		});
	}
}
