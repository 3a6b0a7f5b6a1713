/*
 * Turns one JSON object describing a doctor into a filled-in instance of this same class. setJson
 * parses the text and creates a new instance held in mbean. It copies each string field into that
 * instance by key and splits the comma-separated schedule into a list. Callers read the result
 * through getMbean or the mbean field, not from the receiving object's own fields. The getters and
 * setters are plain accessors over the public fields.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the parsed doctor record and as the holder that parses it. After setJson, the
 * receiving instance gains only the schedule list; its other own fields change only when set
 * directly.
 */
public class DoctorInfoList extends BaseBean implements Serializable {
	
	private static final long serialVersionUID = 5330789607927328121L;
	/**
	 * Holds the record built by the most recent setJson call and stays null until then. Each call
	 * replaces it with a new instance rather than updating the old one.
	 */
	public DoctorInfoList mbean ;
	public String user_id;

	public String real_name;

	public String sex;

	public String profess;

	public String first_dept_name;

	public String second_dept_name;

	public String hospital_id;

	public String hospital_name;

	public String patient_count;

	public String relpy_count;

	public String hospital_url;
	
	public String professionalTitle;
	
	
	public String hospital_desc;
	
	public String DocFinder_id;

	/**
	 * Entries come from splitting the server's schedule string on commas in setJson, so each one
	 * is raw text and is not trimmed.
	 */
	public List<String> schedule;
	
	public String resume;
	
	public String studied_fields;
	
	public String head_photo_path;
    
	/**
	 * json must be a single JSON object. Malformed text or an array makes the JSONObject
	 * constructor throw JSONException before mbean is touched. Absent keys do not throw, because
	 * optString yields an empty string for them.
	 */
	public void setJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		mbean = new DoctorInfoList();
		mbean.user_id = jsonObject.optString("user_id");
		mbean.real_name = jsonObject.optString("real_name");
		mbean.sex = jsonObject.optString("sex");
		mbean.profess = jsonObject.optString("profess");
		mbean.first_dept_name = jsonObject.optString("first_dept_name");
		mbean.second_dept_name = jsonObject.optString("second_dept_name");
		mbean.hospital_id = jsonObject.optString("hospital_id");
		mbean.hospital_name = jsonObject.optString("hospital_name");
		mbean.patient_count = jsonObject.optString("patient_count");
		mbean.relpy_count = jsonObject.optString("relpy_count");
		mbean.hospital_url = jsonObject.optString("hospital_url");
		mbean.DocFinder_id = jsonObject.optString("DocFinder_id");
		mbean.hospital_desc = jsonObject.optString("hospital_desc");
		mbean.professionalTitle = jsonObject.optString("professionalTitle");
		// Splitting "Mon,Wed,Fri" gives three entries. A missing or empty schedule gives one
		// empty-string entry. String.split drops trailing empty pieces, so "Mon," gives just one
		// entry.
		String[] strs = jsonObject.optString("schedule").split(",");
		// The list goes into this instance's own schedule field and is then handed to mbean. Both
		// therefore refer to the same list object, and a change made through either is visible
		// through the other.
		schedule = new ArrayList<String>();
		for (int i = 0; i < strs.length; i++) {
			schedule.add(strs[i]);
			}
		mbean.schedule = schedule;
		mbean.resume = jsonObject.optString("resume");
		mbean.studied_fields = jsonObject.optString("studied_fields");
		mbean.head_photo_path = jsonObject.optString("head_photo_path");
		
		this.setMbean(mbean);
	}		

	public String getProfessionalTitle() {
		return professionalTitle;
	}

	public void setProfessionalTitle(String professionalTitle) {
		this.professionalTitle = professionalTitle;
	}

	public String getHospital_desc() {
		return hospital_desc;
	}

	public void setHospital_desc(String hospital_desc) {
		this.hospital_desc = hospital_desc;
	}

	public String getDocFinder_id() {
		return DocFinder_id;
	}

	public void setDocFinder_id(String docFinder_id) {
		DocFinder_id = docFinder_id;
	}

	public DoctorInfoList getMbean() {
		return mbean;
	}

	public void setMbean(DoctorInfoList mbean) {
		this.mbean = mbean;
	}	

	public List<String> getSchedule() {
		return schedule;
	}

	public void setSchedule(List<String> schedule) {
		this.schedule = schedule;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProfess() {
		return profess;
	}

	public void setProfess(String profess) {
		this.profess = profess;
	}

	public String getFirst_dept_name() {
		return first_dept_name;
	}

	public void setFirst_dept_name(String first_dept_name) {
		this.first_dept_name = first_dept_name;
	}

	public String getSecond_dept_name() {
		return second_dept_name;
	}

	public void setSecond_dept_name(String second_dept_name) {
		this.second_dept_name = second_dept_name;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public String getPatient_count() {
		return patient_count;
	}

	public void setPatient_count(String patient_count) {
		this.patient_count = patient_count;
	}

	public String getRelpy_count() {
		return relpy_count;
	}

	public void setRelpy_count(String relpy_count) {
		this.relpy_count = relpy_count;
	}

	public String getHospital_url() {
		return hospital_url;
	}

	public void setHospital_url(String hospital_url) {
		this.hospital_url = hospital_url;
	}

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	public String getStudied_fields() {
		return studied_fields;
	}

	public void setStudied_fields(String studied_fields) {
		this.studied_fields = studied_fields;
	}

	public String getHead_photo_path() {
		return head_photo_path;
	}

	public void setHead_photo_path(String head_photo_path) {
		this.head_photo_path = head_photo_path;
	}

}
