/*
 * Parses one recommendation-application record from a JSON object string into a new instance held
 * in mbean, and otherwise exposes the record's fields through plain getters and setters. setJson
 * fills the nested instance, not the receiver, so callers read the parsed values through getMbean.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteRecList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 9093467599248080826L;
	public String recommend_id; // 记录Id
	public String user_name; // 申请人user_name
	public String real_name; // 申请人real_name
	public String location; // 申请人location
	public String patient_phone_no; // 患者电话
	public String diagnosis; // 诊断
	public String symptom; // 手术内容
	public String remarks; // 申请理由或备注
	public String recommend_time; // 申请时间
	/**
	 * Holds the instance built by the last successful setJson call. It stays null until then, and
	 * each later call replaces it.
	 */
	public WriteRecList mbean;

	/**
	 * Throws JSONException when the text is not a JSON object. Any missing key becomes an empty
	 * string, because optString falls back to "" instead of null.
	 */
	public void setJson(String json) throws JSONException {
		JSONObject jsObj = new JSONObject(json);
		// A new object is created on every call, so an earlier parsed record still referenced
		// elsewhere is not altered.
		mbean = new WriteRecList();
		mbean.recommend_id = jsObj.optString("recommend_id");
		mbean.user_name = jsObj.optString("user_name");
		mbean.real_name = jsObj.optString("real_name");
		mbean.location = jsObj.optString("location");
		mbean.patient_phone_no = jsObj.optString("patient_phone_no");
		mbean.diagnosis = jsObj.optString("diagnosis");
		mbean.symptom = jsObj.optString("symptom");
		mbean.remarks = jsObj.optString("remarks");
		mbean.recommend_time = jsObj.optString("recommend_time");

		setMbean(mbean);
	}

	public WriteRecList getMbean() {
		return mbean;
	}

	public void setMbean(WriteRecList mbean) {
		this.mbean = mbean;
	}

	public String getRecommend_id() {
		return recommend_id;
	}

	public void setRecommend_id(String recommend_id) {
		this.recommend_id = recommend_id;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPatient_phone_no() {
		return patient_phone_no;
	}

	public void setPatient_phone_no(String patient_phone_no) {
		this.patient_phone_no = patient_phone_no;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getRecommend_time() {
		return recommend_time;
	}

	public void setRecommend_time(String recommend_time) {
		this.recommend_time = recommend_time;
	}
}
