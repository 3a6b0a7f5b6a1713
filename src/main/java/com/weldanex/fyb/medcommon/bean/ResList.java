/*
 * Parses a JSON array of reservation records into ResList entries. Each entry covers the
 * recommender, patient and doctor, diagnosis, booking time and place, cancellation details and
 * reserve_state. setJson builds one new entry per element and stores the list in mList on the
 * receiving instance. Callers read the list through getmList, and mbean is left on the final
 * entry. Every record field is a string, including times and the state code.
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
 * 预约接口列表
 */
public class ResList extends BaseBean implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 6177110244335915236L;

    public String recommend_id;//	Str	推荐预约id
    public String rec_user_name;//	Str	推荐医生的id
    public String rec_real_name;//	Str	推荐人的实名
    public String patient_user_name;//	Str	患者id
    public String patient_real_name;//	Str	患者实名
    public String doctor_user_name;//	Str	医生id
    public String doctor_real_name;//	Str	医生实名
    public String diagnosis;//	Str	病人的诊断
    public String recommend_time;//	Str	推荐的时间
    public String real_name;//	Str	名字（在这个里面为患者）
    public String reserve_time;//	Str	预约成功的时间
    public String reserve_place;//	Str	预约地点
    public String phone_no;//	Str	挂号（预约）的手机号
    public String cancel_by;//	Str	取消人
    public String reason;//	Str	取消原因
    public String cancel_time;//	Str	取消时间
    public String user_name;//	Str	用户id
    /**
     * Held as text, so comparisons use "1" rather than 1. optString turns a JSON integer such as 1
     * into "1".
     */
    public String reserve_state;//	Str	状态（0：申请预约-待确定，1：预约成功，2：预约取消（医生），3：预约取消(病人)）（4、待取件(病人取出),5，已取件(医生)）'
    /**
     * Filled from its own key, separate from recommend_time, so one can be "" while the other is
     * set.
     */
    public String rec_time;//	Str	推荐的时间

    /**
     * After setJson, this is the same object as the last element of mList; it is unchanged when
     * the array is empty.
     */
    public ResList mbean;
    /**
     * Null until setJson or setmList runs; each setJson replaces it with a new list rather than
     * appending.
     */
    public List<ResList> mList;

    @Override
    public void setJson(String json) throws JSONException {
        // Text that is not a JSON array throws JSONException before mList is touched.
        JSONArray arrayObject = new JSONArray(json);
        mList = new ArrayList<ResList>();
        for (int i = 0; i < arrayObject.length(); i++) {
            String Objects = arrayObject.optString(i);
            // mbean is created before the parse below, so an element that fails to parse leaves
            // mbean as a blank entry that never reached mList. The entries before it stay in mList
            // because mList is the field.
            mbean = new ResList();
            JSONObject ao = new JSONObject(Objects);
            // Every field uses optString, so a key absent from a record reads as "" rather than
            // null.
            mbean.recommend_id = ao.optString("recommend_id");
            mbean.rec_user_name = ao.optString("rec_user_name");
            mbean.rec_real_name = ao.optString("rec_real_name");
            mbean.patient_user_name = ao.optString("patient_user_name");
            mbean.patient_real_name = ao.optString("patient_real_name");
            mbean.doctor_user_name = ao.optString("doctor_user_name");
            mbean.doctor_real_name = ao.optString("doctor_real_name");
            mbean.diagnosis = ao.optString("diagnosis");
            mbean.recommend_time = ao.optString("recommend_time");
            // real_name is read from its own key, independent of patient_real_name, so the two may
            // differ.
            mbean.real_name = ao.optString("real_name");
            mbean.reserve_time = ao.optString("reserve_time");
            mbean.reserve_place = ao.optString("reserve_place");
            mbean.phone_no = ao.optString("phone_no");
            mbean.cancel_by = ao.optString("cancel_by");
            mbean.reason = ao.optString("reason");
            mbean.cancel_time = ao.optString("cancel_time");
            mbean.user_name = ao.optString("user_name");
            mbean.reserve_state = ao.optString("reserve_state");
            mbean.rec_time = ao.optString("rec_time");

            mList.add(mbean);
        }
        // mList is already the field, so this call reassigns the same reference.
        setmList(mList);
    }

    public String getRecommend_id() {
        return recommend_id;
    }

    public void setRecommend_id(String recommend_id) {
        this.recommend_id = recommend_id;
    }

    public String getRec_user_name() {
        return rec_user_name;
    }

    public void setRec_user_name(String rec_user_name) {
        this.rec_user_name = rec_user_name;
    }

    public String getRec_real_name() {
        return rec_real_name;
    }

    public void setRec_real_name(String rec_real_name) {
        this.rec_real_name = rec_real_name;
    }

    public String getPatient_user_name() {
        return patient_user_name;
    }

    public void setPatient_user_name(String patient_user_name) {
        this.patient_user_name = patient_user_name;
    }

    public String getPatient_real_name() {
        return patient_real_name;
    }

    public void setPatient_real_name(String patient_real_name) {
        this.patient_real_name = patient_real_name;
    }

    public String getDoctor_user_name() {
        return doctor_user_name;
    }

    public void setDoctor_user_name(String doctor_user_name) {
        this.doctor_user_name = doctor_user_name;
    }

    public String getDoctor_real_name() {
        return doctor_real_name;
    }

    public void setDoctor_real_name(String doctor_real_name) {
        this.doctor_real_name = doctor_real_name;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getRecommend_time() {
        return recommend_time;
    }

    public void setRecommend_time(String recommend_time) {
        this.recommend_time = recommend_time;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getReserve_time() {
        return reserve_time;
    }

    public void setReserve_time(String reserve_time) {
        this.reserve_time = reserve_time;
    }

    public String getReserve_place() {
        return reserve_place;
    }

    public void setReserve_place(String reserve_place) {
        this.reserve_place = reserve_place;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getCancel_by() {
        return cancel_by;
    }

    public void setCancel_by(String cancel_by) {
        this.cancel_by = cancel_by;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Returns the raw code text; turning codes into labels is left to the caller.
     */
    public String getReserve_state() {
        return reserve_state;
    }

    public void setReserve_state(String reserve_state) {
        this.reserve_state = reserve_state;
    }

    public String getRec_time() {
        return rec_time;
    }

    public void setRec_time(String rec_time) {
        this.rec_time = rec_time;
    }

    /**
     * Returns the live list, so changes a caller makes to it alter what this bean holds.
     */
    public List<ResList> getmList() {
        return mList;
    }

    public void setmList(List<ResList> mList) {
        this.mList = mList;
    }
}
