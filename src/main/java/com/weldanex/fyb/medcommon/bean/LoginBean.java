/*
 * Reads a login or registration reply. The parent's setJson runs first to fill results, and then
 * each profile field is copied out of that object. The getters only return stored values, so
 * before setJson they give the initial values.
 */
package com.weldanex.fyb.medcommon.bean;

import org.json.JSONException;

/**
 * 登录、注册返回的用户资料
 */
public class LoginBean extends BaseResp {
	/**
	 * Starts as an empty string, unlike the other fields, which stay null until setJson.
	 */
	private String userId = "";
	private String userName;
	private String trueName;
	private String password;
	private String mobile;
	private String sex;
	private String avatar;
	private String province;
	private String city;
	private String birth;
	private String email;
	private String userType;
	private String profession;
	private String diseases;
	private String score;
	private String docFinder_id;
	private String registerTime;
	private String lastLoginTime;

	/** 整个返回的 JSON：status 和 results */
	@Override
	public void setJson(String json) throws JSONException {
		// Must run first because results is filled by the parent, and every line below reads from
		// it.
		super.setJson(json);
		// When user_id is absent, optString leaves userId as an empty string rather than null.
		userId = results.optString("user_id");
		userName = results.optString("user_name");
		// Here the JSON key differs from the field name: real_name goes into trueName, just as
		// head_photo_path goes into avatar and disease into diseases.
		trueName = results.optString("real_name");
		password = results.optString("password");
		mobile = results.optString("mobile");
		sex = results.optString("sex");
		avatar = results.optString("head_photo_path");
		province = results.optString("province");
		city = results.optString("city");
		birth = results.optString("birth");
		email = results.optString("email");
		userType = results.optString("user_type");
		profession = results.optString("profession");
		diseases = results.optString("disease");
		score = results.optString("score");
		docFinder_id = results.optString("docFinder_id");
		registerTime = results.optString("register_time");
		lastLoginTime = results.optString("last_login_time");
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getPassword() {
		return password;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSex() {
		return sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getBirth() {
		return birth;
	}

	public String getEmail() {
		return email;
	}

	public String getUserType() {
		return userType;
	}

	public String getProfession() {
		return profession;
	}

	public String getDiseases() {
		return diseases;
	}

	public String getScore() {
		return score;
	}

	public String getDocFinder_id() {
		return docFinder_id;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}
}
