/*
 * Parses a user search response into a flat list of user entries. setJson stores "count" on the
 * receiving object and builds one SearchFriendList for each element of "search_result", copying
 * ten string fields from each. The results land in mlist, and mbean is left pointing at the last
 * entry. Unlike the blog search, entries have no nested arrays.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendList extends BaseBean implements Serializable
{
	/**
	 * Changing this value breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = -7786442806822321584L;
	/**
	 * "user_id", "user_name", "real_name", "head_photo_path", "sex", "age",
	 * "disease", "attention_state", "user_type", "vip_flag"
	 */
	public String count;
	public String age;
	public String disease;
	public String attention_state;
	public String user_id;
	public String user_name;
	public String real_name;
	public String head_photo_path;
	public String sex;
	public String user_type;
	/**
	 * Held as the raw string from the response, whereas UserContentHomeList reads its vip_flag as
	 * a boolean.
	 */
	public String vip_flag;

	public List<SearchFriendList> mlist;// 好友列表
	public SearchFriendList mbean;

	/**
	 * Throws JSONException if sjson is not an object or if "search_result" is missing, since
	 * optString then gives an empty string that new JSONArray rejects. A present but empty array
	 * leaves mlist empty and count as sent. Absent per-user keys become empty strings.
	 */
	public void setJson(String sjson) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(sjson);
		this.setCount(jsonObject.optString("count"));
		JSONArray arrayObject = new JSONArray(jsonObject.optString("search_result"));
		mlist = new ArrayList<SearchFriendList>();
		for (int i = 0; i < arrayObject.length(); i++)
		{
			// Elements are converted to text and parsed again. Any element that is not an object
			// throws and stops parsing, with mlist holding the entries read so far.
			String Objects = arrayObject.optString(i);

			mbean = new SearchFriendList();
			JSONObject ao = new JSONObject(Objects);

			mbean.user_id = ao.optString("user_id");
			mbean.user_name = ao.optString("user_name");
			mbean.real_name = ao.optString("real_name");
			mbean.age = ao.optString("age");
			mbean.disease = ao.optString("disease");
			mbean.attention_state = ao.optString("attention_state");
			mbean.head_photo_path = ao.optString("head_photo_path");
			mbean.user_type = ao.optString("user_type");
			mbean.vip_flag = ao.optString("vip_flag");
			mbean.sex = ao.optString("sex");
			 mlist.add(mbean);
		}
		this.setMlist(mlist);
	}

	public List<SearchFriendList> getMlist()
	{
		return mlist;
	}

	public void setMlist(List<SearchFriendList> mlist)
	{
		this.mlist = mlist;
	}

	public String getVip_flag()
	{
		return vip_flag;
	}

	public void setVip_flag(String vip_flag)
	{
		this.vip_flag = vip_flag;
	}

	public String getUser_type()
	{
		return user_type;
	}

	public void setUser_type(String user_type)
	{
		this.user_type = user_type;
	}

	public String getCount()
	{
		return count;
	}

	public String getAge()
	{
		return age;
	}

	public void setAge(String age)
	{
		this.age = age;
	}

	public String getDisease()
	{
		return disease;
	}

	public void setDisease(String disease)
	{
		this.disease = disease;
	}

	public String getAttention_state()
	{
		return attention_state;
	}

	public void setAttention_state(String attention_state)
	{
		this.attention_state = attention_state;
	}

	public void setCount(String count)
	{
		this.count = count;
	}

	public String getUser_id()
	{
		return user_id;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public String getUser_name()
	{
		return user_name;
	}

	public void setUser_name(String user_name)
	{
		this.user_name = user_name;
	}

	public String getReal_name()
	{
		return real_name;
	}

	public void setReal_name(String real_name)
	{
		this.real_name = real_name;
	}

	public String getHead_photo_path()
	{
		return head_photo_path;
	}

	public void setHead_photo_path(String head_photo_path)
	{
		this.head_photo_path = head_photo_path;
	}

	public String getSex()
	{
		return sex;
	}

	public void setSex(String sex)
	{
		this.sex = sex;
	}
}
