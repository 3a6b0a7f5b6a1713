/*
 * Reads the privateTalk flag from a single JSON object into a new PrivateTalkBean stored in mbean.
 * The flag on the receiving instance is left untouched, so callers read
 * getMbean().isPrivateTalk().
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取是否允许私聊
 */
public class PrivateTalkBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = -6735011520585770848L;

	private PrivateTalkBean mbean;
	private boolean privateTalk;

	@Override
	public void setJson(String json) throws JSONException {

		JSONObject jsonObject = new JSONObject(json);
		mbean = new PrivateTalkBean();
 		// optBoolean gives false when the key is missing or not boolean-like, so absence means not
 		// allowed.
 		mbean.privateTalk = jsonObject.optBoolean("privateTalk");

		setMbean(mbean);
	}

	/** 是否允许私聊
	 * @return
	 */
	public boolean isPrivateTalk() {
		return privateTalk;
	}

	public void setPrivateTalk(boolean privateTalk) {
		this.privateTalk = privateTalk;
	}

	public PrivateTalkBean getMbean() {
		return mbean;
	}

	public void setMbean(PrivateTalkBean mbean) {
		this.mbean = mbean;
	}
}
