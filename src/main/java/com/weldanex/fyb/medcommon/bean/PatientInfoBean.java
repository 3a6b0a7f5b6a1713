/*
 * Parses a JSON array of patient records into PatientInfoBean entries. Each entry holds identity,
 * profile, disease, VIP and group fields. setJson builds one new bean per array element and keeps
 * the finished list in mlist on the instance it was called on; that instance's own patient fields
 * are not filled. Callers read results through getMlist, while bean is left referencing the last
 * record parsed.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientInfoBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = -936379932581323068L;
    /**
     * After setJson, this is the same object as the final element of mlist; it keeps its earlier
     * value when the array is empty.
     */
    public PatientInfoBean bean;
    /**
     * Null until setJson or setMlist runs; each setJson replaces it with a new list rather than
     * appending.
     */
    public List<PatientInfoBean> mlist;
    public String user_id;
    public String docFinder_id;
    public String user_name;
    public String alias;
    public String real_name;
    public String head_photo_path;
    public String sex;
    public String age;
    public String province;
    public String city;
    public String profession;
    public String disease;
    public String user_intro;
    public String disease_beizhu;
    public String vip_flag;
    /**
     * The only numeric field, filled with optInt, so a missing or non-numeric group_id reads as 0.
     */
    public int group_id;
    public String group_name;

    @Override
    public void setJson(String json) throws JSONException {
        // Accepts only JSON array text; anything else throws JSONException before mlist is
        // replaced, so an earlier list survives that failure.
        JSONArray arrayObject = new JSONArray(json);
        mlist = new ArrayList<PatientInfoBean>();
        for (int i = 0; i < arrayObject.length(); i++) {
            bean = new PatientInfoBean();
            // optString(i) turns the element back into text so it can be reparsed as an object. A
            // non-object element such as 5 makes the JSONObject constructor throw, leaving mlist
            // holding only the records parsed before it.
            String Objects = arrayObject.optString(i);
            JSONObject ao = new JSONObject(Objects);
            // Every string field uses optString, so absent keys become empty strings rather than
            // null.
            bean.user_id = ao.optString("user_id");
            bean.docFinder_id = ao.optString("docFinder_id");
            bean.user_name = ao.optString("user_name");
            bean.alias = ao.optString("alias");
            bean.real_name = ao.optString("real_name");
            bean.head_photo_path = ao.optString("head_photo_path");
            bean.sex = ao.optString("sex");
            bean.age = ao.optString("age");
            bean.province = ao.optString("province");
            bean.city = ao.optString("city");
            bean.profession = ao.optString("profession");
            bean.disease = ao.optString("disease");
            bean.user_intro = ao.optString("user_intro");
            bean.disease_beizhu = ao.optString("disease_beizhu");
            bean.vip_flag = ao.optString("vip_flag");
            bean.group_id=ao.optInt("group_id");
            bean.group_name=ao.optString("group_name");
            mlist.add(bean);
        }
        // mlist is already the field, so this call reassigns the same reference.
        setMlist(mlist);
    }

    /**
     * Returns the live list, so changes a caller makes to it alter what this bean holds.
     */
    public List<PatientInfoBean> getMlist() {
        return mlist;
    }

    public void setMlist(List<PatientInfoBean> mlist) {
        this.mlist = mlist;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDocFinder_id() {
        return docFinder_id;
    }

    public void setDocFinder_id(String docFinder_id) {
        this.docFinder_id = docFinder_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getUser_intro() {
        return user_intro;
    }

    public void setUser_intro(String user_intro) {
        this.user_intro = user_intro;
    }

    public String getDisease_beizhu() {
        return disease_beizhu;
    }

    public void setDisease_beizhu(String disease_beizhu) {
        this.disease_beizhu = disease_beizhu;
    }

    public String getVip_flag() {
        return vip_flag;
    }

    public void setVip_flag(String vip_flag) {
        this.vip_flag = vip_flag;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    /**
     * Returns the last record parsed, not a wrapper of the whole list.
     */
    public PatientInfoBean getBean() {
        return bean;
    }

    public void setBean(PatientInfoBean bean) {
        this.bean = bean;
    }
}
