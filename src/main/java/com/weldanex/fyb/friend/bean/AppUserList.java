/*
 * Parses a JSON array of reservation records into a list of AppUserList beans held by the instance
 * that parsed it. setJson creates one new bean per element, copies each field by its JSON key, and
 * saves the list through setMlist; mlist and mbean are public, so callers may also read them
 * directly. Each call replaces the previous list rather than appending to it.
 */
package com.weldanex.fyb.friend.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUserList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 3967467568196937992L;
	public String reserve_id;
	public String doctor_id;
	public String doctor_name;
	public String docFinder_id;
	public String head_photo;
	public String sex;
	public String profession;
	public String hospital_name;
	public String second_dept_name;
	public String reserve_state;
	public String cancel_by;
	public String cancel_reason;
	public String create_time;
	public List<AppUserList> mlist;
	public AppUserList mbean;
	public void setJson(String result) throws JSONException {
		// Unlike the search parser in AddFriendInfoList, only a top-level array is accepted; an
		// object or an empty string throws JSONException.
		JSONArray	arrayObject=new JSONArray(result);
		// A fresh list is made on each call, so parsing "[]" leaves an empty list rather than
		// null.
		mlist = new ArrayList<AppUserList>();
		for (int i = 0; i < arrayObject.length(); i++) {
			// Each element is rendered as text and reparsed; an element that is not a JSON object
			// makes new JSONObject throw, and mlist then keeps only the records added before it.
			String Objects = arrayObject.optString(i);
			// mbean is reassigned on each pass and ends on the last record, or keeps its old value
			// when the array is empty.
			mbean = new AppUserList();
			JSONObject ao = new JSONObject(Objects);
			// A missing key comes back from optString as an empty string, so absent fields read as
			// "".
			mbean.reserve_id=ao.optString("reserve_id");
			mbean.doctor_id=ao.optString("doctor_id");
			mbean.doctor_name=ao.optString("doctor_name");
			mbean.docFinder_id=ao.optString("docFinder_id");
			mbean.head_photo=ao.optString("head_photo");
			mbean.sex=ao.optString("sex");
			mbean.profession=ao.optString("profession");
			mbean.hospital_name=ao.optString("hospital_name");
			mbean.second_dept_name=ao.optString("second_dept_name");
			mbean.reserve_state=ao.optString("reserve_state");
			mbean.cancel_by=ao.optString("cancel_by");
			mbean.cancel_reason=ao.optString("cancel_reason");
			mbean.create_time=ao.optString("create_time");
			mlist.add(mbean);
		}
		this.setMlist(mlist);
	}
	public String getReserve_id() {
		return reserve_id;
	}
	public void setReserve_id(String reserve_id) {
		this.reserve_id = reserve_id;
	}
	public String getDoctor_id() {
		return doctor_id;
	}
	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}
	public String getDoctor_name() {
		return doctor_name;
	}
	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}
	public String getDocFinder_id() {
		return docFinder_id;
	}
	public void setDocFinder_id(String docFinder_id) {
		this.docFinder_id = docFinder_id;
	}
	public String getHead_photo() {
		return head_photo;
	}
	public void setHead_photo(String head_photo) {
		this.head_photo = head_photo;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getProfession() {
		return profession;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public String getHospital_name() {
		return hospital_name;
	}
	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}
	public String getSecond_dept_name() {
		return second_dept_name;
	}
	public void setSecond_dept_name(String second_dept_name) {
		this.second_dept_name = second_dept_name;
	}
	public String getReserve_state() {
		return reserve_state;
	}
	public void setReserve_state(String reserve_state) {
		this.reserve_state = reserve_state;
	}
	public String getCancel_by() {
		return cancel_by;
	}
	public void setCancel_by(String cancel_by) {
		this.cancel_by = cancel_by;
	}
	public String getCancel_reason() {
		return cancel_reason;
	}
	public void setCancel_reason(String cancel_reason) {
		this.cancel_reason = cancel_reason;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public List<AppUserList> getMlist() {
		return mlist;
	}
	public void setMlist(List<AppUserList> mlist) {
		this.mlist = mlist;
	}
	public AppUserList getMbean() {
		return mbean;
	}
	public void setMbean(AppUserList mbean) {
		this.mbean = mbean;
	}
}
