/*
 * Turns a JSON array of disease objects into a list of DiseaseBean, keeping the array's order.
 * Each element's ID and Name are copied as text, and missing keys become empty strings. The list
 * replaces mlist on every setJson call.
 */
package com.weldanex.fyb.friend.bean;

import com.weldanex.fyb.medcommon.bean.DiseaseBean;
import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门疾病实体类
 */
public class HotDieaseList extends BaseBean implements Serializable {


	private static final long serialVersionUID = 8076225927625076431L;

	public DiseaseBean bean;
	
	public List<DiseaseBean> mlist;
	
	public void setJson(String json) throws JSONException
	{
		JSONArray arrayObject = new JSONArray(json);
		mlist = new ArrayList<DiseaseBean>();
		for (int i = 0; i < arrayObject.length(); i++)
		{
			String Objects = arrayObject.optString(i);
			// The bean field is reassigned per element, so afterwards it refers to the last entry,
			// which is also the last item in mlist; an empty array leaves it as it was.
			bean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
			bean.ID = ao.optString("ID");
			bean.Name = ao.optString("Name");
			mlist.add(bean);
		}
		setMlist(mlist);
	}

	public DiseaseBean getBean() {
		return bean;
	}

	public void setBean(DiseaseBean bean) {
		this.bean = bean;
	}

	public List<DiseaseBean> getMlist() {
		return mlist;
	}

	public void setMlist(List<DiseaseBean> mlist) {
		this.mlist = mlist;
	}
}
