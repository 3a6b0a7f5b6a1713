/*
 * Holds one pushed private message assembled from two sources. setJson fills the id, sender and
 * time from the extras JSON, while the content and type arrive separately through setMsgContent
 * and setType. A complete message therefore needs both steps, since setJson leaves msgContent and
 * type untouched and type stays 0 until it is set.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送下来的一条私信。消息内容和类型来自推送本身（EXTRA_MESSAGE、EXTRA_CONTENT_TYPE），
 * 消息id、发送人和发送时间来自推送的附加字段（EXTRA_EXTRA），由 setJson 解析。
 * 类型 1 为文字，其它类型的消息内容是服务器上的附件文件名。
 */
public class IMPushMsgResp extends BaseBean {

	/** 服务器消息id */
	private String msgId;
	/** 消息内容 */
	private String msgContent;
	/** 消息类型 */
	private int type;
	/** 发送人id */
	private String contactId;
	/** 发送人名称，格式为 "名称#@#类型" */
	private String contactName;
	/** 发送人头像 */
	private String contactAvatar;
	/** 服务器发送时间 */
	private String remoteTime;

	/**
	 * 解析推送附加字段。
	 */
	public void setJson(String json) throws JSONException {
		// An unparsable string throws JSONException here, before any field is changed; missing
		// keys become empty strings.
		JSONObject jsonObject = new JSONObject(json);
		msgId = jsonObject.optString("msg_id");
		contactId = jsonObject.optString("sender_id");
		contactName = jsonObject.optString("sender_name");
		contactAvatar = jsonObject.optString("head_photo_path");
		remoteTime = jsonObject.optString("send_time");
	}

	public String getMsgId() {
		return msgId;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContactId() {
		return contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactAvatar() {
		return contactAvatar;
	}

	public String getRemoteTime() {
		return remoteTime;
	}
}
