/*
 * Turns a JSON array of post summaries into a list of ContentList entries, each with its own
 * author fields and picture list, and stores the list in mList on the instance that parsed it.
 * That instance serves only as a container, and its own scalar fields are not filled. Each post's
 * pictures are parsed from a nested pic_list array into PicList objects.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentList extends BaseBean implements Serializable{
    private static final long serialVersionUID = 6969692055084063562L;
    public String blog_id;
    public String user_id;
    public String user_name;
    public String title;
    public String content;
    public String publish_time;
    public String comment_count;
    public String encourage_count;
    public String real_name;
    public String head_photo_path;
    public String sex;
    public String age;
    public String profession;
    public String hospital_name;
    public String dept_name;
    public String docFinder_id;
    public List<ContentList> mList;
    /**
     * mbean, picList and mPicBean are scratch fields for the loops: after setJson they point at
     * the last post, that post's picture list and the last picture parsed, so getMbean and
     * getPicList on the container return data from the final entry only.
     */
    public ContentList mbean;
    public List<PicList> picList;
    public PicList mPicBean;
    /**
     * Throws JSONException if the text is not an array, if any element is not an object, or if any
     * post lacks a pic_list array, because optString then returns text that JSONArray cannot
     * parse. mList is assigned before the loop, so a failure partway through leaves the posts
     * parsed so far in it.
     */
    public void setJson(String json)throws JSONException{
        JSONArray arrayObject = new JSONArray(json);
        mList = new ArrayList<ContentList>();
        for(int i=0;i<arrayObject.length();i++){
            String Objects = arrayObject.optString(i);
            mbean = new ContentList();
            JSONObject ao = new JSONObject(Objects);
            mbean.blog_id = ao.optString("blog_id");
            mbean.title = ao.optString("title");
            mbean.content = ao.optString("content");
            mbean.publish_time = ao.optString("publish_time");
            // comment_count gets no substitution, unlike encourage_count, so it holds whatever
            // text optString returns.
            mbean.comment_count = ao.optString("comment_count");
            String encount = ao.optString("encourage_count");
            // When optString returns the text null, the entry stores "0" instead; a missing key
            // still gives an empty string, not "0". For example, a returned "null" becomes "0",
            // while "12" stays "12".
            mbean.encourage_count = encount.equals("null") ? "0" : encount;
            mbean.real_name = ao.optString("real_name");
            mbean.user_name = ao.optString("user_name");
            mbean.head_photo_path = ao.optString("head_photo_path");
            mbean.sex = ao.optString("sex");
            mbean.age = ao.optString("age");
            mbean.profession = ao.optString("profession");
            mbean.hospital_name = ao.optString("hospital_name");
            mbean.dept_name = ao.optString("dept_name");
            mbean.docFinder_id = ao.optString("docFinder_id");
            mbean.user_id = ao.optString("user_id");
            JSONArray PicListObject = new JSONArray(ao.optString("pic_list"));
            // A new list is made for each post, so entries never share picture lists, and the
            // container's picList field is overwritten on every pass.
            picList = new ArrayList<PicList>();
            for(int picIndex = 0;picIndex < PicListObject.length();picIndex++){
                String PicLists = PicListObject.optString(picIndex);
                JSONObject pics = new JSONObject(PicLists);
                mPicBean = new PicList();
                mPicBean.id = pics.optString("id");
                mPicBean.pic_path = pics.optString("pic_path");
                picList.add(mPicBean);
            }
            mbean.picList = picList;
            mList.add(mbean);
        }
        this.setmList(mList);
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public PicList getmPicBean() {
        return mPicBean;
    }

    public void setmPicBean(PicList mPicBean) {
        this.mPicBean = mPicBean;
    }

    /**
     * Returns the last post parsed by setJson, which is also the final element of mList, or null
     * if no post has been parsed yet.
     */
    public ContentList getMbean() {
        return mbean;
    }

    public void setMbean(ContentList mbean) {
        this.mbean = mbean;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getDocFinder_id() {
        return docFinder_id;
    }

    public void setDocFinder_id(String docFinder_id) {
        this.docFinder_id = docFinder_id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public List<ContentList> getmList() {
        return mList;
    }

    public void setmList(List<ContentList> mList) {
        this.mList = mList;
    }

    public String getBlog_id() {
        return blog_id;
    }

    public void setBlog_id(String blog_id) {
        this.blog_id = blog_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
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
}
