/*
 * Parses a JSON array of photo galleries into a list of MyphotoList entries. Each entry carries
 * its id, description and publish time, plus a nested list of PicList pictures. setJson is the
 * entry point: it walks the outer array and, for each gallery, walks that gallery's pic_list
 * array, building a new PicList for each picture. The finished list is stored on the instance
 * setJson was called on and read back through getMlist. That instance's own gallery fields are
 * left untouched.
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
 * 我的相册
 *
 */
public class MyphotoList  extends BaseBean implements Serializable {

    private static final long serialVersionUID = 1829680743041261699L;
    public String gallery_id;//	相册id
    public String description;//	文字描述
    public String publish_time;//	发布时间
    public List<PicList> picList;//图片列表
    /**
     * Scratch slot reused for every picture. After setJson it references the last picture parsed
     * in the last gallery, or keeps its earlier value if no picture was read.
     */
    public PicList mPicBean;
    public List<MyphotoList> mlist;
    /**
     * Also a scratch slot; after setJson it references the last gallery parsed, which is the final
     * element of mlist.
     */
    public MyphotoList mbean;

    @Override
    public void setJson(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON array; "[]" yields an empty mlist.
        JSONArray arrayObject = new JSONArray(json);
        mlist = new ArrayList<MyphotoList>();
        for (int i = 0; i < arrayObject.length(); i++) {
            mbean=new MyphotoList();
            String Objects = arrayObject.optString(i);
            JSONObject ao = new JSONObject(Objects);
            mbean.gallery_id=ao.optString("gallery_id");
            mbean.description=ao.optString("description");
            mbean.publish_time=ao.optString("publish_time");

            // optString returns "" for a missing pic_list key, and new JSONArray("") throws, so
            // every gallery object needs that key (an empty array is fine).
            JSONArray PicListObject=new JSONArray(ao.optString("pic_list"));
            // A new list per gallery keeps galleries from sharing pictures. The outer picList
            // field ends up as the last gallery's list.
            picList=new ArrayList<PicList>();
            for (int i2 = 0; i2 < PicListObject.length(); i2++){
                String PicLists = PicListObject.optString(i2);
                JSONObject pics = new JSONObject(PicLists);

                mPicBean=new PicList();
                mPicBean.id=pics.optString("id");
                mPicBean.pic_path=pics.optString("pic_path");
                picList.add(mPicBean);
            }
            mbean.picList=picList;
            mlist.add(mbean);
        }
        setMlist(mlist);

    }

    public List<MyphotoList> getMlist() {
        return mlist;
    }


    public void setMlist(List<MyphotoList> mlist) {
        this.mlist = mlist;
    }

    public String getGallery_id() {
        return gallery_id;
    }

    public void setGallery_id(String gallery_id) {
        this.gallery_id = gallery_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public MyphotoList getMbean() {
        return mbean;
    }

    public void setMbean(MyphotoList mbean) {
        this.mbean = mbean;
    }
}
