/*
 * Parses a JSON array of follow-up summary records, each with a nested array of pictures, into a
 * list of instances held in mList. For every element, setJson copies the string fields, builds one
 * PicList per picture object from its id and pic_path, and attaches that list to the record. The
 * receiving instance is only the container. After a non-empty parse, its mbean, picList and
 * mPicBean fields are left pointing at objects from the last iteration.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyList extends BaseBean implements Serializable{
	private static final long serialVersionUID = 7768853332299308177L;
	public MyList mbean;
	/**
	 * Rebuilt on each setJson call. If an exception occurs, it keeps only the records completed
	 * before the failing one.
	 */
	public List<MyList> mList;
	
	/*随访小结*/
	public String treat_id;

	public String diagnosis;

	public String hospital_name;

	public String sumary_id;

	public String topic_comment;

	public List<PicList> picList;
	public PicList mPicBean;
	
	public String add_time;
	
	/**
	 * json must be a JSON array of objects, otherwise JSONException is thrown before mList is
	 * replaced.
	 */
	public void setJson(String json) throws JSONException {
		JSONArray arrayObject = new JSONArray(json);
		mList = new ArrayList<MyList>();		
		for (int i = 0; i < arrayObject.length(); i++) {						
		
			String Objects = arrayObject.optString(i);			
			mbean = new MyList();			
			JSONObject ao = new JSONObject(Objects);			
			mbean.sumary_id = ao.optString("sumary_id");
			mbean.topic_comment = ao.optString("topic_comment");
			mbean.treat_id = ao.optString("treat_id");
			mbean.diagnosis = ao.optString("diagnosis");
			mbean.hospital_name = ao.optString("hospital_name");
			mbean.add_time = ao.optString("add_time");			
			// Each element must carry pic_list as a JSON array. A missing key yields an empty
			// string, which the JSONArray constructor rejects with JSONException, ending the whole
			// parse. An empty [] gives an empty picture list.
			JSONArray PicListObject = new JSONArray(ao.optString("pic_list"));
			// A new list is made for each record, so records never share picture lists, and the
			// outer picList field is overwritten every time.
			picList = new ArrayList<PicList>();			
			for (int i1 = 0; i1 < PicListObject.length(); i1++) {							
			
				String PicLists = PicListObject.optString(i1);				
				// Each picture entry must itself be an object, otherwise this parse throws and
				// stops the whole call.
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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}


	public MyList getMbean() {
		return mbean;
	}

	public void setMbean(MyList mbean) {
		this.mbean = mbean;
	}

	public String getTreat_id() {
		return treat_id;
	}

	public void setTreat_id(String treat_id) {
		this.treat_id = treat_id;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public String getSumary_id() {
		return sumary_id;
	}

	public void setSumary_id(String sumary_id) {
		this.sumary_id = sumary_id;
	}

	public String getTopic_comment() {
		return topic_comment;
	}

	public void setTopic_comment(String topic_comment) {
		this.topic_comment = topic_comment;
	}

	public List<PicList> getPicList() {
		return picList;
	}

	public void setPicList(List<PicList> picList) {
		this.picList = picList;
	}

	public List<MyList> getmList() {
		return mList;
	}

	public void setmList(List<MyList> mList) {
		this.mList = mList;
	}


}
