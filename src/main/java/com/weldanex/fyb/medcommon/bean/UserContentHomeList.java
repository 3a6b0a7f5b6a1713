/*
 * Parses one user's profile page, including that user's blog posts, from a single JSON object.
 * setJson fills a new UserContentHomeList with the profile fields, builds a ContentList with its
 * own PicList entries for each element of "blog_list", attaches those posts to the new bean, and
 * wraps the bean in mList. After a successful call mList always has exactly one element. The
 * receiving object's mContentList is the same list the new bean holds. Its mbean, mContentBean,
 * picList and mPicBean are reused as scratch and end up pointing at the last items parsed.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人博客列表的实体类
 */
public class UserContentHomeList extends BaseBean implements Serializable
{
	/**
	 * Changing this value stops previously serialized instances from deserializing. Serializing
	 * also requires ContentList and PicList to be serializable.
	 */
	private static final long serialVersionUID = -8017664991266248118L;
	/**
	 * user_id, user_name, real_name, head_photo_path, sex, age, disease,
	 * attention_state, user_type, vip_flag, blog_list (blog_id, title,
	 * content, publish_time, comment_count, encourage_count, pic_list)
	 */
	/** user **/
	public String user_type;
	public String age;
	public String profess;// 职称
	public String first_dept_name;// 一级专长
	public String second_dept_name;// 二级专长
	public String hospital_id;// 医院id
	public String hospital_name;// 医院名称
	public String user_id;
	public String user_name;
	public String real_name;
	public String head_photo_path;
	public String sex;
	public String disease;
	public String attention_state;
	public boolean vip_flag;
	
	/** blog **/
	public String blog_id;// 博客编号
	/**
	 * setJson never fills these post fields on the profile bean itself. Parsed posts go into
	 * ContentList objects in mContentList instead.
	 */
	public String title;// 标题
	public String content;// 详情
	public String publish_time;// 发布时间
	public String comment_count;// 评论数量
	public String encourage_count;// 点赞数量
	public String docFinder_id;//用户ID
	public boolean can_private_talk;//是否可以私聊
	public List<PicList> picList;
	public PicList mPicBean;
	public ContentList mContentBean;
	public List<ContentList> mContentList;// 博客列表
	/**
	 * After setJson this list holds exactly one element, the parsed profile.
	 */
	public List<UserContentHomeList> mList;// 博客主列表

	public UserContentHomeList mbean;

