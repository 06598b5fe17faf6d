/*
 * Shows a paged list of products fetched from the server for the type, city and title passed in
 * the launching intent, and opens a detail screen when a row is tapped. initData reads the intent
 * and creates the backing lists, then initView builds the list view, adapter and loading footer
 * and asks for page 1. getProductList appends each response to list and stores the server's total
 * in sum. The scroll listener compares list's size with page, pageSize and sum to decide whether
 * to request the next page or drop the footer. Pull-to-refresh clears list, resets page to 1 and
 * reloads with id.
 */
package com.solvera.aczj.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.asynchttp.RequestParams;
import com.solvera.DataApplication;
import com.solvera.aczj.R;
import com.solvera.adapter.CompanyListAdapter;
import com.solvera.base.BaseActivity;
import com.solvera.util.AndroidCallBack;
import com.solvera.util.AndroidUtil;
import com.solvera.view.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelTenActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * One map per product row with keys id, img, aboutWe and name; listAdapter shows it and each
	 * getProductList response appends to it.
	 */
	ArrayList<Map<String, Object>> list;
	/**
	 * Product types with keys id and name, shown through listAdapter1; getProductListType fills it
	 * with an entry whose id is "0" placed first.
	 */
	ArrayList<Map<String, Object>> list1;
	CompanyListAdapter listAdapter;
	CompanyListAdapter listAdapter1;
	PullListView pullListView;
	private List<Map<String,Object>> alist;
	LinearLayout listLayout;
	private View footer;
	/**
	 * Last page number requested, starting at 1; it is raised before a load and lowered again when
	 * that load fails.
	 */
	int page = 1;
	int pageSize = 10;
	/**
	 * Total row count from the last response's amount field, used to tell whether more pages
	 * remain.
	 */
	int sum;
	String search = "";
	String typeId = "";
	String cityId = "";
	String title = "";
	String id;
	String name;
	Button type_select;
	PopupWindow typeWindow;
	boolean isLastRow=false;
	boolean hasMeasured=false;
	LinearLayout select_type;
	/**
	 * Static, so the measured height of the middle layout is shared by every instance; onPreDraw
	 * sets it once per instance.
	 */
	static int height;
	int select_pos = 0;//选中的位置

	/**
	 * Picks the branch in itemsOnClick; only the value 1 updates the chosen type.
	 */
	int checkType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);
		// initData must run first: the adapters are built on list and list1, and the first request
		// reads typeId and cityId from the intent.
		initData();
		initView();
	}

	private void initView() {
		ImageView ivBack = (ImageView) findViewById(R.id.back_btn);
		ivBack.setVisibility(View.VISIBLE);
		ImageView imageButton = (ImageView) findViewById(R.id.image_button);
		imageButton.setVisibility(View.VISIBLE);
		listLayout= (LinearLayout) findViewById(R.id.middle);
		
		TextView tvTitle = (TextView) findViewById(R.id.head_title);
		tvTitle.setText(title);

		pullListView= (PullListView) findViewById(R.id.list_id);
		
		listAdapter=new CompanyListAdapter(this, list);
		
		
		listAdapter1=new CompanyListAdapter(this, list1);
		pullListView.setAdapter(listAdapter);
		pullListView.setOnScrollListener(scrollListener);
		pullListView.setOnItemClickListener(listItemClickListener);
		// Loading row kept at the list's end; each response removes it, and it is re-added only
		// when more rows may load.
		footer=getLayoutInflater().inflate(R.layout.load, null);
		pullListView.addFooterView(footer);
		ViewTreeObserver vto = listLayout.getViewTreeObserver();
		// Records the layout's height on the first draw only, and returns true so the draw goes
		// ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(!hasMeasured){
					height = listLayout.getMeasuredHeight();
					hasMeasured=true;
				}
				return true;
			}
		});
		// The first page uses the intent's typeId and an empty search string.
		getProductList(typeId, page, pageSize, search);
	}

	@Override
	public void onClick(View v) {
		System.out.println(v.getId());
		v.getId();
	}
	
	private void getProductListType(){
		final RequestParams rp = new RequestParams();
		rp.put("method", "queryProductTypes");
		rp.put("projectId", this.getStr(R.string.project_id));
		DataApplication.getApp().getDataFun(this, rp, new AndroidCallBack.HttpCallback() { 
			@Override
			public void onBack(String body) {
				try {
					JSONObject result = new JSONObject(body);
					// Integer.parseInt throws on a missing or non-numeric amount, which lands in
					// the catch before any type is added.
					sum = Integer.parseInt(result.getString("amount"));
					JSONArray rootJson = new JSONArray(result.optString("data"));
					for (int i = 0; i < rootJson.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", rootJson.optJSONObject(i).optString("id"));
						map.put("name", rootJson.getJSONObject(i).optString("name")+"");
						list1.add(map);
					}
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", "0");
					map.put("name", "不限");
					// Inserted at index 0 after the loop so this catch-all entry comes first.
					list1.add(0,map);
					listAdapter1.notifyDataSetChanged();
				} catch (Exception e) {
					AndroidUtil.Message(ModelTenActivity.this,e.getMessage());
				} finally {
					pullListView.removeFooterView(footer);
				}
			}

			@Override
			public void onError(String err) {
				AndroidUtil.Message(ModelTenActivity.this, "数据加载失败");
				pullListView.removeFooterView(footer);
			}

		});
	}
	
	private void initData() {
		list=new ArrayList<Map<String,Object>>();
		list1 = new ArrayList<Map<String,Object>>();
		typeId = getIntent().getStringExtra("typeId");
		// Pull-to-refresh reloads with id, so it starts as the screen's own type.
		id = typeId;
		cityId = getIntent().getStringExtra("cityId");
		title = getIntent().getStringExtra("title");
	}
	/*---------------------------显示下拉列表-----------------------------*/
	private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener(){  
        // With checkType 1 the picked type's id and name are stored and shown and the popup
        // closes; in every case list is emptied and page 1 is reloaded with id.
        public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {  
        	switch (checkType) {
        	case 1:
        		@SuppressWarnings("unchecked")
        		HashMap<String, Object> selectedMap = (HashMap<String, Object>) parent.getItemAtPosition(position);
        		id = selectedMap.get("id").toString();
        		select_pos = position;
        		name = selectedMap.get("name").toString();
        		type_select.setText("类别:"+name);
        		typeWindow.dismiss();
        		break;
			}
        	pullListView.removeFooterView(footer);
			if (sum <=pageSize) {
				pullListView.addFooterView(footer);
			}
			list.clear();
			page=1;
        	getProductList(id,page,pageSize,search);
        }  
    };
	

	/**
	 * Opens QueryActivtity with this screen's typeId and the boolean type extra set to false.
	 */
	public void doImageView(View view) {
		Intent intent = new Intent();
		intent.setClass(this, QueryActivtity.class);
		Bundle bundle = new Bundle();
		bundle.putString("typeId", typeId);// 传值
		bundle.putBoolean("type", false);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * 获取产品列表
	 * 
	 * @param page
	 *            当前页
	 * @param pageSize
	 *            每页总行数
	 */
	private void getProductList(String typeId,int page,int pageSize,String search) {
		// Numbers are sent as strings, e.g. page 3 with pageSize 10 as "3" and "10". Rows are
		// appended, never replaced, so callers clear list before reloading page 1.
		final RequestParams rp = new RequestParams();
		rp.put("method", "queryProductList");
		rp.put("page",page+"");
		rp.put("pageSize",pageSize+"");
		rp.put("queryStr", search);
		rp.put("typeId", typeId);
		rp.put("cityId", cityId);
		DataApplication.getApp().getDataFun(this, rp, new AndroidCallBack.HttpCallback() { 
			@Override
			public void onBack(String body) {
				try {
					JSONObject result = new JSONObject(body);
					sum = Integer.parseInt(result.getString("amount"));
					JSONArray rootJson = new JSONArray(result.optString("data"));
					for (int i = 0; i < rootJson.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						// Server fields productId, logoimg, introduction and productname become
						// the id, img, aboutWe and name keys the adapter reads.
						map.put("id", rootJson.optJSONObject(i).optString("productId"));
						map.put("img", rootJson.getJSONObject(i).optString("logoimg")+"");
						map.put("aboutWe", rootJson.getJSONObject(i).optString("introduction"));
						map.put("name", rootJson.getJSONObject(i).optString("productname"));
						list.add(map);
					}
					listAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					// The page did not arrive, so the next stop at the end asks for it again.
					ModelTenActivity.this.page = page - 1;
					AndroidUtil.Message(ModelTenActivity.this,e.getMessage());
				} finally {
					pullListView.removeFooterView(footer);
				}
			}

			@Override
			public void onError(String err) {
				// Same rollback as the parse failure, so the failed page is asked for again.
				ModelTenActivity.this.page = page - 1;
				AndroidUtil.Message(ModelTenActivity.this, "数据加载失败");
				pullListView.removeFooterView(footer);
			}

		});
	}
	AdapterView.OnItemClickListener listItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// position counts header views, so subtracting them indexes list; with one header,
				// position 1 is list.get(0). A tap past the rows, such as on the footer, throws
				// inside the try and opens nothing.
				int size = pullListView.getHeaderViewsCount();
				Intent intent=new Intent(ModelTenActivity.this,ModelEighteenDetailActivity.class);
				intent.putExtra("id", list.get(position-size).get("id").toString());	
				intent.putExtra("typeId", ModelEighteenDetailActivity.TYPE_VALUE_PRODUCT);
				startActivity(intent);
				} catch (Exception e) {
				}
		}
	};
	
	/**
	 * 下拉刷新
	 */
	private class TopOnRefreshListener implements PullListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// The background step only waits one second; the reload itself runs in onPostExecute
			// on the UI thread.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					list.clear();
					page = 1;
					pullListView.removeFooterView(footer);
					// The footer returns only if the last response reported any rows.
					if (sum > 0) {
						pullListView.addFooterView(footer);
					}
					// Reloads with id, the type picked in the popup or, before any pick, the
					// intent's typeId.
					getProductList(id,page, pageSize, search);
					listAdapter.notifyDataSetChanged();
					pullListView.onRefreshComplete();
					if (name!=null&&!"".equals(name)) {
						
					}
				}
			}.execute();
		}
	}

	/**
	 * 上拉加载
	 */
	AbsListView.OnScrollListener scrollListener=new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 当滚动状态为空闲状态SCROLL_STATE_IDLE时
				// getCount() includes header and footer views, so this is true once the footer row
				// is fully in view at rest. The page number is advanced before the request, and
				// each response appends to list. A page is asked for only when every page asked for
				// so far has arrived and the server reported more rows.
				if (pullListView.getLastVisiblePosition()==pullListView.getCount()-1 && list.size()==page*pageSize && list.size()<sum) {
					// With pageSize 10 and sum 25: after page 1, size 10 equals 1*10 and is below
					// 25, so page 2 loads; after page 2, size 20 equals 2*10, so page 3 loads;
					// after that size 25 differs from 30, so loading stops.
					page++;
					// 客户端滚动到有数据的屏幕最下方：加载下一页的数据
					getProductList(typeId, page, pageSize, search);
				}
				// Drops the footer once every row has arrived; with sum 0 and an empty list it is
				// dropped too.
				if (list.size()==sum) {
					pullListView.removeFooterView(footer);
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// A new refresh listener is set on every scroll callback, with pulling enabled only
			// while the first row is at the top.
			if (firstVisibleItem==0) {
				pullListView.setOnRefreshListener(new TopOnRefreshListener(),true);
			}else {
				pullListView.setOnRefreshListener(new TopOnRefreshListener(),false);
			}
		}
	};
}
