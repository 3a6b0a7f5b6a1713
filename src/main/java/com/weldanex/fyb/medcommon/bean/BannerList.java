/*
 * Turns a JSON array of banner objects into a list of BannerList entries, each holding sort, url
 * and skip_type, and stores that list in mlist on the instance that parsed it. The parsing
 * instance acts as a container, and the list elements act as entries.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerList extends BaseBean implements Serializable{
    private static final long serialVersionUID = -1676786784623499999L;
    public String sort;
    public String url;
    public String skip_type;
    public BannerList mbean;
    public List<BannerList> mlist;

    /**
     * Each array element is read back as text and parsed again, so an element that is not a JSON
     * object throws JSONException. Because mlist is assigned before the loop, a failure leaves it
     * holding only the entries parsed so far. An empty array yields an empty mlist, and afterwards
     * mbean points at the last entry created.
     */
    public void setJson(String json)throws JSONException{
        JSONArray arrayObject = new JSONArray(json);
        mlist = new ArrayList<BannerList>();
        for(int i=0;i<arrayObject.length();i++){
            String Objects = arrayObject.optString(i);
            mbean = new BannerList();
            JSONObject ao = new JSONObject(Objects);
            mbean.sort = ao.optString("sort");
            mbean.url=ao.optString("url");
            mbean.skip_type = ao.optString("skip_type");
            mlist.add(mbean);
        }
        this.setMlist(mlist);
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSkip_type() {
        return skip_type;
    }

    public void setSkip_type(String skip_type) {
        this.skip_type = skip_type;
    }


    public List<BannerList> getMlist() {
        return mlist;
    }

    public void setMlist(List<BannerList> mlist) {
        this.mlist = mlist;
    }
}
