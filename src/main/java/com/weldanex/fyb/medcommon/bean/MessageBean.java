/*
 * Reads a compact JSON object of message counters into the int fields of a new instance stored in
 * mbean. The server uses short keys, and setJson maps each one to a descriptively named field.
 * Callers read the counts through getMbean, not from the receiving object.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBean extends BaseBean implements Serializable{
	private static final long serialVersionUID = 6499521577233225707L;
	/**
	 * Null until setJson runs; each call replaces it with a new instance.
	 */
	public MessageBean mbean;
		
	public int sys_notice_count;

	public int reservation_count;

	public int recommend_count;

	public int feedback_count;
	
	public int new_friend_count;
	
	public int msg_type;
	/**
	 * 取消
	 */
	public int cancel_reservation_count;
	/**
	 * 论坛回复
	 */
	public int blog_reply_count;

	/**
	 * optInt yields 0 for absent or non-numeric values and converts numeric strings. So
	 * {"sn":2,"bl":"5"} gives a sys_notice_count of 2, a blog_reply_count of 5 and 0 for every
	 * other counter.
	 */
	public void setJson(String json) throws JSONException {
		mbean = new MessageBean();
		// A parse failure here throws JSONException after mbean has already been replaced by an
		// instance whose counters are all 0.
		JSONObject mObject = new JSONObject(json);
		mbean.sys_notice_count = mObject.optInt("sn");
		mbean.reservation_count = mObject.optInt("res");
		mbean.recommend_count = mObject.optInt("rec");
		mbean.feedback_count = mObject.optInt("fe");
		mbean.new_friend_count = mObject.optInt("nf");
		mbean.msg_type = mObject.optInt("msg_type");
		mbean.cancel_reservation_count = mObject.optInt("cr");
		mbean.blog_reply_count = mObject.optInt("bl");
		this.setMbean(mbean);
	}

	public MessageBean getMbean() {
		return mbean;
	}

	public void setMbean(MessageBean mbean) {
		this.mbean = mbean;
	}

	public int getSys_notice_count() {
		return sys_notice_count;
	}

	public void setSys_notice_count(int sys_notice_count) {
		this.sys_notice_count = sys_notice_count;
	}

	public int getReservation_count() {
		return reservation_count;
	}

	public void setReservation_count(int reservation_count) {
		this.reservation_count = reservation_count;
	}

	public int getRecommend_count() {
		return recommend_count;
	}

	public void setRecommend_count(int recommend_count) {
		this.recommend_count = recommend_count;
	}

	public int getFeedback_count() {
		return feedback_count;
	}

	public void setFeedback_count(int feedback_count) {
		this.feedback_count = feedback_count;
	}

	public int getNew_friend_count() {
		return new_friend_count;
	}

	public void setNew_friend_count(int new_friend_count) {
		this.new_friend_count = new_friend_count;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public int getCancel_reservation_count() {
		return cancel_reservation_count;
	}

	public void setCancel_reservation_count(int cancel_reservation_count) {
		this.cancel_reservation_count = cancel_reservation_count;
	}

	public int getBlog_reply_count() {
		return blog_reply_count;
	}

	public void setBlog_reply_count(int blog_reply_count) {
		this.blog_reply_count = blog_reply_count;
	}

}
