/*
 * Parses the reply to sending a private message after the parent fills results. It copies flag,
 * client_id and send_time, and unwraps the nested msg_extras string into a MsgExtras.
 */
package com.weldanex.fyb.medcommon.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送私信的返回。整个返回（status + results）交给 setJson，字段从 results 里读取：
 * flag 为 "true" 表示发送成功，client_id 是发送时带上的本地消息id，
 * msg_extras 里的 sendno 是服务器给这条消息的id。
 */
public class SendMsgResp extends BaseResp {

	private String flag;
	private String clientId;
	private String sendTime;
	private MsgExtras msgExtras;

	/**
	 * 推送服务返回的附加信息
	 */
	public static class MsgExtras {
		private String sendNo;

		public String getSendNo() {
			return sendNo;
		}
	}

	@Override
	public void setJson(String json) throws JSONException {
		super.setJson(json);
		flag = results.optString("flag");
		clientId = results.optString("client_id");
		sendTime = results.optString("send_time");
		// A fresh MsgExtras is always created, so getMsgExtras is non-null after setJson, and
		// sendNo is empty when msg_extras or sendno is absent. A non-empty value that is not a
		// JSON object throws JSONException.
		msgExtras = new MsgExtras();
		// 缺少 msg_extras 时 optString 返回 ""，此时按空对象处理
		String extrasJson = results.optString("msg_extras");
		JSONObject extras = extrasJson.length() > 0 ? new JSONObject(extrasJson) : new JSONObject();
		msgExtras.sendNo = extras.optString("sendno");
	}

	public String getFlag() {
		return flag;
	}

	public String getClientId() {
		return clientId;
	}

	public String getSendTime() {
		return sendTime;
	}

	public MsgExtras getMsgExtras() {
		return msgExtras;
	}
}
