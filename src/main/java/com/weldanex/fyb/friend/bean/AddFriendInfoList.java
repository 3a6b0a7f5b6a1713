/*
 * Parses a JSON response of user records into a list of AddFriendInfoList beans kept on the
 * instance that parsed it. setJson builds one new bean per array element, copies each field by its
 * JSON key, and stores the result through setMlist, so getMlist is filled only after setJson. The
 * same class serves as a single record and as the container; beans inside the list have their own
 * mlist and mbean left unset.
 */
package com.weldanex.fyb.friend.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendInfoList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 4304074494138836593L;
	public String user_id; // 用户ID
	public String docFinder_id; // docFinder用户ID
	public String user_name; // 用户名
	public String real_name; // 真实姓名
	public String head_photo_path; // 头像地址
	public String sex; // 性别
	public String age; // 年龄
	public String disease; 
	public String attention_state;
	public String vip_flag;
	public String user_type;
	public int AttentionState;
	private AddFriendInfoList mbean;
	private List<AddFriendInfoList> mlist;
	public void setJson(String result) throws JSONException {
		JSONArray arrayObject;
		// A result starting with "[" is parsed as the array itself; anything else must be an
		// object whose "search_result" value holds the array. An empty result has no first
		// character and throws before any parsing.
		if (result.substring(0, 1).equals("[")) {
			arrayObject = new JSONArray(result);
		}else {
			JSONObject o = new JSONObject(result);
	       // optString gives "" when "search_result" is missing, and parsing "" as an array throws
	       // JSONException.
	       arrayObject = new JSONArray(o.optString("search_result"));
		}
		
			mlist = new ArrayList<AddFriendInfoList>();
			for (int i = 0; i < arrayObject.length(); i++) {
				// Each element is turned back into text and reparsed, so an element that is not a
				// JSON object throws JSONException and stops the whole parse.
				String Objects = arrayObject.optString(i);
				// mbean is overwritten on each pass, so after the loop it points at the last
				// parsed record.
				mbean = new AddFriendInfoList();
				JSONObject ao = new JSONObject(Objects);
				mbean.user_id=ao.optString("user_id");
				mbean.docFinder_id=ao.optString("docFinder_id");
				mbean.user_name=ao.optString("user_name");
				mbean.real_name=ao.optString("real_name");
				mbean.head_photo_path=ao.optString("head_photo_path");
				mbean.sex=ao.optString("sex");
				mbean.age=ao.optString("age");
				mbean.disease=ao.optString("disease");
				mbean.attention_state=ao.optString("attention_state");
				mbean.vip_flag=ao.optString("vip_flag");
				mbean.user_type=ao.optString("user_type");
				// attention_state is read twice: as text, and as an int that is 0 when the key is
				// missing or not numeric; "2" gives 2 in both, while "abc" gives 0 here.
				mbean.AttentionState=ao.optInt("attention_state");
				mlist.add(mbean);
			}
			this.setMlist(mlist);
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getDocFinder_id() {
		return docFinder_id;
	}
	public void setDocFinder_id(String docFinder_id) {
		this.docFinder_id = docFinder_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getHead_photo_path() {
		return head_photo_path;
	}
	public void setHead_photo_path(String head_photo_path) {
		this.head_photo_path = head_photo_path;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getDisease() {
		return disease;
	}
	public void setDisease(String disease) {
		this.disease = disease;
	}
	public String getAttention_state() {
		return attention_state;
	}
	public void setAttention_state(String attention_state) {
		this.attention_state = attention_state;
	}
	public String getVip_flag() {
		return vip_flag;
	}
	public void setVip_flag(String vip_flag) {
		this.vip_flag = vip_flag;
	}
	public String getUser_type() {
		return user_type;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	public int getAttentionState() {
		return AttentionState;
	}
	public void setAttentionState(int attentionState) {
		AttentionState = attentionState;
	}
	public AddFriendInfoList getMbean() {
		return mbean;
	}
	public void setMbean(AddFriendInfoList mbean) {
		this.mbean = mbean;
	}
	public List<AddFriendInfoList> getMlist() {
		return mlist;
	}
	public void setMlist(List<AddFriendInfoList> mlist) {
		this.mlist = mlist;
	}

}
