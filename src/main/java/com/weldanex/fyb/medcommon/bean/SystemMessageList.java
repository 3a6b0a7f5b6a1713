/*
 * Parses a system message list whose top-level JSON is itself an array, not an object. setJson
 * creates one SystemMessageList for each element, copies title, msg_content, send_time and url,
 * and collects the results in mlist. mbean ends up as the last element, or keeps its previous
 * value when the array is empty.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//系统消息列表
public class SystemMessageList  extends BaseBean implements Serializable {
	private static final long serialVersionUID = 4471164974001607716L;
	/**
	 * "title", "msg_content", "send_time", "url"
	 */
	public String title;
	public String msg_content;
	public String send_time;
	public String url;
	
	public SystemMessageList mbean;
	public List<SystemMessageList> mlist;
	
	/**
	 * Throws JSONException if sjson is not an array or if any element is not an object. An input
	 * of [] leaves mlist empty. Missing keys become empty strings.
	 */
	public void setJson(String sjson) throws JSONException
	{
		JSONArray ListObject = new JSONArray(sjson);
		mlist = new ArrayList<SystemMessageList>();
		for (int i1 = 0; i1 < ListObject.length(); i1++)
		{
			String PicLists = ListObject.optString(i1);
			JSONObject pics = new JSONObject(PicLists);
			mbean = new SystemMessageList();
			mbean.title = pics.optString("title");
			mbean.msg_content = pics.optString("msg_content");
			mbean.send_time = pics.optString("send_time");
			mbean.url = pics.optString("url");
		mlist.add(mbean);
		}
		this.setMlist(mlist);
	}
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getMsg_content()
	{
		return msg_content;
	}
	public void setMsg_content(String msg_content)
	{
		this.msg_content = msg_content;
	}
	public String getSend_time()
	{
		return send_time;
	}
	public void setSend_time(String send_time)
	{
		this.send_time = send_time;
	}
	public SystemMessageList getMbean()
	{
		return mbean;
	}
	public void setMbean(SystemMessageList mbean)
	{
		this.mbean = mbean;
	}
	public List<SystemMessageList> getMlist()
	{
		return mlist;
	}
	public void setMlist(List<SystemMessageList> mlist)
	{
		this.mlist = mlist;
	}
}
