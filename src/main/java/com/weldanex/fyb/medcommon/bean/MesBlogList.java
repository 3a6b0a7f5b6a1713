/*
 * Parses a JSON array of blog reply messages into a list of instances of this class, held in
 * mlist. Each array element becomes a new instance whose ten string fields are copied by key, and
 * any absent key gives an empty string. The receiving object acts only as the container, and its
 * own message fields stay as they were.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MesBlogList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1352005327943062480L;
	/**
	 * After setJson this points at the last parsed element. An empty array leaves it unchanged.
	 */
	public MesBlogList mbean;
	/**
	 * Replaced by a new list on every setJson call and filled in array order. An empty input array
	 * gives an empty list, not null.
	 */
	public List<MesBlogList> mlist;

	/* blog评论 */
	public String msg_id;

	public String user_id;

	public String user_name;

	public String real_name;

	public String head_photo_path;

	public String sex;

	public String reply_id;

	public String reply_content;

	public String blog_id;

	public String send_time;
        
	/**
	 * Non-array or malformed text throws JSONException before mlist is replaced.
	 */
	public void setJson(String json) throws JSONException {		
		JSONArray arrayObject = new JSONArray(json);
		mlist = new ArrayList<MesBlogList>();
		for (int i = 0; i < arrayObject.length(); i++) {
			// optString returns the element's JSON text, which is then parsed again as an object.
			// An element that is not an object throws JSONException, and mlist keeps only the
			// elements before it.
			String Objects = arrayObject.optString(i);
			mbean = new MesBlogList();
			JSONObject ao = new JSONObject(Objects);
			mbean.msg_id = ao.optString("msg_id");
			mbean.user_id = ao.optString("user_id");
			mbean.user_name = ao.optString("user_name");
			mbean.real_name = ao.optString("real_name");
			mbean.head_photo_path = ao.optString("head_photo_path");
			mbean.sex = ao.optString("sex");
			mbean.reply_id = ao.optString("reply_id");
			mbean.reply_content = ao.optString("reply_content");
			mbean.blog_id = ao.optString("blog_id");
			mbean.send_time = ao.optString("send_time");
			mlist.add(mbean);
		}
		this.setMlist(mlist);
	}

	public String getMsg_id() {
		return msg_id;
}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getUser_id() {
		return user_id;
	}

public void setUser_id(String user_id) {
	this.user_id = user_id;
	}

public String getUser_name() {
	return user_name;
}

public void setUser_name(String user_name) {
	this.user_name = user_name;
}

public String getReal_name() {
	return real_name;
}

public void setReal_name(String real_name) {
	this.real_name = real_name;
}

public String getHead_photo_path() {
	return head_photo_path;
}

public void setHead_photo_path(String head_photo_path) {
	this.head_photo_path = head_photo_path;
}

public String getSex() {
	return sex;
}

public void setSex(String sex) {
	this.sex = sex;
}

public String getReply_id() {
	return reply_id;
}

public void setReply_id(String reply_id) {
	this.reply_id = reply_id;
	}

public String getReply_content() {
	return reply_content;
		}

public void setReply_content(String reply_content) {
	this.reply_content = reply_content;
	}

public String getBlog_id() {
	return blog_id;
}

public void setBlog_id(String blog_id) {
	this.blog_id = blog_id;
	}

public String getSend_time() {
	return send_time;
}

public void setSend_time(String send_time) {
	this.send_time = send_time;
}

public List<MesBlogList> getMlist() {
	return mlist;
	}

public void setMlist(List<MesBlogList> mlist) {
	this.mlist = mlist;
}
}
