/*
 * Lists the signed-in member's bookings page by page, ten rows per request, appending each
 * response to list, which the adapter displays. sum holds the server's total row count. Stopping a
 * scroll at the end fetches the next page only when all requested pages are full and sum is not
 * yet reached. The loading footer is removed when a request ends or all rows are shown.
 * Pull-to-refresh and a return from the detail screen both clear list, reset page to 1 and reload
 * from the first page.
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
import com.solvera.adapter.BookQueryAdapter;
import com.solvera.base.BaseActivity;
import com.solvera.util.AndroidCallBack;
import com.solvera.util.AndroidUtil;
import com.solvera.view.PullListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的预定
 */
public class BookQueryActivity extends BaseActivity{
	/**
	 * Rows are keyed id, buyNum, orderNo, totalPrice and name; the adapter holds this same list,
	 * so changes appear after notifyDataSetChanged.
	 */
	private ArrayList<Map<String, Object>> list;
	private PullListView pullListView;
	/**
	 * page is the last page requested, pageSize the rows per page, and sum the total read from the
	 * response's amount field.
	 */
	private int page=1,pageSize=10,sum;
	/**
	 * search stays empty and is sent as queryStr; typeId and cityId come from the intent and are
	 * null if those extras are absent.
	 */
	private String search="",typeId="",cityId="";
	private View footer;
	private BookQueryAdapter listAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_book);
		initData();
		initView();
	}
	
	//加载底部视图/利用ListView显示数据
	private void initView() {
		//返回button
		ImageView ivBack=(ImageView)findViewById(R.id.back_btn);
		ivBack.setVisibility(View.VISIBLE);
		//返回与标题
		TextView tvTitle = (TextView) findViewById(R.id.head_title);
		tvTitle.setText(getStr(R.string.p_my_book_home));
		//列表显示
		pullListView=(PullListView) findViewById(R.id.list_id);
		listAdapter=new BookQueryAdapter(BookQueryActivity.this, list);
		pullListView.setAdapter(listAdapter);
		pullListView.setOnScrollListener(scrollListener);
		pullListView.setOnItemClickListener(listItemClickListener);
		
		//加载底部
		footer = getLayoutInflater().inflate(R.layout.load, null);
		pullListView.addFooterView(footer);
		
		//获取数据
		getProductList();
	}

	//初始化数据
	private void initData() {
		list= new ArrayList<Map<String, Object>>();
		typeId = getIntent().getStringExtra("typeId");
		cityId = getIntent().getStringExtra("cityId");
	}
	//实现监听
	boolean isLastRow = false;
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView arg0, int fVisibleItem, int arg2, int arg3) {
			// A fresh refresh listener is set on every scroll callback, with the flag true only
			// while the first visible position is 0.
			if (fVisibleItem == 0) {
				pullListView.setOnRefreshListener(new TopOnRefreshListener(), true);
			} else {
				pullListView.setOnRefreshListener(new TopOnRefreshListener(), false);
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int state) {
            switch (state) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // getCount includes header and footer views, so this fires when the very last view
                // is visible after scrolling stops. The next page is asked for only when every page
                // asked for so far has arrived and the server reported more rows.
                if (pullListView.getLastVisiblePosition()==pullListView.getCount()-1 && list.size()==page*pageSize && list.size()<sum) {
                	// Example: after two full pages list holds 20 rows and page is 2; if sum is
                	// 35, the next stop at the end requests page 3.
                	page++;
                	getProductList();
                }
                // Once every row is loaded the footer is dropped so no loading indicator stays at
                // the end.
                if(list.size()==sum){
            		pullListView.removeFooterView(footer);
                }
                break;
            default:
                break;
            }
		}
	};
	
	//点击查看详情
	android.widget.AdapterView.OnItemClickListener listItemClickListener = new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
			try {
				int size = pullListView.getHeaderViewsCount();
				Intent it = new Intent(BookQueryActivity.this , BookQueryDetailActivity.class);
				// position counts header views, so subtracting them gives the index in list; a tap
				// on the footer lands past the end and is caught below. Request code 0 makes
				// onActivityResult reload the list when the detail screen returns.
				it.putExtra("id", list.get(position-size).get("id").toString());
				startActivityForResult(it, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	
	/**
	 * 加载预订列表数据
	 */
	private void getProductList(){
		RequestParams params = new RequestParams();
		params.put("method", "queryBuyinfoList");
		params.put("page", page+"");
		params.put("pageSize", pageSize+"");
		params.put("queryStr", search);
		params.put("typeId", typeId);//商户分类
		params.put("cityId", cityId);//城市id
		params.put("memberId", DataApplication.getUser_2().getUserId());
		DataApplication.getApp().getDataFun(this, params, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					JSONObject object = new JSONObject(json);
					// amount must be an integer string; anything else throws, and the catch rolls
					// back the page number.
					sum = Integer.parseInt(object.getString("amount"));
					// 解析json，json是根节点
					JSONArray rootJson = new JSONArray(object.optString("data"));
					// 利用JSONObect 构造list，添加到list中
					for (int i = 0; i < rootJson.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", rootJson.optJSONObject(i).optString("id"));//内码
						map.put("buyNum", rootJson.getJSONObject(i).optString("buynum"));//数量
						map.put("orderNo", rootJson.getJSONObject(i).optString("orderNo"));//订单号
						String price = rootJson.getJSONObject(i).optString("totalprice");
						// A missing or empty totalprice shows a placeholder; otherwise it is
						// rounded half-up to two places, e.g. "99.5" becomes "99.50".
						if(price!=null&&!"".equals(price)){
							price=new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
							map.put("totalPrice", String.format(getString(R.string.h_company_detail_price_value),price));//总价
						}else{
							map.put("totalPrice", String.format(getString(R.string.h_company_detail_price_value),"暂无"));//总价为空
						}
						map.put("name", rootJson.getJSONObject(i).optString("name"));//产品名
						list.add(map);
					}
					// 执行adpater添加操作
					listAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					// The page did not arrive, so the next stop at the end asks for it again.
					page--;
					AndroidUtil.Message(BookQueryActivity.this, e.getMessage());
				}finally{
					// The footer goes whether parsing worked or not and is only re-added by a
					// refresh or a return from the detail screen.
					pullListView.removeFooterView(footer);
				}
			}
			
			@Override
			public void onError(String Msg) {
				// Rolls back the page number so the same page is requested on the next stop at the
				// end.
				page--;
				AndroidUtil.Message(BookQueryActivity.this, "数据加载失败");
				pullListView.removeFooterView(footer);
			}
		});
	}
	
	//返回并更新
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			// The result code is not checked, so any return from the detail screen, including
			// back, reloads the list.
			if(requestCode==0){
					list.clear();
					page=1;
					// The footer was removed after the last load, so it is added back before the
					// first page is requested again.
					pullListView.addFooterView(footer);
					getProductList();
			}
		}
	private class TopOnRefreshListener implements PullListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The one-second pause runs off the main thread; onPostExecute then runs
						// on the main thread, where list and the views may be touched.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					// 清除数据
					list.clear();
					page=1;
					pullListView.removeFooterView(footer);
					//重新加载
					if(sum>0){
						pullListView.addFooterView(footer);
					}
					getProductList();
					// Shows the cleared list at once; the new rows arrive later through
					// getProductList's callback.
					listAdapter.notifyDataSetChanged();
					pullListView.onRefreshComplete();
				}
			}.execute();
		}

	}
}
