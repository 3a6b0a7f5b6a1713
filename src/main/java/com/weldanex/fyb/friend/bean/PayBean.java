/*
 * Parses the order-submission reply into order_id; setJson reads only that key.
 */
package com.weldanex.fyb.friend.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单（开通私信）的返回，带回新订单号，用于随后确认订单。
 */
public class PayBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 3183521436718265016L;

	/** 订单号 */
	public String order_id;

	/**
	 * optString gives an empty string when order_id is absent, while text that is not a JSON
	 * object throws JSONException.
	 */
	public void setJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		this.order_id = jsonObject.optString("order_id");
	}

	public String getOrder_id() {
		return order_id;
	}
}
