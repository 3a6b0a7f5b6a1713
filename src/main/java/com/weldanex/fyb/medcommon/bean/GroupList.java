/*
 * Builds the list of groups offered for selection from a JSON array of group objects. setJson
 * places the parsed groups between two fixed entries, both with sort "0": id -1 labelled 全部 first
 * and id -2 labelled 新建组群 last.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 190438268440103425L;
	public GroupList bean;
	public List<GroupList> list;

	public int group_id;
	public String group_name;
	public String sort;
	
	public void setJson(String json) throws JSONException {
		// The input must be a JSON array. Three groups produce a list of five, with the real
		// groups at indices 1 to 3.
		JSONArray resultObject = new JSONArray(json);		
		list = new ArrayList<GroupList>();
		bean = new GroupList();
		bean.group_id = -1;
		bean.group_name ="全部";
		bean.sort = "0";
		list.add(bean);
		for (int i = 0; i < resultObject.length(); i++) {
			bean = new GroupList();
			// Each element is read back as text and parsed again, so an element that is not an
			// object makes this throw. A missing group_id reads as 0 through optInt.
			String Objects = resultObject.optString(i);
			JSONObject ao = new JSONObject(Objects);
			bean.group_id = ao.optInt("group_id");
			bean.group_name = ao.optString("group_name");
			bean.sort = ao.optString("sort");
			list.add(bean);
		}
		// After this, the bean field is left pointing at the trailing -2 entry rather than at any
		// parsed group.
		bean = new GroupList();
		bean.group_id = -2;
		bean.group_name ="新建组群";
		bean.sort = "0";
		list.add(bean);
		this.setList(list);
	}

	public GroupList getBean() {
		return bean;
	}

	public void setBean(GroupList bean) {
		this.bean = bean;
		}
	
	public List<GroupList> getList() {
		return list;
}

	public void setList(List<GroupList> list) {
		this.list = list;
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

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
