/*
 * Shows one product's detail screen. The id from the launching intent drives a server query, and
 * the returned data object fills the image carousel, the text fields, the price and an HTML
 * description. A single-thread scheduler advances the carousel every two seconds by sending a
 * message to a main-thread handler, and manual swipes update the same currentItem index, so both
 * paths stay in step. A local SQLite favourites store is opened in onStart and closed in onStop;
 * it decides the collect icon and is toggled by the collect button. Click handlers share, dial,
 * collect or start an order, and ordering goes to login when no user id is present.
 */
package com.solvera.aczj.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.asynchttp.RequestParams;
import com.solvera.DataApplication;
import com.solvera.aczj.R;
import com.solvera.adapter.PageAdapter;
import com.solvera.base.BaseActivity;
import com.solvera.business.CollectModel;
import com.solvera.database.DbDatabaseHelper;
import com.solvera.util.AndroidCallBack;
import com.solvera.util.AndroidUtil;
import com.solvera.util.CollectUtil;
import com.solvera.util.LocationInfo;
import com.solvera.util.ThreeShareUtil;
import com.solvera.util.UserSharedPreferences;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters: onCreate reads the id before building views because initView sends the
 * request that uses objectId, and the scheduler starts right after, before any data arrives.
 */
public class ModelEighteenDetailActivity extends BaseActivity {
    JSONArray companyimgs = null;
    ViewPager viewPager;
    PageAdapter pageAdapter;
    TextView title;
    /**
     * Index of the dot currently drawn as selected; changePointView reads it to reset the old dot
     * before highlighting the new one.
     */
    int positon = 0;
    List<String> imgList;
    List<String> titleList;
    // 收藏
    ImageView collectImage;
    SQLiteDatabase db;
    DbDatabaseHelper helper;
    String objectId;
    /**
     * Compared against TYPE_VALUE_PRODUCT in setView to choose whether an empty company name hides
     * the company row.
     */
    String typeId = "5";
    String typeName = "详情";
    /**
     * Key of this screen's group in the favourites tables; onStart and collect both query content
     * rows by it.
     */
    String collectTypeId = "3";
    static final String TYPE_VALUE_BOOKDETAIL = "1";
    static final String TYPE_VALUE_COMPANY = "2";
    static final String TYPE_VALUE_PRODUCT = "3";
    // 图片变换
    ScheduledExecutorService scheduledExecutorService;
    /**
     * Page the carousel is on, shared between the scheduler thread that advances it and the page
     * listener that sets it on swipes.
     */
    int currentItem = 0;

    Button buy;
    String price;
    /**
     * The pattern forces two decimals and drops a leading zero: "12.5" becomes "12.50", "0.5"
     * becomes ".50", and "0" becomes ".00", which the buy handler treats as no price.
     */
    DecimalFormat df = new DecimalFormat("###.00");
    String name, introduction;
    String telephone;

