/*
 * Parses small server replies that carry a single result string. setJson reads errmsg and stores
 * the caller's row position in a separate child bean, while setJsonUpdate reads only msg.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用返回结果：只带一条提示或结果文字的请求（上传图片、加关注、取消关注、检查更新等）共用。
 */
public class CommonList extends BaseBean implements Serializable {

	private static final long serialVersionUID = 2604937112391720554L;

	/** 返回的信息，如上传图片后服务器保存的图片路径 */
	public String msg;
	/** 操作结果，成功时为 "Succeed" */
	public String errmsg;
	/** 发起请求的列表行位置 */
	public int position;

	private CommonList mbean;

	/**
	 * 加关注/取消关注的返回。page 是 NetTask 回传的列表位置，保存在 mbean 里，
	 * 调用方通过 getBean().position 找到要刷新的那一行。
	 */
	public void setJson(String json, int page) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		// optString yields an empty string when the key is missing, so errmsg is never null after
		// this call.
		errmsg = jsonObject.optString("errmsg");
		// A new child is created on each parse, so getBean is null until setJson runs, and the
		// outer object's own position stays unchanged.
		mbean = new CommonList();
		mbean.position = page;
	}

	/**
	 * 检查更新的返回，"msg" 为服务器给出的更新信息。
	 */
	public void setJsonUpdate(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		setMsg(jsonObject.optString("msg"));
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public CommonList getBean() {
		return mbean;
	}
}
