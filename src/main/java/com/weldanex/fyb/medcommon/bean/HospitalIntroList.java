/*
 * Parses a single hospital introduction into a new child object exposed through getMbean.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院介绍。setJson 把结果写入新建的 mbean。
 */
public class HospitalIntroList extends BaseBean implements Serializable {

	private static final long serialVersionUID = 7765870524401238841L;

	/** 医院名称 */
	public String Name;
	/** 医院等级 */
	public String Grade;
	/** 医院简介 */
	public String Desc;

	private HospitalIntroList mbean;

	public void setJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		// getMbean returns null until setJson succeeds; an absent Name, Grade or Desc becomes an
		// empty string.
		mbean = new HospitalIntroList();
		mbean.Name = jsonObject.optString("Name");
		mbean.Grade = jsonObject.optString("Grade");
		mbean.Desc = jsonObject.optString("Desc");
	}

	public HospitalIntroList getMbean() {
		return mbean;
	}
}
