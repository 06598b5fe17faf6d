/*
 * Holds process-wide state in static fields: onCreate builds the BaseApp, a blank User and a
 * default ShareInfo, starts push messaging, and computes two directory paths. The static getters
 * and setters let other classes read or replace these objects. Until Android calls onCreate, every
 * one of these fields is null.
 */
package com.solvera;

import android.app.Application;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.solvera.business.BaseApp;

public class DataApplication extends Application {
	private static User user;
	private static BaseApp app;
	//app 缓存地址
	private static String cachDir;
	//app 安装地址
	private static String packDir;
	private static ShareInfo shareInfo;
	@Override
	public void onCreate() {
		super.onCreate();
		app=new BaseApp(this);
		user=new User();
		shareInfo = new ShareInfo();
		//jpush
		JPushInterface.setDebugMode(false); 
        JPushInterface.init(this);
		//初始化app安装和缓存地址
		packDir=Environment.getExternalStorageDirectory().toString()+"/"+getPackageName();
		cachDir = getCacheDir()+"/"+getPackageName();
	}
	public static ShareInfo getShareInfo() {
		return shareInfo;
	}
	public static void setShareInfo(ShareInfo shareInfo) {
		DataApplication.shareInfo = shareInfo;
	}
	/**
	 * Activities read the member id from this shared User; setUser replaces the whole object, not
	 * its fields.
	 */
	public static User getUser_2() {
		return user;
	}
	public static void setUser(User user) {
		DataApplication.user = user;
	}
	public static BaseApp getApp() {
		return app;
	}
	public static void setApp(BaseApp app) {
		DataApplication.app = app;
	}
	public static String getPackDir() {
		return packDir;
	}
	public static void setPackDir(String packDir) {
		DataApplication.packDir = packDir;
	}
	public static String getCachDir() {
		return cachDir;
	}
	public static void setCachDir(String cachDir) {
		DataApplication.cachDir = cachDir;
	}
}
