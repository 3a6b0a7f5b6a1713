package com.weldanex.fyb.medcommon.bean;

import org.json.JSONException;

/**
 * 上传附件的返回。整个返回（status + results）交给 setJson，字段从 results 里读取：
 * flag 为 "true" 表示上传成功，msg 是服务器上保存的文件名。
 * 对应的本地消息id由 NetTask 通过 request_id 设置，用 getRequestId 取得。
 */
public class UploadResp extends BaseResp {

	private String flag;
	private String msg;

	@Override
	public void setJson(String json) throws JSONException {
		super.setJson(json);
		// flag is kept as text, and success is the string "true", not a boolean.
		flag = results.optString("flag");
		msg = results.optString("msg");
	}

	public String getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}
}
