/*
 * Builds the home screen as a pull-to-refresh list whose only content is an inflated header
 * layout, which holds an ad gallery and a set of tab images. onCreate calls addView, initData and
 * initView in that order. initData must run before initView because the gallery is built from the
 * first entry of homeUnitList, and the click handlers later read homeUnitList, activityInfo and
 * funList, all of which initData fills. Each tab click maps to a (module, item) pair in funList
 * and opens the activity named by the matching unit entry, passing that item's type id and name. A
 * pull refresh sleeps about two seconds off the UI thread, then reruns initData.
 */
package com.solvera.aczj.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvera.DataApplication;
import com.solvera.aczj.R;
import com.solvera.base.BaseActivity;
import com.solvera.base.BaseFunBean;
import com.solvera.fun.AdImageFun;
import com.solvera.util.AndroidUtil;
import com.solvera.view.PullListView;
import com.solvera.xml.XMLPull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity {
	
	View mainView;
	LayoutInflater inflater;
	String[] stringTitle;
	PullListView pullListView;
	LinearLayout homeLayout;

	ImageView image_tab1,image_tab2,image_tab3,image_tab4,
			image_tab5,image_tab6,sy_grzx,sy_gd;
	
	String[] stringIntro;
	
	List<Map<String, Object>> homeUnitList = new ArrayList<Map<String, Object>>();

	ArrayList<BaseFunBean> funList;
	TypedArray icons;
	String name, typeid;
	String[] activityInfo;
	int part_value[];
	
	AdImageFun adImageFun;
	LinearLayout pointLinear;
	AdImageFun.IndexImageGallery imagesGa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		addView();
		initData();
		initView();
	}

	/**
	 * 加入到主
	 */
	private void addView() {
		pullListView = (PullListView) findViewById(R.id.list_id);
		mainView = getLayoutInflater().inflate(R.layout.home_middle, null);
		// The header is added before any adapter is set. With no adapter supplied, the list has no
		// rows of its own besides this header.
		pullListView.addHeaderView(mainView);
		pullListView.setAdapter(null);
		pullListView.setOnRefreshListener(new TopOnRefreshListener(),true);
	}

	/**
	 * 初始化控件和赋值
	 */
	private void initView() {
		imagesGa = (AdImageFun.IndexImageGallery) findViewById(R.id.home_image_gallery);
		pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		sy_grzx = (ImageView) findViewById(R.id.sy_grzx);
		sy_gd = (ImageView) findViewById(R.id.sy_gd);
		sy_grzx.setOnClickListener(click);
		sy_gd.setOnClickListener(click);
		
		// Needs homeUnitList to have at least one entry and activityInfo to have at least four.
		// Entry 0 supplies both the gallery's target intent (key activityInfo[2]) and its bitmap
		// (key activityInfo[3]); if either is missing, this line throws.
		adImageFun = new AdImageFun(HomeActivity.this, imagesGa, pointLinear,AndroidUtil.getIntent(this,
				(String) homeUnitList.get(0).get(activityInfo[2])),
				AndroidUtil.drawableToBitmap((Drawable) homeUnitList.get(0)
						.get(activityInfo[3])));
		
		image_tab1 = (ImageView) findViewById(R.id.image_tab1);
		image_tab2 = (ImageView) findViewById(R.id.image_tab2);
		image_tab3 = (ImageView) findViewById(R.id.image_tab3);
		image_tab4 = (ImageView) findViewById(R.id.image_tab4);
		image_tab5 = (ImageView) findViewById(R.id.image_tab5);
		image_tab6 = (ImageView) findViewById(R.id.image_tab6);
		
		image_tab1.setOnClickListener(click);
		image_tab2.setOnClickListener(click);
		image_tab3.setOnClickListener(click);
		image_tab4.setOnClickListener(click);
		image_tab5.setOnClickListener(click);
		image_tab6.setOnClickListener(click);
		
	}
	
	
	private void initData() {
		// The typed array is recycled at the end of initData, so it must not be read after that
		// point.
		icons = getResources().obtainTypedArray(R.array.h_product_icon);
		activityInfo = getResources().getStringArray(R.array.activity_info);
		part_value = getResources().getIntArray(R.array.part_value);
		// part_value[1] selects which unit list the application returns. Each call replaces the
		// whole list, and that includes every refresh.
		homeUnitList = DataApplication.getApp().getUnitList(part_value[1],
				HomeActivity.this);
		
		XmlResourceParser parse = getResources().getXml(R.xml.config);
		// Parses the config XML into modules, each holding items that carry a type id and a name;
		// doClickEvent indexes this list directly.
		funList = XMLPull.pullXMLResolve(HomeActivity.this, parse);
		doAnalysis(funList);
		icons.recycle();
	}
	
	/**
	 * Visits every (module, item) pair in order, module by module.
	 */
	private void doAnalysis(ArrayList<BaseFunBean> funList) {
		for (int i = 0; i < funList.size(); i++) {
			for (int j = 0; j < funList.get(i).getBaseFunItem().size(); j++) {
				setSonViewInfo(i, j);
			}
		}
	}

	private void setSonViewInfo(int modeNum, int modeSubNum) {
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener click = new View.OnClickListener() {
		// A single Intent is shared by all clicks. setClass overwrites its target on every press,
		// so the same object is started again each time.
		Intent intent = new Intent();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The tab mapping is: tab1 → (0,0), tab6 → (0,1), tab4 → (1,0), tab2 → (2,0), tab3 →
			// (2,1), tab5 → (3,0).
			case R.id.image_tab1:
				doClickEvent(0,0);
				break;
			case R.id.image_tab2:
				doClickEvent(2,0);
				break;
			case R.id.image_tab3:
				doClickEvent(2,1);
				break;
			case R.id.image_tab4:
				doClickEvent(1,0);
				break;
			case R.id.image_tab5:
				doClickEvent(3,0);
				break;
			case R.id.image_tab6:
				doClickEvent(0,1);
				break;
			case R.id.sy_gd:
				intent.setClass(HomeActivity.this, MoreActivity.class);
				startActivity(intent);
				break;
			case R.id.sy_grzx:
				intent.setClass(HomeActivity.this, PersonalCenterActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The target activity comes from homeUnitList.get(modeNum+1), because entry 0 belongs to the
	 * ad gallery. For example, tab4's (1,0) launches unit entry 2 with module 1, item 0. Only
	 * NumberFormatException is caught; an index out of range propagates.
	 */
	protected void doClickEvent(int modeNum,int num){
		try {
			startActivity(AndroidUtil.getIntent(this,
					(String) homeUnitList.get(modeNum+1).get(activityInfo[2])).
					putExtra("typeId",funList.get(modeNum).getBaseFunItem().get(num).getTypeId())
					.putExtra("title",funList.get(modeNum).getBaseFunItem().get(num).getName()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下拉刷新
	 */
	private class TopOnRefreshListener implements PullListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			// The sleep runs on a background thread and the reload runs in onPostExecute on the UI
			// thread. adImageFun is not rebuilt, so the gallery keeps the intent and bitmap it was
			// given in initView.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// 异步处理
					try {
						Thread.sleep(2000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					initData();
					pullListView.onRefreshComplete();// 通知UI，已经结束刷新
				}
			}.execute();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy. adImageFun is set in onCreate through initView.
		adImageFun.clearAdImage();
		super.onDestroy();
	}
	

}
