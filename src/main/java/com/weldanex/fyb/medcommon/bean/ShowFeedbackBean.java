/*
 * Holds one service-confirmation record read from a JSON object. setJson copies ten string keys
 * into a newly created ShowFeedbackBean and stores it in mbean. The receiving object's own fields
 * stay as they were, so the parsed values are reached through getMbean() rather than through the
 * outer getters.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowFeedbackBean extends BaseBean implements Serializable
{
	/**
	 * 查看医患服务确认信息bean
	 */
	private static final long serialVersionUID = 5518513532007989553L;
	/**
	 * reserve_id 预约ID doctor_name 推荐医生姓名 arrange_time 安排就诊时间 arrange_palace
	 * 就诊地点 department 安排的科室 patient_name 就诊人姓名 hospital_name 医院名称 hospital_info
	 * 医院简介 contact_phone	联系电话 doctor_remark 医患沟通信息
	 * **/
	public String patient_name;
	public String reserve_id;
	public String doctor_name;
	public String arrange_time;
	public String arrange_palace;
	public String department;
	public String hospital_name;
	public String hospital_info;
	public String contact_phone;
	public String doctor_remark;

	/**
	 * Null until setJson runs. Each call replaces it with a new instance, discarding any earlier
	 * result.
	 */
	public ShowFeedbackBean mbean;

	/**
	 * Throws JSONException only when sjson is not a valid JSON object. Every absent key becomes an
	 * empty string, so a response of {} yields a bean whose ten fields are all empty strings.
	 * Numeric values, such as a numeric reserve_id, come back as their text form.
	 */
	public void setJson(String sjson) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(sjson);
		mbean = new ShowFeedbackBean();
		mbean.patient_name = jsonObject.optString("patient_name");
		mbean.reserve_id = jsonObject.optString("reserve_id");
		mbean.doctor_name = jsonObject.optString("doctor_name");
		mbean.arrange_time = jsonObject.optString("arrange_time");
		// The key is read as "arrange_palace", matching the field name. The response must use that
		// exact spelling or the field stays empty.
		mbean.arrange_palace = jsonObject.optString("arrange_palace");
		mbean.department = jsonObject.optString("department");
		mbean.hospital_name = jsonObject.optString("hospital_name");
		mbean.hospital_info = jsonObject.optString("hospital_info");
		mbean.contact_phone = jsonObject.optString("contact_phone");
		mbean.doctor_remark = jsonObject.optString("doctor_remark");
		this.setMbean(mbean);
	}

	public String getPatient_name()
	{
		return patient_name;
	}

	public void setPatient_name(String patient_name)
	{
		this.patient_name = patient_name;
	}

	public String getReserve_id()
	{
		return reserve_id;
	}

	public void setReserve_id(String reserve_id)
	{
		this.reserve_id = reserve_id;
	}

	public String getDoctor_name()
	{
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name)
	{
		this.doctor_name = doctor_name;
	}

	public String getArrange_time()
	{
		return arrange_time;
	}

	public void setArrange_time(String arrange_time)
	{
		this.arrange_time = arrange_time;
	}

	public String getArrange_palace()
	{
		return arrange_palace;
	}

	public void setArrange_palace(String arrange_palace)
	{
		this.arrange_palace = arrange_palace;
	}

	public String getDepartment()
	{
		return department;
	}

	public void setDepartment(String department)
	{
		this.department = department;
	}

	public String getHospital_name()
	{
		return hospital_name;
	}

	public void setHospital_name(String hospital_name)
	{
		this.hospital_name = hospital_name;
	}

	public String getHospital_info()
	{
		return hospital_info;
	}

	public void setHospital_info(String hospital_info)
	{
		this.hospital_info = hospital_info;
	}

	public String getContact_phone()
	{
		return contact_phone;
	}

	public void setContact_phone(String contact_phone)
	{
		this.contact_phone = contact_phone;
	}

	public String getDoctor_remark()
	{
		return doctor_remark;
	}

	public void setDoctor_remark(String doctor_remark)
	{
		this.doctor_remark = doctor_remark;
	}

	public ShowFeedbackBean getMbean()
	{
		return mbean;
	}

	public void setMbean(ShowFeedbackBean mbean)
	{
		this.mbean = mbean;
	}
}
