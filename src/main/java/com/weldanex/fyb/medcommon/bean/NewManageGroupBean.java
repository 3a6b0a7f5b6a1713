/*
 * Turns a JSON array of group objects into a list of NewManageGroupBean entries holding a group
 * id, name and sort value. setJson stores the list on the receiving instance, where getList
 * returns it; bean is left on the final entry.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewManageGroupBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 190438268440103425L;
	public NewManageGroupBean bean;
	public List<NewManageGroupBean> list;
    public int group_id;
    public String group_name;
    public String sort;

	@Override
	public void setJson(String json) throws JSONException {
		// Non-array text throws JSONException before list is replaced. Each element must itself be
		// a JSON object, or the JSONObject constructor below throws.
		JSONArray resultObject = new JSONArray(json);
        list = new ArrayList<NewManageGroupBean>();
		for (int i = 0; i < resultObject.length(); i++) {
            bean = new NewManageGroupBean();
			String Objects = resultObject.optString(i);
			JSONObject ao = new JSONObject(Objects);
            // optInt yields 0 when group_id is absent or not numeric, so 0 cannot be told apart
            // from a missing id.
            bean.group_id=ao.optInt("group_id");
            bean.group_name=ao.optString("group_name");
            // sort stays a string; any numeric ordering must parse it first. A missing key gives
            // "".
            bean.sort=ao.optString("sort");
            list.add(bean);
		}
		setList(list);
	}

    public NewManageGroupBean getBean() {
        return bean;
    }

    public void setBean(NewManageGroupBean bean) {
        this.bean = bean;
    }

    public List<NewManageGroupBean> getList() {
        return list;
    }

    public void setList(List<NewManageGroupBean> list) {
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