    boolean queryBookDetail = false;
    ImageView share;
    RelativeLayout phoneCall;
    LinearLayout pointLinear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_scenic);
        // initData must run first since getProductDetailList, called from initView, sends
        // objectId.
        initData();
        initView();
        handleEvent();
        // 开始图片播放
        schedul();
    }

    // 事件监听
    private void handleEvent() {
        share.setOnClickListener(click);
        collectImage.setOnClickListener(click);
        phoneCall.setOnClickListener(click);
        buy.setOnClickListener(click);
    }

    /**
     * 图片播放的调用
     */
    private void schedul() {
        // The executor thread runs ScrollTask first after one second, then every two seconds until
        // onDestroy shuts it down.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        try {
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
        } catch (Exception ex) {

        }

    }

    // 初始化控件数据
    private void initView() {
        TextView headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(typeName);
        ImageView back = (ImageView) findViewById(R.id.back_btn);
        back.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
        collectImage = (ImageView) findViewById(R.id.collect);
        phoneCall = (RelativeLayout) findViewById(R.id.phone_call);
        share = (ImageView) findViewById(R.id.share);
        buy = (Button) findViewById(R.id.buy);

        // The lists are created before the request so the callback and ScrollTask find non-null
        // lists.
        titleList = new ArrayList<String>();
        imgList = new ArrayList<String>();

        getProductDetailList();
    }

    /**
     * 产品数据请求
     */
    private void getProductDetailList() {
        RequestParams params = new RequestParams();
        params.put("method", "queryStoreInfo");
        params.put("objectId", objectId);
        params.put("typeId", "2");
        DataApplication.getApp().getDataFun(this, params, new AndroidCallBack.HttpCallback() {

            @Override
            public void onBack(String json) {
                try {

                    // Clearing before parsing means a repeated response replaces rather than
                    // appends titles and image URLs.
                    titleList.clear();
                    imgList.clear();

                    // A parse failure, such as a missing "data" object, or an exception thrown out
                    // of setView lands in the catch below, and its message is shown.
                    JSONObject object = new JSONObject(json).getJSONObject("data");

                    setView(object);

                } catch (Exception e) {
                    AndroidUtil.Message(ModelEighteenDetailActivity.this, e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                // A network failure shows a fixed message and leaves viewPager null, so ScrollTask
                // keeps returning early.
                AndroidUtil.Message(ModelEighteenDetailActivity.this, "数据加载失败");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new helper and readable database are opened on each start and released in onStop.
        helper = new DbDatabaseHelper(this);
        db = helper.getReadableDatabase();
        // Only the favourited state is set here; if the id is absent from the stored rows, the
        // layout's default icon stays.
        if (!isNull(typeId)) {
            List<CollectModel> _list = CollectUtil.queryContentInfo(db, collectTypeId);
            if (_list.size() > 0) {
                for (int i = 0; i < _list.size(); i++) {
                    if (TextUtils.equals(objectId, _list.get(i).getObjectId())) {
                        collectImage.setImageResource(R.drawable.xx_ysc);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart opens the database again.
        helper.close();
    }

    // 收藏按钮事件
    protected void collect() {
        // 产品分组名称
        String typeName = "产品";
        // Ensures the group row for collectTypeId exists before content rows are added under it.
        List<CollectModel> list = CollectUtil.queryGroupInfo(db, collectTypeId);
        if (list.size() == 0) {
            CollectModel collectModel = new CollectModel();
            collectModel.setTypeId(collectTypeId);// 产品代码
            collectModel.setTypeName(typeName);
            CollectUtil.addGroupInfo(db, collectModel);
        }
        // Toggle rule: no rows means add; a row with this objectId means remove; rows without it
        // means add. Example: rows exist for ids A and B and the current id is B, so B's row is
        // deleted and the group stays because A remains.
        List<CollectModel> _list = CollectUtil.queryContentInfo(db, collectTypeId);
        CollectModel _collectModel = new CollectModel();
        // 如果通过此typeID在content表里没有查到数据，则说明还没收藏
        if (_list.size() == 0) {
            _collectModel.setTypeId(collectTypeId);// 分组表关联id,必填
            _collectModel.setObjectId(objectId);// 关联objectid,必填。景区ID,餐厅ID,等等
            _collectModel.setObjectName(name);// 关联objectname,关联objectid的名称，必填。景区名称,餐厅名称,等等
            CollectUtil.addContentInfo(db, _collectModel);
            collectImage.setImageResource(R.drawable.xx_ysc);
            toast("收藏成功!");
        } else if (_list.size() > 0) {
            for (int i = 0; i < _list.size(); i++) {
                // 如果objectID和数据库中已存在的objectID相同则取消收藏
                if (TextUtils.equals(objectId, _list.get(i).getObjectId())) {
                    // After deleting, the group row is removed too once no content rows are left
                    // for this type, and the early return skips the add path below.
                    CollectUtil.deleteInfoById(db, "tab_c_content", _list.get(i).getId());
                    collectImage.setImageResource(R.drawable.xx_sc);
                    if (CollectUtil.queryContentInfo(db, collectTypeId).size() == 0) {
                        for (int j = 0; j < list.size(); j++) {
                            if (collectTypeId.equals(list.get(j).getTypeId())) {
                                CollectUtil.deleteInfoById(db, "tab_c_group", list.get(j).getId());
                            }
                        }
                    }
                    toast("取消收藏成功!");
                    return;
                }
            }
            // Reached only when rows exist but none matches objectId, so this product is added
            // beside them.
            _collectModel.setTypeId(collectTypeId);// 分组表关联id,必填
            _collectModel.setObjectId(objectId);// 关联objectid,必填。景区ID,餐厅ID,等等
            _collectModel.setObjectName(name);// 关联objectname,关联objectid的名称，必填。景区名称,餐厅名称,等等
            CollectUtil.addContentInfo(db, _collectModel);
            collectImage.setImageResource(R.drawable.xx_ysc);
            toast("收藏成功!");
        }

    }

    // 设置控件数据
    @SuppressWarnings("deprecation")
    protected void setView(JSONObject object) {
        try {
            // 图片数据
            String jsonStr = object.optString("productimgs");
            // optString returns an empty string for a missing key, so the isEmpty test covers both
            // absent and empty image data.
            if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
                JSONArray productimgs = new JSONArray(object.optString("productimgs"));
                for (int i = 0; i < productimgs.length(); i++) {
                    titleList.add(productimgs.getJSONObject(i).optString("desc"));
                    imgList.add(productimgs.getJSONObject(i).optString("productimg"));
                }
                // 改变图片点的个数
                for (int i = 0; i < imgList.size(); i++) {
                    // One dot is created per image, with the first drawn selected to match the
                    // pager's initial page 0; positon starts at 0 for the same reason.
                    ImageView pointView = new ImageView(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 10, 0);
                    pointView.setLayoutParams(lp);
                    if (i == 0) {
                        pointView.setBackgroundResource(R.drawable.sy_banner_bd);
                    } else {
                        pointView.setBackgroundResource(R.drawable.sy_banner_hd);
                    }
                    pointLinear.addView(pointView);

                }

            }
            // 获取控件实例
            viewPager = (ViewPager) findViewById(R.id.vp);
            // The pager is built even when no images came back, which makes ScrollTask stop
            // returning early; with an empty imgList it still does nothing.
            pageAdapter = new PageAdapter(this, imgList, titleList);
            viewPager.setAdapter(pageAdapter);
            viewPager.setOnPageChangeListener(new MyPageChangeListener());

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        TextView text = (TextView) findViewById(R.id.scenic_name);
        name = object.optString("productname");
        text.setText(name);

        TextView text1 = (TextView) findViewById(R.id.scenic_short);
        introduction = object.optString("introduction");
        text1.setText(object.optString("introduction"));

        TextView text2 = (TextView) findViewById(R.id.phone);
        // The raw mobile value is kept in telephone for the share text and the dial action.
        telephone = object.optString("mobile");
        text2.setText(String.format(getString(R.string.h_company_detail_moblie), telephone));

        TextView text3 = (TextView) findViewById(R.id.company_name);
        // For the product type, an empty company name hides both the text and its divider; other
        // types always show the formatted line.
        if (typeId.equals(TYPE_VALUE_PRODUCT)) {
            if (isNull(object.optString("companyname"))) {
                text3.setVisibility(View.GONE);
                View view = findViewById(R.id.company_view_h);
                view.setVisibility(View.GONE);
            } else {
                text3.setText(String.format(getString(R.string.h_company_detail_company_name), object.optString("companyname")));
            }
        } else {
            text3.setText(String.format(getString(R.string.h_company_detail_company_name), object.optString("companyname")));
        }

        // 产品页需要的数据
        text3 = (TextView) findViewById(R.id.price);
        price = object.optString("price");
        if (price != null && !"".equals(price)) {
            // Double.valueOf throws on a non-numeric price; that exception leaves setView and is
            // shown by the request callback's catch.
            price = df.format(Double.valueOf(price));
            text3.setText(String.format(getString(R.string.h_company_detail_price_value), price));
        } else {
            text3.setText(String.format(getString(R.string.h_company_detail_price_value), "暂无"));
        }

        String description = object.optString("description");

        WebView content = (WebView) findViewById(R.id.description);
        if (description != null && !"".equals(description)) {
            try {
                content.getSettings().setJavaScriptEnabled(true);// 可用JS
                content.setWebViewClient(new WebViewClient());
                content.getSettings().setDefaultTextEncodingName("UTF-8");
                String mimeType = "text/html";
                String encoding = "UTF-8";

                WebSettings mWebSettings = content.getSettings();
                mWebSettings.setBuiltInZoomControls(true);
                mWebSettings.setSupportZoom(true);

                try {
                    // A null base URL loads the HTML string directly; the inner catch keeps a load
                    // failure from reaching the outer message path.
                    content.loadDataWithBaseURL(null, description, mimeType, encoding, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                AndroidUtil.Message(this, e.getMessage());
            }
        } else {
            // With no description, the web view is hidden entirely.
            content.setVisibility(View.GONE);
        }

    }

    // 根据当前的位置动态加载点图
    public void changePointView(int cur) {
        // Example: with dots 0 to 3 and positon 1, calling with 3 resets dot 1, highlights dot 3
        // and stores 3; if either index has no child, nothing changes.
        LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
        View view = pointLinear.getChildAt(positon);
        View curView = pointLinear.getChildAt(cur);
        if (view != null && curView != null) {
            view.setBackgroundResource(R.drawable.sy_banner_hd);
            curView.setBackgroundResource(R.drawable.sy_banner_bd);
            positon = cur;
        }
    }

    // 获取传入的产品ID
    private void initData() {
        objectId = getIntent().getStringExtra("id");
        // A missing id only shows a message; the screen still opens and sends the request with
        // that value.
        if (objectId == null || TextUtils.isEmpty(objectId)) {
            AndroidUtil.Message(this, "获取的ID没异常");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        // Shutting down the executor stops further ScrollTask runs after the activity is gone.
        scheduledExecutorService.shutdown();

    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // titleList and imgList are filled in the same loop, so each page position has a
            // matching title.
            title.setText(titleList.get(position));
            // A swipe moves the carousel on from the page it shows.
            currentItem = position;
            // 改变图片上点按钮的个数
            changePointView(position);

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * 图片轮播切换任务
     */
    private class ScrollTask implements Runnable {
        public void run() {
            // 数据未加载完成前ViewPager尚未初始化
            if (viewPager == null) {
                return;
            }
            // Locks on the pager so the index update and message send happen as one step on the
            // scheduler thread.
            synchronized (viewPager) {
                if (imgList.size() != 0) {
                    // Wraps around: with three images, item 2 becomes 0. Only the index changes on
                    // this thread; the page switch happens on the main thread through the handler.
                    currentItem = (currentItem + 1) % imgList.size();
                    handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
                }
            }
        }

    }

    // 分享，收藏，拨打电话，购买点击事件监听
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share:
                    // The share text joins the name, formatted price, phone and a stored URL, and
                    // the URL is empty when none is saved.
                    String url = UserSharedPreferences.initConfig(ModelEighteenDetailActivity.this).getString("url", "");

                    ThreeShareUtil.shareContent(ModelEighteenDetailActivity.this, name + ", ￥" + price + "元, " + telephone + ", " + "详情见"
                            + getStr(R.string.app_name) + "客户端：" + url, LocationInfo.getlatlng(ModelEighteenDetailActivity.this), null);
                    break;
                case R.id.collect:
                    collect();
                    break;
                case R.id.phone_call:
                    // Dialing needs a non-empty number and places the call directly through the
                    // CALL action.
                    if (telephone != null && !"".equals(telephone)) {
                        Intent callit = new Intent("android.intent.action.CALL", Uri.parse("tel:" + telephone));
                        startActivity(callit);
                    }

                    break;
                case R.id.buy:

                    String user_id = DataApplication.getUser_2().getUserId();

                    // ".00" is what df produces for a zero price, so zero-priced products are
                    // refused like products with no price.
                    if (price != null && !TextUtils.isEmpty(price) && !price.equals(".00")) {
                        if (user_id != null && !TextUtils.isEmpty(user_id)) {
                            Bundle extras = new Bundle();
                            extras.putString("name", name);
                            extras.putString("price", price);
                            extras.putString("telephone", telephone + "");
                            extras.putString("productId", objectId);
                            // The order screen receives the name, formatted price, phone and
                            // product id; request code 0 is shared with the login branch.
                            startActivityForResult(new Intent(ModelEighteenDetailActivity.this, BookOrderActivity.class).putExtras(extras), 0);

                        } else {
                            startActivityForResult(new Intent(ModelEighteenDetailActivity.this, LoginActivtiy.class), 0);

                        }

                    } else {
                        toast("没有价格!");
                    }

                    break;
            }
        }
    };

    // 通过handler更新界面,图片变换
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the handler, the activity's main thread, so the page
            // change happens where views may be touched, using whatever currentItem the scheduler
            // last set.
            viewPager.setCurrentItem(currentItem);
        }
    };

}
