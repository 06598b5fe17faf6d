/*
 * Shows a paged product list for one category. A horizontal strip holds subcategories fetched from
 * the server, and a pull list is filled page by page with products of the selected subcategory.
 * The intent supplies typeId, cityId and title. queryCompanyTypes loads the subcategories, selects
 * the first and calls getProductList. Picking another subcategory, stopping at the end of the list
 * or pulling to refresh either resets or advances page and requests again. These paths share list,
 * page, sum (the server's reported total) and footer, a loading row that is removed when a
 * response arrives or when all rows are shown.
 */
package com.solvera.aczj.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.asynchttp.RequestParams;
import com.solvera.DataApplication;
import com.solvera.aczj.R;
import com.solvera.adapter.CompanyListAdapter;
import com.solvera.adapter.TitleAdapter;
import com.solvera.base.BaseActivity;
import com.solvera.util.AndroidCallBack;
import com.solvera.util.AndroidUtil;
import com.solvera.view.HorizontalListView;
import com.solvera.view.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelEighteenActivity extends BaseActivity {
	PullListView pullListView;
	private View footer;
	private HorizontalListView hListView;
	ArrayList<Map<String, Object>> list;
	CompanyListAdapter listAdapter;
	int page = 1;
	int pageSize = 10;
	String search = "";
	String typeId = "";
	String subTypeId = "";
	String cityId = "";
	String title = "";
	boolean isLastRow = false;
	private TitleAdapter titleAdapter;
	private List<Map<String, Object>> listTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mode_eighteen_list);
		initData();
		// initData must run first because it creates list and listTitle, which the adapters here
		// are built on.
		initView();
	}

	private void initView() {
		ImageView ivBack = (ImageView) findViewById(R.id.back_btn);
		ivBack.setVisibility(View.VISIBLE);
		ImageView imageButton = (ImageView) findViewById(R.id.image_button);
		imageButton.setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView) findViewById(R.id.head_title);
		tvTitle.setText(title);

		hListView = (HorizontalListView) findViewById(R.id.hlistview);
		// The adapter is given the same listTitle object that queryCompanyTypes later fills. The
		// reassignment below stores that same object again, so the adapter and the field still
		// share one list.
		titleAdapter = new TitleAdapter(this, listTitle, 2);
		hListView.setAdapter(titleAdapter);
		hListView.setOnItemClickListener(itemClickListener);

		pullListView = (PullListView) findViewById(R.id.list_id);
		listAdapter = new CompanyListAdapter(this, list);
		pullListView.setAdapter(listAdapter);
		pullListView.setOnScrollListener(scrollListener);
		pullListView.setOnItemClickListener(listItemClickListener);
		footer = getLayoutInflater().inflate(R.layout.load, null);
		pullListView.addFooterView(footer);

		listTitle = queryCompanyTypes();
	}

	private void initData() {
		list = new ArrayList<Map<String, Object>>();
		listTitle = new ArrayList<Map<String, Object>>();
		typeId = getIntent().getStringExtra("typeId");
		cityId = getIntent().getStringExtra("cityId");
		title = getIntent().getStringExtra("title");
	}

	/**
	 * 跳转搜搜界面
	 */
	public void doImageView(View v) {
		startActivity(
				new Intent(this, QueryActivtity.class).putExtra("type", false)
						.putExtra("typeId", typeId));
	}

	/**
	 * Highlights the tapped subcategory, resets page to 1 and re-adds the footer if a finished
	 * load removed it. It clears the list right away so the old products disappear, then fetches
	 * page 1.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long Id) {
			titleAdapter.setSelectItem(position);
			titleAdapter.notifyDataSetChanged();
			page = 1;
			if (pullListView.getFooterViewsCount() <= 0) {
				pullListView.addFooterView(footer);
			}
			subTypeId = listTitle.get(position).get("id").toString();
			list.clear();
			listAdapter.notifyDataSetChanged();
			getProductList();
		}
	};

	/**
	 * 
	 * @Description: 获取分类
	 */
	private List<Map<String, Object>> queryCompanyTypes() {
		RequestParams params = new RequestParams();
		params.put("method", "queryProductTypes");
		params.put("superTypeId", typeId);
		DataApplication.getApp().getDataFun(this, params,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onError(String msg) {
						AndroidUtil.Message(ModelEighteenActivity.this, "数据加载失败");
						pullListView.removeFooterView(footer);
					}

					@Override
					public void onBack(String json) {
						try {
							JSONObject object = new JSONObject(json);
							// sum briefly holds the subcategory count; each product response
							// overwrites it. A missing or non-numeric amount jumps to the catch,
							// and no product request is made.
							sum = Integer.parseInt(object.getString("amount"));
							JSONArray rootJson = new JSONArray(
									object.optString("data"));
							for (int i = 0; i < rootJson.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", rootJson.optJSONObject(i)
										.optString("id"));
								map.put("title", rootJson.getJSONObject(i)
										.optString("name"));
								listTitle.add(map);
							}
							// With no subcategories, subTypeId stays empty and products are still
							// requested.
							if (listTitle.size() != 0) {
								titleAdapter.setSelectItem(0);
								subTypeId = listTitle.get(0).get("id")
										.toString();
							}
							titleAdapter.notifyDataSetChanged();
							getProductList();
						} catch (Exception e) {
							AndroidUtil.Message(ModelEighteenActivity.this,
									e.getMessage());
						}
					}
				});
		return listTitle;
	}

	/**
	 * @Description: 获取产品列表
	 */
	private void getProductList() {
		RequestParams params = new RequestParams();
		params.put("method", "queryProductList");
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		params.put("queryStr", search);
		params.put("typeId", typeId);
		params.put("subTypeId", subTypeId);
		params.put("cityId", cityId);
		DataApplication.getApp().getDataFun(this, params,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onError(String msg) {
						// The page did not arrive, so the next stop at the end asks for it again.
						page--;
						AndroidUtil.Message(ModelEighteenActivity.this, "数据加载失败");
						pullListView.removeFooterView(footer);
					}

					@Override
					public void onBack(String json) {
						try {
							// A page-1 response replaces the list; any later page is appended.
							if (page == 1) {
								list.clear();
							}
							JSONObject object = new JSONObject(json);
							// Every page response refreshes sum, and the scroll listener uses it
							// to decide whether more pages exist.
							sum = Integer.parseInt(object.getString("amount"));
							JSONArray rootJson = new JSONArray(
									object.optString("data"));
							for (int i = 0; i < rootJson.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", rootJson.optJSONObject(i)
										.optString("productId"));
								map.put("img", "" + rootJson.getJSONObject(i)
										.optString("logoimg"));
								map.put("aboutWe", rootJson.getJSONObject(i)
										.optString("introduction"));
								map.put("name", rootJson.getJSONObject(i)
										.optString("productname"));
								list.add(map);
							}
							listAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							// On a parse failure, page is rolled back so that the same page is
							// requested next time.
							page--;
							AndroidUtil.Message(ModelEighteenActivity.this,
									e.getMessage());
						} finally {
							// Runs after every response, whether it succeeded or failed.
							pullListView.removeFooterView(footer);
						}
					}
				});
	}

	int sum;
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 状态停止
				// getCount includes header and footer rows, so this fires when the last row is
				// visible. page is incremented before the request; with pageSize 10, the second
				// request asks for page 2. It is asked for only when every page asked for so far
				// has arrived and the server reported more rows.
				if (pullListView.getLastVisiblePosition() == pullListView
						.getCount() - 1 && list.size() == page * pageSize && list.size() < sum) {// 判断是否到底部
					page++;
					getProductList();
				}
				// Once the loaded rows equal the server's total, the loading footer is taken off;
				// this also happens when both are zero.
				if (list.size() == sum) {
					pullListView.removeFooterView(footer);
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Passes true only while position 0 is the first visible row, and false otherwise;
			// each scroll callback registers a new listener.
			if (firstVisibleItem == 0) {
				pullListView.setOnRefreshListener(new TopOnRefreshListener(),
						true);
			} else {
				pullListView.setOnRefreshListener(new TopOnRefreshListener(),
						false);
			}

		}
	};

	private class TopOnRefreshListener implements PullListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// 异步处理
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// 刷新listView处理
					list.clear();
					// The footer is re-added only if an earlier response reported rows. The
					// adapter is notified right after the request is sent, so the cleared list is
					// shown at once.
					page = 1;
					pullListView.removeFooterView(footer);
					if (sum > 0) {
						pullListView.addFooterView(footer);
					}
					getProductList();
					listAdapter.notifyDataSetChanged();
					pullListView.onRefreshComplete();// 通知UI，已经结束刷新
				}
			}.execute();
		}
	}

	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long Id) {
			try {
				// Click positions include header rows, so the header count is subtracted to index
				// the list. A click on the footer lands one past the end, and the empty catch
				// swallows the resulting exception.
				int size = pullListView.getHeaderViewsCount();
				startActivity(new Intent(ModelEighteenActivity.this,
						ModelEighteenDetailActivity.class).putExtra("id",
						list.get(position - size).get("id").toString())
						.putExtra("typeId", ModelEighteenDetailActivity.TYPE_VALUE_PRODUCT));
			} catch (Exception e) {
			}
		}
	};
}
