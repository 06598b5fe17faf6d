/*
 * Shows a booking form for one product whose name, unit price and product id arrive as intent
 * extras, and submits the order to the server. onCreate must run initData before initView, since
 * the view shows name and allPrice set by initData, and initHandle last, since it attaches
 * listeners to views found by initView. A watcher on the quantity field keeps allPrice equal to
 * unit price times quantity. doBookEvent checks allPrice, the name and the phone before
 * doBookSubmit posts the order, and the screen closes once the success dialog is dismissed.
 */
package com.solvera.aczj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.asynchttp.RequestParams;
import com.solvera.DataApplication;
import com.solvera.aczj.R;
import com.solvera.base.BaseActivity;
import com.solvera.util.AndroidCallBack;
import com.solvera.util.AndroidUtil;
import com.solvera.util.BigNumber;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 产品预定
 */
public class BookOrderActivity extends BaseActivity{

	private EditText numEdit;//预定数量
	private EditText phoneEdit;//预定手机
	private EditText nameEdit;//预定人
	private EditText commentEdit;//备注
	/**
	 * Unit price parsed from the extra after rounding to two decimals; 0.00 when parsing fails.
	 */
	private Double price;//单价
	private Button submitButton;
	private ProgressDialog pd=null;
	private DecimalFormat df = new DecimalFormat("#.00");
	private boolean isMaxNum = false;
	/**
	 * allPrice is the total shown on screen as text; null or "0.00" blocks submission in
	 * doBookEvent.
	 */
	private String allPrice,name,productId;
	private TextView price_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_order);
		initData();
		initView();
		initHandle();
	}
	
	
	private void initHandle() {
		//预定提交
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doBookEvent();
			}
		});
		//输入数量监听，进行价格计算
		numEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String numStr = numEdit.getText().toString().trim();
					if(isNull(numStr)){
						// An empty field falls back to its hint text, the same value doBookEvent
						// submits, so the total shown and the quantity sent agree.
						numStr = numEdit.getHint().toString();
					}
					//判断数字的最大位数
					if(numStr.length()>7){
						// With no total, doBookEvent refuses to submit.
						allPrice = null;
						// Seven characters cap the quantity at 9999999, so parseLong below can
						// never overflow a long.
						toast("数量的最大位数为7位");
						return;
					}
					//判断是否是数字
					long num = Long.parseLong(numStr);
					// allPrice is replaced with the new total, which doBookEvent later checks.
					allPrice = BigNumber.mulByTwoBit(price , num);
					price_view.setText(String.format(getStr(R.string.h_company_detail_price_value), allPrice));
				} catch (NumberFormatException e) {
					// Reached for text such as "3a" or a lone "-"; the total is cleared, so
					// submission is refused until a valid number is typed.
					e.printStackTrace();
					allPrice = null;
					toast("对不起,数字格式转换出错!");
				}
			}
		});
	}

	//初始化数据
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		try {
			// Rounds the price extra half-up to two places, e.g. "12.345" becomes "12.35", so
			// before any quantity is typed the total shown is the unit price.
			allPrice = new BigDecimal(bundle.getString("price")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			price = Double.parseDouble(allPrice);
		} catch (NumberFormatException e) {
			// With a malformed price, allPrice keeps its earlier null value, and the dialog's
			// callback finishes the activity once it is dismissed.
			price = 0.00;
			AndroidUtil.DialogShowByCallback(this, "价格数据获取失败!", new AndroidCallBack.BooleanCallback() {
				@Override
				public void setBoolean(boolean flag) {
					finish();
				}
			});
		}
		productId = bundle.getString("productId");
	}
	//初始化布局
	private void initView() {
		//返回与标题
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getStr(R.string.h_company_detail_room_book_home));
		ImageView ivBack=(ImageView)findViewById(R.id.back_btn);
		ivBack.setVisibility(View.VISIBLE);
		//提交按钮
		submitButton=(Button) findViewById(R.id.head_updata);
		submitButton.setText(getString(R.string.p_click_user_updata_ok));
		//标题、价格、预定数量、预定手机、备注
		TextView title_view = (TextView) findViewById(R.id.book_title);
		title_view.setText(name);
		price_view = (TextView) findViewById(R.id.price);
		price_view.setText(String.format(getStr(R.string.h_company_detail_price_value), allPrice));
		numEdit = (EditText) findViewById(R.id.num);
		phoneEdit=(EditText) findViewById(R.id.phone);
		nameEdit=(EditText) findViewById(R.id.nameEdit);
		commentEdit=(EditText) findViewById(R.id.comment);
	}
	
	/**
	 * 校验输入并提交预定
	 */
	protected void doBookEvent() {
		//判断价格数据
		if(TextUtils.isEmpty(allPrice)||allPrice.equals("0.00")){
			// Also stops a total cleared by the quantity watcher, and any total whose text is
			// exactly "0.00".
			AndroidUtil.Message(BookOrderActivity.this, "价格为空!");
			return ;
		}
		
		//获取姓名
		String buyyername=nameEdit.getText().toString();
		// The name is not trimmed, so only a truly empty field fails here, unlike the phone below.
		if(buyyername==null||TextUtils.isEmpty(buyyername)){
			AndroidUtil.Message(BookOrderActivity.this, "请输入您的真实姓名!");
			nameEdit.requestFocus();
			return ;
		}
		//判断电话
		String phone=phoneEdit.getText().toString().trim();
		if(phone==null||TextUtils.isEmpty(phone)){
			AndroidUtil.Message(BookOrderActivity.this, "电话号码不能为空!");
			phoneEdit.requestFocus();
			return ;
		}
		// Only the length of the trimmed text is checked: any 11 characters pass.
		if(phone.length()!=11){
			AndroidUtil.Message(BookOrderActivity.this, "电话号码不正确!");
			phoneEdit.requestFocus();
			return ;
		}
		//获取预定数量
		String buynum=numEdit.getText().toString().trim();
		if(buynum==null||TextUtils.isEmpty(buynum)){
			// Same hint fallback as the quantity watcher, so an empty field submits the hint's
			// quantity.
			buynum = numEdit.getHint().toString();
		}
		//进行提交
		pd=new ProgressDialog(this);
		String hold=getString(R.string.book_submit_load);
		pd.setMessage(hold);
		pd.show();
		doBookSubmit(buynum,buyyername,phone);
	}
	
	/**
	 * 执行预定
	 * @param buynum 预定数量
	 * @param buyyername 真实姓名
	 * @param phone 手机号
	 */
	private void doBookSubmit(String buynum,
			String buyyername,String phone) {
		//构造参数
		RequestParams params = new RequestParams();
		// The method parameter names the server action; the other keys carry the form fields, the
		// product id and the member id.
		params.put("method", "saveProductBuyInfo");
		params.put("buynum", buynum);
		params.put("buyyername", buyyername);
		params.put("moible", phone);
		params.put("buyinfo", commentEdit.getText().toString());//信息备注
		params.put("productId", productId);//产品内码
		// Taken from the shared User, so it is an empty string after clearUserInfo.
		params.put("memberId", DataApplication.getUser_2().getUserId());
		//提交
		DataApplication.getApp().PostData(this, params, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					// The response text is not read: any call to onBack counts as success and
					// shows the dialog whose dismissal closes the screen.
					AndroidUtil.DialogShowByCallback(BookOrderActivity.this, "预定成功", new AndroidCallBack.BooleanCallback() {
						@Override
						public void setBoolean(boolean flag) {
							BookOrderActivity.this.finish();
						}
					});
				} catch (Exception e) {
					AndroidUtil.Message(BookOrderActivity.this, e.getMessage());
				}finally{
					// Runs whether the dialog showed or threw, so the progress dialog is dismissed
					// after either outcome.
					pd.cancel();
				}
			}
			
			@Override
			public void onError(String Msg) {
				pd.cancel();
				AndroidUtil.Message(BookOrderActivity.this, "提交失败!");
			}
		});
	}
}
