/*
 * Parses a JSON array of hospitals or departments into a list of new GetList items, each holding
 * ID, Name and Grade.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择列表的一项：医院（带等级）、一级科室或二级科室。省市列表也用它，由本地数据库填充。
 */
public class GetList extends BaseBean implements Serializable {

	private static final long serialVersionUID = -6528416905917360913L;

	/** 编号，医院id或科室id */
	public String ID;
	/** 名称 */
	public String Name;
	/** 医院等级，科室没有 */
	public String Grade;

	public List<GetList> mList;

	/**
	 * 解析医院或科室数组，每个元素生成一个新的 GetList 放入 mList。
	 */
	public void setJson(String json) throws JSONException {
		JSONArray arrayObject = new JSONArray(json);
		// mList is rebuilt on every call, so an empty array yields an empty list; getmList returns
		// null before the first call.
		mList = new ArrayList<GetList>();
		for (int i = 0; i < arrayObject.length(); i++) {
			// Each element is read back as a string and parsed again, so an element that is not a
			// JSON object makes the constructor throw JSONException.
			JSONObject ao = new JSONObject(arrayObject.optString(i));
			GetList mbean = new GetList();
			mbean.ID = ao.optString("ID");
			mbean.Name = ao.optString("Name");
			mbean.Grade = ao.optString("Grade");
			mList.add(mbean);
		}
	}

	public List<GetList> getmList() {
		return mList;
	}
}
