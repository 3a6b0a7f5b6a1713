/*
 * Wraps a response envelope: setJson keeps the whole parsed object, copies its status string, and
 * parses its results value as a nested object for subclasses to read.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResp extends BaseBean {
	protected String status;
	protected JSONObject results;
	protected JSONObject jsonObject;
	/**
	 * A missing or non-object results value makes the second parse throw JSONException, but by
	 * then status has already been set.
	 */
	protected void setJson(String json)throws JSONException {
		jsonObject = new JSONObject(json);
		this.setStatus(jsonObject.optString("status"));
		results = new JSONObject(jsonObject.optString("results"));
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public JSONObject getResults() {
		return results;
	}

	public void setResults(JSONObject results) {
		this.results = results;
	}

}
