/*
 * Holds one reservation record parsed from a JSON object. setJson fills eight string fields of a
 * new ShowResvationbean and keeps it in bean, leaving the receiving object's own fields unchanged.
 * The parsed values are therefore read through getBean(), not through the outer object's getters.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowResvationbean extends BaseBean implements Serializable
{
	private static final long serialVersionUID = 2250701283517539551L;
	/**
	 * reserve_id 预约id doctor_name 推荐的医生姓名 recommend_name 推荐人姓名 patient_name
	 * 就诊病人姓名 address 联系地址 phone 联系电话 illness_description 病情描述 patient_remark
	 * 病人备注
	 */
	public String reserve_id;
	public String doctor_name;
	public String recommend_name;
	public String patient_name;
	public String address;
	public String phone;
	public String illness_description;
	public String patient_remark;
	/**
	 * Null until setJson runs. Each call replaces it with a fresh instance.
	 */
	public ShowResvationbean bean;

	/**
	 * Only a malformed or non-object sjson throws JSONException. Missing keys give empty strings,
	 * so {"reserve_id":7} yields reserve_id "7" and the other seven fields empty.
	 */
	public void setJson(String sjson) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(sjson);
		 bean = new ShowResvationbean();
		bean.reserve_id = jsonObject.optString("reserve_id");
		bean.doctor_name = jsonObject.optString("doctor_name");
		bean.recommend_name = jsonObject.optString("recommend_name");
		bean.patient_name = jsonObject.optString("patient_name");
		bean.address = jsonObject.optString("address");
		bean.phone = jsonObject.optString("phone");
		// Text is kept exactly as sent, since optString returns string values unchanged.
		bean.illness_description = jsonObject.optString("illness_description");
		bean.patient_remark = jsonObject.optString("patient_remark");
		// After this, getBean() and the bean field refer to the same parsed instance.
		this.setBean(bean);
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

	public String getRecommend_name()
	{
		return recommend_name;
	}

	public void setRecommend_name(String recommend_name)
	{
		this.recommend_name = recommend_name;
	}

	public String getPatient_name()
	{
		return patient_name;
	}

	public void setPatient_name(String patient_name)
	{
		this.patient_name = patient_name;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getIllness_description()
	{
		return illness_description;
	}

	public void setIllness_description(String illness_description)
	{
		this.illness_description = illness_description;
	}

	public String getPatient_remark()
	{
		return patient_remark;
	}

	public void setPatient_remark(String patient_remark)
	{
		this.patient_remark = patient_remark;
	}

	public ShowResvationbean getBean()
	{
		return bean;
	}

	public void setBean(ShowResvationbean bean)
	{
		this.bean = bean;
	}
}
