/*
 * Parses a friend profile object into a freshly created FriendInfoBean held in the public field
 * bean; the outer instance's own fields are left untouched.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友资料。setJson 把结果写入新建的 bean。
 */
public class FriendInfoBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = -1964735102386411385L;

	public String user_id;
	public String user_name;
	public String docFinder_id;
	public String head_photo_path;
	public String sex;
	public String age;
	public String city;
	public String profession;

	public FriendInfoBean bean;

	public void setJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		// Each call replaces bean with a new object, so a previous result is dropped rather than
		// merged; missing keys become empty strings through optString.
		bean = new FriendInfoBean();
		bean.user_id = jsonObject.optString("user_id");
		bean.user_name = jsonObject.optString("user_name");
		bean.docFinder_id = jsonObject.optString("docFinder_id");
		bean.head_photo_path = jsonObject.optString("head_photo_path");
		bean.sex = jsonObject.optString("sex");
		bean.age = jsonObject.optString("age");
		bean.city = jsonObject.optString("city");
		bean.profession = jsonObject.optString("profession");
	}
}
