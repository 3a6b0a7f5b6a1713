/*
 * Builds one flat list of disease entries from a JSON object that groups entries under the letter
 * keys "A" to "Z". setJson parses the text and looks up each letter's array through letterArray.
 * It then appends one DiseaseBean per element, letter by letter in alphabetical order, so the list
 * comes out grouped by letter. Each entry's Name carries its group letter after "@@", its ID is
 * copied as text, and its select flag starts false. The list lives in the public field
 * getdisease_id, which setJson replaces on every call and which the getter and setter expose
 * directly.
 */
package com.weldanex.fyb.friend.bean;

import com.weldanex.fyb.medcommon.bean.DiseaseBean;
import com.weldanex.fyb.medcommon.util.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疾病实体类(获取部分疾病ID名称)
 */
public class DiseaseList extends BaseBean {


	private static final long serialVersionUID = -7325305762020084865L;

	/**
	 * Null until setJson or the setter runs. After setJson it holds the A entries first, then B,
	 * through Z. Any other key in the JSON, such as a lowercase "a", is ignored because only the
	 * 26 uppercase keys are looked up.
	 */
	public List<DiseaseBean> getdisease_id;

	/**
	 * Returns the live list, not a copy, so changes made by the caller show up in this object.
	 */
	public List<DiseaseBean> getGetdisease_id() {
		return getdisease_id;
	}

	/**
	 * Replaces the list wholesale; a later setJson call discards whatever was set here.
	 */
	public void setGetdisease_id(List<DiseaseBean> getdisease_id) {
		this.getdisease_id = getdisease_id;
	}
	
	/**
	 * Expects a JSON object as text; text that is not an object throws JSONException at the first
	 * parse, before the field is touched. Each element of a letter array must itself be a JSON
	 * object, otherwise the parse inside that letter's loop throws and the field is left holding
	 * only the entries appended so far.
	 */
	public void setJson(String json) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(json);
		// A fresh list is created here, so repeated calls never accumulate entries, while a list
		// obtained earlier from the getter keeps its old contents.
		getdisease_id = new ArrayList<DiseaseBean>();
        // A missing or non-array letter key is read as an empty array, so that letter adds no
        // entries.
        JSONArray aArrays = letterArray(jsonObject, "A");
        JSONArray bArrays = letterArray(jsonObject, "B");
        JSONArray cArrays = letterArray(jsonObject, "C");
        JSONArray dArrays = letterArray(jsonObject, "D");
        JSONArray eArrays = letterArray(jsonObject, "E");
        JSONArray fArrays = letterArray(jsonObject, "F");
        JSONArray gArrays = letterArray(jsonObject, "G");
        JSONArray hArrays = letterArray(jsonObject, "H");
        JSONArray iArrays = letterArray(jsonObject, "I");
        JSONArray jArrays = letterArray(jsonObject, "J");
        JSONArray kArrays = letterArray(jsonObject, "K");
        JSONArray lArrays = letterArray(jsonObject, "L");
        JSONArray mArrays = letterArray(jsonObject, "M");
        JSONArray nArrays = letterArray(jsonObject, "N");
        JSONArray oArrays = letterArray(jsonObject, "O");
        JSONArray pArrays = letterArray(jsonObject, "P");
        JSONArray qArrays = letterArray(jsonObject, "Q");
        JSONArray rArrays = letterArray(jsonObject, "R");
        JSONArray sArrays = letterArray(jsonObject, "S");
        JSONArray tArrays = letterArray(jsonObject, "T");
        JSONArray uArrays = letterArray(jsonObject, "U");
        JSONArray vArrays = letterArray(jsonObject, "V");
        JSONArray wArrays = letterArray(jsonObject, "W");
        JSONArray xArrays = letterArray(jsonObject, "X");
        JSONArray yArrays = letterArray(jsonObject, "Y");
        JSONArray zArrays = letterArray(jsonObject, "Z");
        
        // Every loop below repeats the same steps for its own letter; only the source array and
        // the suffix letter differ.
        for (int i = 0; i < aArrays.length(); i++) 
        {
			// optString returns the element as JSON text, which is then reparsed into an object.
			// An element that is a number or plain string instead of an object gives text the
			// JSONObject constructor rejects, and setJson stops with a JSONException.
			String Objects = aArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				// The group letter is appended after a "@@" separator and comes from the loop, not
				// from the name itself; e.g. {"A":[{"Name":"Asthma","ID":"7"}]} yields Name
				// "Asthma@@A". A missing Name becomes the empty string, giving just "@@A".
				mbean.Name = ao.optString("Name")+"@@"+"A";
				// ID stays a string; a numeric ID such as 7 in the JSON is read as "7", and a
				// missing ID becomes "".
				mbean.ID = ao.optString("ID");
				// Every parsed entry starts with select false, regardless of any "select" key in
				// the JSON.
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        // B entries go after every A entry. This fixed loop order is what keeps the list sorted by
        // group letter even if the JSON keys arrive in another order.
        for (int i = 0; i < bArrays.length(); i++) 
        {
			String Objects = bArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"B";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < cArrays.length(); i++) 
        {
			String Objects = cArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"C";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < dArrays.length(); i++) 
        {
			String Objects = dArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"D";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < eArrays.length(); i++) 
        {
			String Objects = eArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"E";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < fArrays.length(); i++) 
        {
			String Objects = fArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"F";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < gArrays.length(); i++) 
        {
			String Objects = gArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"G";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < hArrays.length(); i++) 
        {
			String Objects = hArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"H";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < iArrays.length(); i++) 
        {
			String Objects = iArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"I";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < jArrays.length(); i++) 
        {
			String Objects = jArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"J";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < kArrays.length(); i++) 
        {
			String Objects = kArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"K";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < lArrays.length(); i++) 
        {
			String Objects = lArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"L";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < mArrays.length(); i++) 
        {
			String Objects = mArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"M";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < nArrays.length(); i++) 
        {
			String Objects = nArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"N";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < oArrays.length(); i++) 
        {
			String Objects = oArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"O";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < pArrays.length(); i++) 
        {
			String Objects = pArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"P";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < qArrays.length(); i++) 
        {
			String Objects = qArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"Q";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < rArrays.length(); i++) 
        {
			String Objects = rArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"R";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < sArrays.length(); i++) 
        {
			String Objects = sArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"S";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < tArrays.length(); i++) 
        {
			String Objects = tArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"T";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < uArrays.length(); i++) 
        {
			String Objects = uArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"U";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < vArrays.length(); i++) 
        {
			String Objects = vArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"V";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < wArrays.length(); i++) 
        {
			String Objects = wArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"W";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < xArrays.length(); i++) 
        {
			String Objects = xArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"X";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        for (int i = 0; i < yArrays.length(); i++) 
        {
			String Objects = yArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"Y";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        // Z is the last group, so its entries end the list.
        for (int i = 0; i < zArrays.length(); i++) 
        {
			String Objects = zArrays.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject ao = new JSONObject(Objects);
				mbean.Name = ao.optString("Name")+"@@"+"Z";
				mbean.ID = ao.optString("ID");
				mbean.select=false;
			getdisease_id.add(mbean);
	    }
        // The field already refers to the list built above, so this call leaves it unchanged; the
        // result is read through getGetdisease_id or the field itself.
        setGetdisease_id(getdisease_id);
	}

	/**
	 * Returning a new empty JSONArray instead of null lets each loop in setJson call length()
	 * directly and run zero times.
	 */
	private static JSONArray letterArray(JSONObject jsonObject, String key)
	{
		JSONArray array = jsonObject.optJSONArray(key);
		return array != null ? array : new JSONArray();
	}
	
}
