/*
 * Parses a reply that is either a JSON array of doctor records or a JSON object carrying a
 * message. setJson tells the two apart and sets flag to true for the array case and false for the
 * object case. It then fills either mlist or msg, so callers check isFlag to know which one this
 * call filled.
 */
package com.weldanex.fyb.friend.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录接收信息的实体类
 */
public class RecordBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 6983644120772718621L;

	public String doctor_id;
	public String doctor_name;
	public String remaining_days;
	public String end_time;
	public boolean flag;
	public String msg;

	private RecordBean mbean;
	private List<RecordBean> mlist;

	public void setJson(String json) throws JSONException {
		// The choice rests on whether the text contains "[" anywhere, not on parsing; in this
		// branch the whole text must be a JSON array or JSONException is thrown.
		if (json.contains("[")) {
			setFlag(true);
			JSONArray arrayObject = new JSONArray(json);
			mlist = new ArrayList<RecordBean>();
			// The first list entry is a label row holding fixed column titles and a null
			// doctor_id, so data rows start at index 1; an empty array still yields a one-item
			// list.
			mbean = new RecordBean();
			mbean.doctor_name = "医生";
			mbean.remaining_days = "剩余周期(天)";
			mbean.end_time = "到期日期";
			mlist.add(mbean);
			for (int i = 0; i < arrayObject.length(); i++) {
				String Objects = arrayObject.optString(i);
				mbean = new RecordBean();
				JSONObject ao = new JSONObject(Objects);
				mbean.doctor_id = ao.optString("doctor_id");
				mbean.doctor_name = ao.optString("doctor_name");
				mbean.remaining_days = ao.optString("remaining_days");
				mbean.end_time = ao.optString("end_time");
				mlist.add(mbean);
			}
			setMlist(mlist);
		} else {
			// This branch leaves mlist from any earlier call in place.
			JSONObject jsonObject = new JSONObject(json);
			setFlag(false);
			setMsg(jsonObject.optString("msg"));
		}
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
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

	public String getRemaining_days() {
		return remaining_days;
	}

	public void setRemaining_days(String remaining_days) {
		this.remaining_days = remaining_days;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public RecordBean getMbean() {
		return mbean;
	}

	public void setMbean(RecordBean mbean) {
		this.mbean = mbean;
	}

	public List<RecordBean> getMlist() {
		return mlist;
	}

	public void setMlist(List<RecordBean> mlist) {
		this.mlist = mlist;
	}

}