	/**
	 * Throws JSONException if sjson is malformed, if "blog_list" is absent (optString gives an
	 * empty string, which new JSONArray rejects), or if any post lacks a "pic_list" array. An
	 * empty blog_list still yields one profile with no posts. For example, a profile with two
	 * posts, the first with three pictures, gives an mList of size 1 whose bean has an
	 * mContentList of size 2, and the first post has a picList of size 3.
	 */
	public void setJson(String sjson) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(sjson);
		mbean = new UserContentHomeList();
		// mList is replaced before any key is read, so a failure later in the call leaves an empty
		// mList on the receiving object rather than the previous one.
		mList = new ArrayList<UserContentHomeList>();
		mbean.user_id = jsonObject.optString("user_id");
		mbean.user_name = jsonObject.optString("user_name");
		mbean.real_name = jsonObject.optString("real_name");
		mbean.docFinder_id = jsonObject.optString("docFinder_id");
		mbean.user_type = jsonObject.optString("user_type");
		mbean.head_photo_path = jsonObject.optString("head_photo_path");
		mbean.sex = jsonObject.optString("sex");
		mbean.age = jsonObject.optString("age");
		mbean.disease = jsonObject.optString("disease");
		mbean.attention_state = jsonObject.optString("attention_state");
		mbean.profess = jsonObject.optString("profess");
		mbean.first_dept_name = jsonObject.optString("first_dept_name");
		mbean.second_dept_name = jsonObject.optString("second_dept_name");
		mbean.hospital_id = jsonObject.optString("hospital_id");
		mbean.hospital_name = jsonObject.optString("hospital_name");
		// can_private_talk and vip_flag use optBoolean, so a missing key, or any value other than
		// true or the text "true" in any case, gives false.
		mbean.can_private_talk = jsonObject.optBoolean("can_private_talk");
		mbean.vip_flag = jsonObject.optBoolean("vip_flag");
		JSONArray blogObject = new JSONArray(
				jsonObject.optString("blog_list"));
		mContentList = new ArrayList<ContentList>();
		for (int i = 0; i < blogObject.length(); i++)
		{
			// Each post is converted to text and parsed again. A non-object element throws and
			// ends the parse, with mContentList holding only the posts read so far.
			String Objects = blogObject.optString(i);

			mContentBean = new ContentList();
			JSONObject ao = new JSONObject(Objects);

			mContentBean.blog_id = ao.optString("blog_id");
			mContentBean.title = ao.optString("title");
			mContentBean.content = ao.optString("content");
			mContentBean.publish_time = ao.optString("publish_time");
			mContentBean.comment_count = ao.optString("comment_count");
			mContentBean.encourage_count = ao.optString("encourage_count");
			// Author fields are copied onto each post from that post's own object, not from the
			// profile read above.
			mContentBean.real_name = ao.optString("real_name");
			mContentBean.user_name = ao.optString("user_name");
			mContentBean.head_photo_path = ao.optString("head_photo_path");
			mContentBean.sex = ao.optString("sex");
			/** pic_list **/
			JSONArray PicListObject = new JSONArray(
					ao.optString("pic_list"));
			// A fresh list for each post keeps posts from sharing pictures. The outer picList
			// field ends up as the last post's list.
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
			mContentBean.picList = picList;
			mContentList.add(mContentBean);
		}
		mbean.mContentList = mContentList;
		// The finished bean is added only after all posts parse, so mList never holds a half-built
		// profile.
		mList.add(mbean);
		this.setmList(mList);
	}

	public String getDocFinder_id()
	{
		return docFinder_id;
	}

	public void setDocFinder_id(String docFinder_id)
	{
		this.docFinder_id = docFinder_id;
	}

	public boolean isCan_private_talk()
	{
		return can_private_talk;
	}

	public void setCan_private_talk(boolean can_private_talk)
	{
		this.can_private_talk = can_private_talk;
	}

	public List<ContentList> getmContentList()
	{
		return mContentList;
	}

	public void setmContentList(List<ContentList> mContentList)
	{
		this.mContentList = mContentList;
	}

	public String getUser_type()
	{
		return user_type;
	}

	public void setUser_type(String user_type)
	{
		this.user_type = user_type;
	}

	public String getAge()
	{
		return age;
	}

	public void setAge(String age)
	{
		this.age = age;
	}

	public String getProfess()
	{
		return profess;
	}

	public void setProfess(String profess)
	{
		this.profess = profess;
	}

	public String getFirst_dept_name()
	{
		return first_dept_name;
	}

	public void setFirst_dept_name(String first_dept_name)
	{
		this.first_dept_name = first_dept_name;
	}

	public String getSecond_dept_name()
	{
		return second_dept_name;
	}

	public void setSecond_dept_name(String second_dept_name)
	{
		this.second_dept_name = second_dept_name;
	}

	public String getHospital_id()
	{
		return hospital_id;
	}

	public void setHospital_id(String hospital_id)
	{
		this.hospital_id = hospital_id;
	}

	public String getHospital_name()
	{
		return hospital_name;
	}

	public void setHospital_name(String hospital_name)
	{
		this.hospital_name = hospital_name;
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

	public boolean getVip_flag()
	{
		return vip_flag;
	}

	public void setVip_flag(boolean vip_flag)
	{
		this.vip_flag = vip_flag;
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

	public List<UserContentHomeList> getmList()
	{
		return mList;
	}

	public void setmList(List<UserContentHomeList> mList)
	{
		this.mList = mList;
	}
}
