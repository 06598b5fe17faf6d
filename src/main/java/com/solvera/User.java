/*
 * Holds the signed-in user's identity strings plus a default city and a separately selected city,
 * each starting as an empty string rather than null. The full constructor fills all nine fields,
 * while clearUserInfo resets only four of them, so a sign-out keeps the city choices and Uqid.
 */
package com.solvera;

public class User {
	private String UserName="";
	private String otherName="";
	private String UserId="";
	private String Uqid="";
	private String UserType="";
	
	private String cityDcode="";//默认城市code
	private String cityName="";//默认城市名
	private String selectCityName="";//选择的城市
	private String selectCityDcode="";
	
	public User(){}
	
	/**
	 * Parameters map to fields in declaration order; nothing is checked, so a null argument leaves
	 * that field null despite the empty-string defaults.
	 */
	public User(String username,String otherName,String userid,String Uqid,String usertype,String cityDcode,String cityName,String selectCityName,String selectCityDcode){
		this.UserName=username;
		this.otherName = otherName;
		this.UserId=userid;
		this.Uqid=Uqid;
		this.UserType=usertype;
		this.cityDcode = cityDcode;
		this.cityName = cityName;
		this.selectCityName = selectCityName;
		this.selectCityDcode = selectCityDcode;
	}
	
	/**
	 * Uqid and the four city fields are left as they were, so after this call getUserId returns an
	 * empty string while getUqid still returns the earlier value.
	 */
	public void clearUserInfo(){
		this.UserName="";
		this.otherName = "";
		this.UserId="";
		this.UserType="";
	}

	public String getCityDcode() {
		return cityDcode;
	}

	public void setCityDcode(String cityDcode) {
		this.cityDcode = cityDcode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSelectCityName() {
		return selectCityName;
	}

	public void setSelectCityName(String selectCityName) {
		this.selectCityName = selectCityName;
	}

	public String getSelectCityDcode() {
		return selectCityDcode;
	}

	public void setSelectCityDcode(String selectCityDcode) {
		this.selectCityDcode = selectCityDcode;
	}

	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		this.UserName = userName;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		this.UserId = userId;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		this.UserType = userType;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public String getUqid() {
		return Uqid;
	}

	public void setUqid(String uqid) {
		Uqid = uqid;
	}
}
