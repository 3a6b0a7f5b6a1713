/*
 * Parses one post's JSON object, with its author details, picture list and comment list, into a
 * new ContentDetail and wraps it as the single element of mList. The instance on which setJson
 * runs is only a carrier: most of its own scalar fields stay untouched, so callers read the parsed
 * post through getmList().get(0). Pictures go into PicList objects, and comments go into the
 * nested Comment_list class, whose instances take the carrier as their enclosing instance. The
 * carrier's picList and comment_list fields end up referring to the same lists as the parsed
 * entry.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentDetail extends BaseBean implements Serializable{
    private static final long serialVersionUID = 8041473791523366677L;
    public String blog_id;
    public String title;
    public String content;
    public String publish_time;
    public String comment_count;
    public String encourage_count;
    /**
     * Filled with optBoolean, so it is false when the key is missing.
     */
    public boolean can_encourage;
    public String user_id;
    public String user_name;
    public String real_name;
    public String head_photo_path;
    public String sex;
    public String profess;
    public String first_dept_name;
    public String second_dept_name;
    public String hospital_name;
    public String hospital_url;
    public List<PicList> picList;
    /**
     * Scratch field for the picture loop: after setJson it points at the last picture parsed, or
     * keeps its earlier value if pic_list is empty.
     */
    public PicList mPicBean;
    public String disease;
    public String age;
    /**
     * Not read from JSON; setJson copies its isDoctor argument into this flag on the parsed entry.
     */
    public boolean medical_friend;
    public String user_type;
    public String docFinder_id;
    /**
     * Holds exactly one entry after a successful setJson, and each call replaces the list instead
     * of appending to it.
     */
    public List<ContentDetail> mList;
    public ContentDetail mbean;
    public List<Comment_list> comment_list;
    /**
     * Like mPicBean, this is left pointing at the last comment parsed.
     */
    public Comment_list mcomment_bean;

    /**
     * Throws JSONException if the text is not a JSON object, or if pic_list or comment_list is
     * absent or not an array, because optString then returns text that JSONArray cannot parse.
     * mList is created before either array is parsed, so a failure leaves it empty rather than
     * null.
     */
    public void setJson(String json,boolean isDoctor)throws JSONException{
        JSONObject ao = new JSONObject(json);
        mList = new ArrayList<ContentDetail>();
        mbean = new ContentDetail();
        // The flag comes from the caller, not the JSON, so two calls with the same text can
        // produce entries that differ only in this flag.
        mbean.medical_friend = isDoctor;
        mbean.blog_id = ao.optString("blog_id");
        mbean.title = ao.optString("title");
        mbean.content = ao.optString("content");
        mbean.publish_time = ao.optString("publish_time");
        mbean.user_type = ao.optString("user_type");
        mbean.docFinder_id = ao.optString("docFinder_id");
        // pic_list is a nested array that optString returns as text, which is parsed again here;
        // for a post with two pictures, the loop creates two PicList objects in array order.
        JSONArray PicListObject = new JSONArray(ao.optString("pic_list"));
        // The same list is assigned to the carrier's picList here and to the entry's picList after
        // the loop, so both refer to one list.
        picList = new ArrayList<PicList>();
        for(int picIndex = 0;picIndex < PicListObject.length();picIndex++){
            String PicLists = PicListObject.optString(picIndex);
            // Each picture element is parsed as an object, and an element that is not an object
            // throws and stops the whole parse.
            JSONObject pics = new JSONObject(PicLists);
            mPicBean = new PicList();
            mPicBean.id = pics.optString("id");
            mPicBean.pic_path = pics.optString("pic_path");
            picList.add(mPicBean);
        }
        mbean.picList = picList;
        // Shared in the same way as picList: the carrier's comment_list and the entry's
        // comment_list become one list, which is why getComment_list on the carrier returns the
        // parsed comments.
        comment_list = new ArrayList<Comment_list>();
        JSONArray commentObject = new JSONArray(ao.optString("comment_list"));
        for(int commentIndex = 0;commentIndex < commentObject.length();commentIndex++){
            String commentLists = commentObject.optString(commentIndex);
            JSONObject comments = new JSONObject(commentLists);
            // Comment_list is an inner class, so this construction binds the carrier as its
            // enclosing instance.
            mcomment_bean = new Comment_list();
            mcomment_bean.id = comments.optString("id");
            mcomment_bean.content = comments.optString("content");
            mcomment_bean.replyer = comments.optString("replyer");
            mcomment_bean.sex = comments.optString("sex");
            mcomment_bean.reply_time = comments.optString("reply_time");
            mcomment_bean.head_photo_path = comments.optString("head_photo_path");
            // A missing can_delete key yields false.
            mcomment_bean.can_delete = comments.optBoolean("can_delete");
            comment_list.add(mcomment_bean);
        }
        // Counts stay as the raw strings from optString, so a missing key gives an empty string,
        // not zero.
        mbean.comment_count = ao.optString("comment_count");
        mbean.encourage_count = ao.optString("encourage_count");
        mbean.can_encourage = ao.optBoolean("can_encourage");
        mbean.comment_list = comment_list;
        mbean.user_id = ao.optString("user_id");
        mbean.user_name = ao.optString("user_name");
        mbean.real_name = ao.optString("real_name");
        mbean.head_photo_path = ao.optString("head_photo_path");
        mbean.sex = ao.optString("sex");
        mbean.profess = ao.optString("profess");
        mbean.first_dept_name = ao.optString("first_dept_name");
        mbean.second_dept_name = ao.optString("second_dept_name");
        mbean.hospital_name = ao.optString("hospital_name");
        mbean.hospital_url = ao.optString("hospital_url");
        mbean.disease = ao.optString("disease");
        mbean.age = ao.optString("age");
        // This line runs only after both nested arrays have parsed, so mList holds either nothing
        // or this one complete entry.
        mList.add(mbean);
    }

    public String getDocFinder_id() {
        return docFinder_id;
    }

    public void setDocFinder_id(String docFinder_id) {
        this.docFinder_id = docFinder_id;
    }

    /**
     * After setJson this returns the same list object as the parsed entry's comment_list, so a
     * change made through either reference is seen through both.
     */
    public List<Comment_list> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<Comment_list> comment_list) {
        this.comment_list = comment_list;
    }

    /**
     * Callers read parsed posts from here; it stays null until setJson has run on this instance.
     */
    public List<ContentDetail> getmList() {
        return mList;
    }

    public void setmList(List<ContentDetail> mList) {
        this.mList = mList;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isMedical_friend() {
        return medical_friend;
    }

    public void setMedical_friend(boolean medical_friend) {
        this.medical_friend = medical_friend;
    }

    public String getBlog_id() {
        return blog_id;
    }

    public void setBlog_id(String blog_id) {
        this.blog_id = blog_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public List<PicList> getPicList() {
        return picList;
    }

    public void setPicList(List<PicList> picList) {
        this.picList = picList;
    }

    public PicList getmPicBean() {
        return mPicBean;
    }

    public void setmPicBean(PicList mPicBean) {
        this.mPicBean = mPicBean;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getEncourage_count() {
        return encourage_count;
    }

    public void setEncourage_count(String encourage_count) {
        this.encourage_count = encourage_count;
    }

    public boolean isCan_encourage() {
        return can_encourage;
    }

    public void setCan_encourage(boolean can_encourage) {
        this.can_encourage = can_encourage;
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

    public String getProfess() {
        return profess;
    }

    public void setProfess(String profess) {
        this.profess = profess;
    }

    public String getFirst_dept_name() {
        return first_dept_name;
    }

    public void setFirst_dept_name(String first_dept_name) {
        this.first_dept_name = first_dept_name;
    }

    public String getSecond_dept_name() {
        return second_dept_name;
    }

    public void setSecond_dept_name(String second_dept_name) {
        this.second_dept_name = second_dept_name;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getHospital_url() {
        return hospital_url;
    }

    public void setHospital_url(String hospital_url) {
        this.hospital_url = hospital_url;
    }

    /**
     * Declared as an inner class rather than a static one, so each instance keeps a reference to
     * its enclosing ContentDetail; serializing a comment therefore also serializes that
     * ContentDetail and everything it reaches.
     */
    public class Comment_list implements Serializable{
        public String id;
        public String content;
        public String replyer;
        public String sex;
        public String reply_time;
        public String head_photo_path;
        public boolean can_delete;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReplyer() {
            return replyer;
        }

        public void setReplyer(String replyer) {
            this.replyer = replyer;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getReply_time() {
            return reply_time;
        }

        public void setReply_time(String reply_time) {
            this.reply_time = reply_time;
        }

        public String getHead_photo_path() {
            return head_photo_path;
        }

        public void setHead_photo_path(String head_photo_path) {
            this.head_photo_path = head_photo_path;
        }

        public boolean isCan_delete() {
            return can_delete;
        }

        public void setCan_delete(boolean can_delete) {
            this.can_delete = can_delete;
        }
    }
}
