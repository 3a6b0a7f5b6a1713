/*
 * Parses a JSON array of doctor records into a list of CallDoctorList beans, kept in the private
 * mlist of the instance that parsed it and read back through getMlist. setJson makes one new bean
 * per element and copies text, boolean and int fields by key; the keys match the field names
 * exactly, capitals included. The list is replaced, not extended, on each call, and the records
 * inside it carry no list of their own.
 */
package com.weldanex.fyb.friend.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallDoctorList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 5987465404009605716L;
	
	public String UserID;
	public String RealName;
	public String Sex;
	public String Title;
	public String HospitalName;
	public String FirstDeptName;
	public String SecondDeptName;
	public String StudiedFiled;
	public String HeadPhotoPath;
	public String PatientCount;
	public String ReplyCount;
	public String Recommend_id;
	public String docFinder_id;
	public String Recommend_name;
	
	/**
	 * Filled by optBoolean, so a missing key reads as false.
	 */
	public boolean CanPrivateTalk;
	public boolean IsReservation;
	

	/**
	 * Filled by optInt, so a missing or non-numeric value reads as 0.
	 */
	public int RelationState;
	
	/**
	 * Set to each new record during parsing and left on the last one; it has no getter or setter
	 * here.
	 */
	private CallDoctorList mbean;
	private List<CallDoctorList> mlist;
	public void setJson(String result) throws JSONException {
		// Only a top-level JSON array is accepted; any other input, an empty string included,
		// throws JSONException before mlist is touched.
		JSONArray		arrayObject=new JSONArray(result);
			mlist = new ArrayList<CallDoctorList>();
			for (int i = 0; i < arrayObject.length(); i++) {
				String Objects = arrayObject.optString(i);
				mbean = new CallDoctorList();
				// Each element is reparsed from its text form; a non-object element throws,
				// leaving mlist with only the records before it.
				JSONObject ao = new JSONObject(Objects);
				// Text fields use optString, so a missing key becomes an empty string;
				// PatientCount and ReplyCount stay as text and are not parsed as numbers.
				mbean.FirstDeptName=ao.optString("FirstDeptName");
				mbean.HeadPhotoPath=ao.optString("HeadPhotoPath");
				mbean.HospitalName=ao.optString("HospitalName");
				mbean.PatientCount=ao.optString("PatientCount");
				mbean.RealName=ao.optString("RealName");
				mbean.ReplyCount=ao.optString("ReplyCount");
				mbean.SecondDeptName=ao.optString("SecondDeptName");
				mbean.Sex=ao.optString("Sex");
				mbean.StudiedFiled=ao.optString("StudiedFiled");
				mbean.Title=ao.optString("Title");
				mbean.UserID=ao.optString("UserID");
				mbean.docFinder_id=ao.optString("docFinder_id");
				// optBoolean also accepts the strings "true" and "false", so
				// "CanPrivateTalk":"true" yields true.
				mbean.CanPrivateTalk=ao.optBoolean("CanPrivateTalk");
				
				mbean.RelationState=ao.optInt("RelationState");
				mbean.Recommend_id=ao.optString("Recommend_id");
				mbean.Recommend_name=ao.optString("Recommend_name");
				mbean.IsReservation=ao.optBoolean("IsReservation");
				mlist.add(mbean);
			}
			this.setMlist(mlist);
	}
	public boolean isIsReservation() {
		return IsReservation;
	}
	public void setIsReservation(boolean isReservation) {
		IsReservation = isReservation;
	}
	public String getRecommend_id() {
		return Recommend_id;
	}
	public void setRecommend_id(String recommend_id) {
		Recommend_id = recommend_id;
	}
	public String getRecommend_name() {
		return Recommend_name;
	}
	public void setRecommend_name(String recommend_name) {
		Recommend_name = recommend_name;
	}
	public int getRelationState() {
		return RelationState;
	}
	public void setRelationState(int relationState) {
		RelationState = relationState;
	}
	public String getDocFinder_id() {
		return docFinder_id;
	}
	public void setDocFinder_id(String docFinder_id) {
		this.docFinder_id = docFinder_id;
	}
	public boolean isCanPrivateTalk() {
		return CanPrivateTalk;
	}
	public void setCanPrivateTalk(boolean canPrivateTalk) {
		CanPrivateTalk = canPrivateTalk;
	}
	
	public List<CallDoctorList> getMlist() {
		return mlist;
	}
	public void setMlist(List<CallDoctorList> mlist) {
		this.mlist = mlist;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getHospitalName() {
		return HospitalName;
	}
	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}
	public String getFirstDeptName() {
		return FirstDeptName;
	}
	public void setFirstDeptName(String firstDeptName) {
		FirstDeptName = firstDeptName;
	}
	public String getSecondDeptName() {
		return SecondDeptName;
	}
	public void setSecondDeptName(String secondDeptName) {
		SecondDeptName = secondDeptName;
	}
	public String getStudiedFiled() {
		return StudiedFiled;
	}
	public void setStudiedFiled(String studiedFiled) {
		StudiedFiled = studiedFiled;
	}
	public String getHeadPhotoPath() {
		return HeadPhotoPath;
	}
	public void setHeadPhotoPath(String headPhotoPath) {
		HeadPhotoPath = headPhotoPath;
	}
	public String getPatientCount() {
		return PatientCount;
	}
	public void setPatientCount(String patientCount) {
		PatientCount = patientCount;
	}
	public String getReplyCount() {
		return ReplyCount;
	}
	public void setReplyCount(String replyCount) {
		ReplyCount = replyCount;
	}
	
	
	
}
