/*
 * Holds a single recommendation record: patient name, location, phone, diagnosis, symptoms and
 * remarks, plus booking time and place and the doctor and hospital details. setJson parses one
 * JSON object, not an array, into a new RecInfoList stored in mbean, which callers read through
 * getMbean. mList and the receiving instance's own record fields are never filled by setJson.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecInfoList extends BaseBean implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = -7745714327109204326L;

    public String recommend_id;//	Str
    public String user_name;//	Str	医生id
    public String real_name;//	Str	报名实名
    public String location;//	Str	患的地区
    public String patient_phone_no;//	Str	患者手机号
    public String diagnosis;//	Str	患者诊断结果
    public String symptom;//	Str	患者症状描述
    public String remarks;//	String	推荐医生的给患者的备注
    public String recommend_time;
    /**
     * Result of setJson. Each call replaces it with a new object, so references taken earlier
     * still see the older data.
     */
    public RecInfoList mbean;

    /**
     * setJson does not touch this field; it stays null unless setmList is called.
     */
    public List<RecInfoList> mList;
    public String reserve_time;
    public String reserve_place;
    public String doctor_phone_no;
    public String doctor_name;
    public String hospital_name;
    public String hospital_desc;

    @Override
    public void setJson(String json) throws JSONException {
        // Throws JSONException for text that is not a JSON object, for example a JSON array,
        // before mbean is replaced.
        JSONObject aObject = new JSONObject(json);
                // Filling a fresh object instead of this one means the receiving instance only
                // serves as a holder for the parsed record.
                mbean= new RecInfoList();
                // Each optString yields "" for a missing key, so a record with only some keys
                // still parses and the rest read as empty strings.
                mbean.recommend_id=aObject.optString("recommend_id");
                mbean.user_name=aObject.optString("user_name");
                mbean.real_name=aObject.optString("real_name");
                mbean.location=aObject.optString("location");
                mbean.patient_phone_no=aObject.optString("patient_phone_no");
                mbean.diagnosis=aObject.optString("diagnosis");
                mbean.symptom=aObject.optString("symptom");
                mbean.remarks=aObject.optString("remarks");
                mbean.recommend_time=aObject.optString("recommend_time");

                // The booking, doctor and hospital keys are read from the same flat object as the
                // recommendation fields, not from a nested object.
                mbean.reserve_time=aObject.optString("reserve_time");
                mbean.reserve_place=aObject.optString("reserve_place");
                mbean.doctor_phone_no=aObject.optString("doctor_phone_no");
                mbean.doctor_name=aObject.optString("doctor_name");
                mbean.hospital_name=aObject.optString("hospital_name");
                mbean.hospital_desc=aObject.optString("hospital_desc");

        // mbean is already the field, so this call reassigns the same reference.
        setMbean(mbean);

    }

    /**
     * Getters and setters act on the instance they are called on; after setJson the parsed values
     * sit on getMbean(), not here.
     */
    public String getHospital_desc() {
        return hospital_desc;
    }

    public void setHospital_desc(String hospital_desc) {
        this.hospital_desc = hospital_desc;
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

    public String getDoctor_phone_no() {
        return doctor_phone_no;
    }

    public void setDoctor_phone_no(String doctor_phone_no) {
        this.doctor_phone_no = doctor_phone_no;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    /**
     * Returns null until setJson or setMbean has run.
     */
    public RecInfoList getMbean() {
        return mbean;
    }

    public void setMbean(RecInfoList mbean) {
        this.mbean = mbean;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPatient_phone_no() {
        return patient_phone_no;
    }

    public void setPatient_phone_no(String patient_phone_no) {
        this.patient_phone_no = patient_phone_no;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRecommend_time() {
        return recommend_time;
    }

    public void setRecommend_time(String recommend_time) {
        this.recommend_time = recommend_time;
    }

    public String getRecommend_id() {
        return recommend_id;
    }

    public void setRecommend_id(String recommend_id) {
        this.recommend_id = recommend_id;
    }

    /**
     * Returns mList, which setJson leaves alone.
     */
    public List<RecInfoList> getmList() {
        return mList;
    }

    public void setmList(List<RecInfoList> mList) {
        this.mList = mList;
    }
}
