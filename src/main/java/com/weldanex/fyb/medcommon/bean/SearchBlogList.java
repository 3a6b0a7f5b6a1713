/*
 * Parses a blog search response into a list of blog entries, each carrying its own picture list.
 * setJson reads the top-level "count" and the "search_result" array, creates a fresh
 * SearchBlogList for each array element and a PicList for each element of that entry's "pic_list",
 * and collects the entries in mlist. The receiving object keeps only count and the list. Its
 * mbean, picList and mPicBean fields are reused as scratch during the loop, so afterwards they
 * point at the last entry, that entry's picture list and its last picture.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBlogList extends BaseBean implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -235989636184021919L;
	public String blog_id;
	public String title;
	public String count;
	public String content;
	public String real_name;
	public String head_photo_path;
	public String comment_count;
	public String user_name;
	public String sex;
	public String encourage_count;
	public String publish_time;

	public String age;
	public List<PicList> picList;// 博客所包含的图片列表
	public PicList mPicBean;
	public List<SearchBlogList> mlist;
	public SearchBlogList mbean;

	/**
	 * Missing string keys become empty strings through optString. A missing "search_result" or
	 * "pic_list" also yields an empty string, which new JSONArray rejects with JSONException, so
	 * every entry needs a pic_list array, even an empty one. For example,
	 * {"count":"2","search_result":[{...},{...}]} leaves count as "2" and mlist with two entries.
	 */
	public void setJson(String sjson) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(sjson);
		count = jsonObject.optString("count");
		JSONArray arrayObject = new JSONArray(jsonObject.optString("search_result"));
		mlist = new ArrayList<SearchBlogList>();
		for (int i = 0; i < arrayObject.length(); i++)
		{
			// Each element is turned back into text by optString and parsed again. An element that
			// is not an object throws JSONException and ends the parse, with mlist holding only
			// the entries read so far.
			String Objects = arrayObject.optString(i);

			mbean = new SearchBlogList();
			JSONObject ao = new JSONObject(Objects);

			mbean.blog_id = ao.optString("blog_id");
			mbean.title = ao.optString("title");
			mbean.content = ao.optString("content");
			mbean.publish_time = ao.optString("publish_time");
			mbean.comment_count = ao.optString("comment_count");
			mbean.encourage_count = ao.optString("encourage_count");
			mbean.user_name = ao.optString("user_name");
			 mbean.real_name = ao.optString("real_name");
			 mbean.age = ao.optString("age");
			mbean.head_photo_path = ao.optString("head_photo_path");
			mbean.sex = ao.optString("sex");
			/** pic_list **/
			JSONArray PicListObject = new JSONArray(
					ao.optString("pic_list"));
			// A new list for each entry keeps entries from sharing pictures. It is held on the
			// outer object first and handed to mbean below.
			picList = new ArrayList<PicList>();
			for (int i1 = 0; i1 < PicListObject.length(); i1++)
			{
				String PicLists = PicListObject.optString(i1);
				JSONObject pics = new JSONObject(PicLists);
				mPicBean = new PicList();
				mPicBean.id = pics.optString("id");
				mPicBean.pic_path = pics.optString("pic_path");
				picList.add(mPicBean);
			}
			mbean.picList = picList;
			mlist.add(mbean);
		}
		this.setMlist(mlist);
	}

	public String getAge()
	{
		return age;
	}

	public void setAge(String age)
	{
		this.age = age;
	}

	public String getReal_name()
	{
		return real_name;
	}

	public void setReal_name(String real_name)
	{
		this.real_name = real_name;
	}

	public String getCount()
	{
		return count;
	}

	public void setCount(String count)
	{
		this.count = count;
	}

	public String getBlog_id()
	{
		return blog_id;
	}

	public void setBlog_id(String blog_id)
	{
		this.blog_id = blog_id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getPublish_time()
	{
		return publish_time;
	}

	public void setPublish_time(String publish_time)
	{
		this.publish_time = publish_time;
	}

	public List<PicList> getPicList()
	{
		return picList;
	}

	public void setPicList(List<PicList> picList)
	{
		this.picList = picList;
	}

	public String getComment_count()
	{
		return comment_count;
	}

	public void setComment_count(String comment_count)
	{
		this.comment_count = comment_count;
	}

	public String getEncourage_count()
	{
		return encourage_count;
	}

	public void setEncourage_count(String encourage_count)
	{
		this.encourage_count = encourage_count;
	}

	public String getUser_name()
	{
		return user_name;
	}

	public void setUser_name(String user_name)
	{
		this.user_name = user_name;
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

	public List<SearchBlogList> getMlist()
	{
		return mlist;
	}

	public void setMlist(List<SearchBlogList> mlist)
	{
		this.mlist = mlist;
	}
}
