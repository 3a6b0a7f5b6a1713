/*
 * Parses a JSON array of friend-related messages into a list of instances of this class, held in
 * mlist. setJson builds one new instance per element, copies 25 string fields by key and appends
 * them in array order. Every element is read for the same keys, and any key it lacks leaves that
 * field as an empty string. The receiving object only serves as the container and keeps its own
 * message fields untouched.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MesFriendList extends BaseBean implements Serializable {
	private static final long serialVersionUID = -572985159543411173L;
	/**
	 * After setJson this points at the last parsed element. An empty array leaves whatever it held
	 * before.
	 */
	public MesFriendList mbean;
	/**
	 * Rebuilt as a new list on each setJson call, in array order. An empty input array gives an
	 * empty list, not null.
	 */
	public List<MesFriendList> mlist;

	/* 好友评论*/
	public String msg_id;

	public String user_id;

	public String user_name;

	public String real_name;

	public String head_photo_path;

	public String sex;

	public String disease;

	/**
	 * Kept as the raw string from the server, so code checking it must compare text values rather
	 * than ints.
	 */
	public String attention_state;

	/* 0  未关注 1  已关注*/

	public String reply_id;

	public String reply_content;

	public String blog_id;

	public String send_time;

	public String title;

	public String content;

	public String recommend_id;

	public String rec_type;

	/**
	 * Read from the lower-case key docFinder_id. JSON keys are case-sensitive, so an element
	 * carrying DocFinder_id leaves this field empty.
	 */
	public String docFinder_id;

	public String city;

	public String province;

	/**
	 * Stored as text exactly as sent and never parsed to a number. An empty string means the key
	 * was absent.
	 */
	public String age;

	/* 患者年龄*/

	public String disease_name;

	/* 疾病名称*/

	public String userself_intro;

	/* 患者自我介绍*/

	public String msg_content;

	/*消息内容（推荐、反馈等）*/

	public String user_type;

	/*1 医生 0 患者*/
	public String reply_name;
	
	/**
	 * json must be a JSON array. Malformed text throws JSONException before mlist is replaced. An
	 * element that fails to parse throws midway and leaves mlist holding only the elements before
	 * it.
	 */
	public void setJson(String json) throws JSONException {
		JSONArray arrayObject = new JSONArray(json);
		mlist = new ArrayList<MesFriendList>();
		for (int i = 0; i < arrayObject.length(); i++) {
			// The element is turned back into JSON text and parsed again. A plain string or number
			// element therefore fails unless its text happens to be a JSON object.
			String Objects = arrayObject.optString(i);
			mbean = new MesFriendList();
			JSONObject ao = new JSONObject(Objects);
			mbean.msg_id = ao.optString("msg_id");
			mbean.user_id = ao.optString("user_id");
			mbean.user_name = ao.optString("user_name");
			mbean.real_name = ao.optString("real_name");
			mbean.head_photo_path = ao.optString("head_photo_path");
			mbean.sex = ao.optString("sex");
			mbean.disease = ao.optString("disease");
			mbean.attention_state = ao.optString("attention_state");
			mbean.reply_id = ao.optString("reply_id");
			mbean.reply_content = ao.optString("reply_content");
			mbean.blog_id = ao.optString("blog_id");
			mbean.send_time = ao.optString("send_time");
			mbean.title = ao.optString("title");
			mbean.content = ao.optString("content");
			mbean.recommend_id = ao.optString("recommend_id");
			mbean.rec_type = ao.optString("rec_type");
			mbean.docFinder_id = ao.optString("docFinder_id");
			mbean.city = ao.optString("city");
			mbean.province = ao.optString("province");
			mbean.age = ao.optString("age");
			mbean.disease_name = ao.optString("disease_name");
			mbean.userself_intro = ao.optString("userself_intro");
			mbean.msg_content = ao.optString("msg_content");
			mbean.user_type = ao.optString("user_type");
			mbean.reply_name = ao.optString("reply_name");
			mlist.add(mbean);
		}
		this.setMlist(mlist);
	}

	public String getReply_name() {
		return reply_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getUserself_intro() {
		return userself_intro;
	}

	public void setUserself_intro(String userself_intro) {
		this.userself_intro = userself_intro;
	}

	public String getDisease_name() {
		return disease_name;
	}

	public void setDisease_name(String disease_name) {
		this.disease_name = disease_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getDocFinder_id() {
		return docFinder_id;
	}

	public void setDocFinder_id(String docFinder_id) {
		this.docFinder_id = docFinder_id;
	}

	public String getRec_type() {
		return rec_type;
	}

	public void setRec_type(String rec_type) {
		this.rec_type = rec_type;
	}

	public String getRecommend_id() {
		return recommend_id;
	}

	public void setRecommend_id(String recommend_id) {
		this.recommend_id = recommend_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getDisease() {
		return disease;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	public String getAttention_state() {
		return attention_state;
	}

	public void setAttention_state(String attention_state) {
		this.attention_state = attention_state;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public List<MesFriendList> getMlist() {
		return mlist;
	}

	public void setMlist(List<MesFriendList> mlist) {
		this.mlist = mlist;
	}
}
