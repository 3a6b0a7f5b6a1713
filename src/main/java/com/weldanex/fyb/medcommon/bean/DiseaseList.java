/*
 * Turns a JSON object whose keys are the capital letters A to Z, each holding an array of entry
 * objects, into one flat list of DiseaseBean kept in getdisease_id. setJson builds the list. It
 * reads all 26 letter arrays, walks them in alphabetical order, copies six string fields from each
 * entry and tags each entry's Name with "@@" plus its letter. Callers read the result through the
 * public field or getGetdisease_id after setJson returns, or replace it with setGetdisease_id.
 * Each setJson call starts a fresh list, so entries from an earlier call are dropped rather than
 * merged.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list field is public and also reachable through the accessor pair, so outside code can read
 * or swap it either way; nothing in this class copies it.
 */
public class DiseaseList extends BaseBean{
	private static final long serialVersionUID = -7325305762020084865L;
	/**
	 * Null until setJson or setGetdisease_id runs. After setJson it holds the entries of every
	 * present letter array in A-to-Z order, and each Name ends in its letter tag.
	 */
	public List<DiseaseBean> getdisease_id ;
	/**
	 * Returns the live list reference, so changes a caller makes to it are seen through this
	 * object too.
	 */
	public List<DiseaseBean> getGetdisease_id() {
		return getdisease_id;
	}
	/**
	 * Stores the given reference as is, null included; a later setJson call replaces it with a new
	 * list.
	 */
	public void setGetdisease_id(List<DiseaseBean> getdisease_id) {
		this.getdisease_id = getdisease_id;
	}
	public void setJson(String  json) throws JSONException {
		// Parsing happens before the field is touched, so malformed top-level text throws and
		// leaves the previous list in place.
		JSONObject jsonObject = new JSONObject(json);
		// The field is replaced here, before any entry is read. If an entry later fails to parse,
		// the exception leaves this partly filled list in the field.
		getdisease_id = new ArrayList<DiseaseBean>();
		// optJSONArray returns null when the key is missing or its value is not an array, and each
		// loop below checks for that before reading length. Keys are matched exactly, so lowercase
		// letters or other keys in the input are ignored.
		JSONArray arrayA = jsonObject.optJSONArray("A");
		JSONArray arrayB = jsonObject.optJSONArray("B");
		JSONArray arrayC = jsonObject.optJSONArray("C");
		JSONArray arrayD = jsonObject.optJSONArray("D");
		JSONArray arrayE = jsonObject.optJSONArray("E");
		JSONArray arrayF = jsonObject.optJSONArray("F");
		JSONArray arrayG = jsonObject.optJSONArray("G");
		JSONArray arrayH = jsonObject.optJSONArray("H");
		JSONArray arrayI = jsonObject.optJSONArray("I");
		
		JSONArray arrayJ = jsonObject.optJSONArray("J");
		JSONArray arrayK = jsonObject.optJSONArray("K");
		JSONArray arrayL = jsonObject.optJSONArray("L");
		JSONArray arrayM = jsonObject.optJSONArray("M");
		JSONArray arrayN = jsonObject.optJSONArray("N");
		JSONArray arrayO = jsonObject.optJSONArray("O");
		JSONArray arrayP = jsonObject.optJSONArray("P");
		JSONArray arrayQ = jsonObject.optJSONArray("Q");
		JSONArray arrayR = jsonObject.optJSONArray("R");
		
		
		JSONArray arrayS = jsonObject.optJSONArray("S");
		JSONArray arrayT = jsonObject.optJSONArray("T");
		JSONArray arrayU = jsonObject.optJSONArray("U");
		JSONArray arrayV = jsonObject.optJSONArray("V");
		JSONArray arrayW = jsonObject.optJSONArray("W");
		JSONArray arrayX = jsonObject.optJSONArray("X");
		JSONArray arrayY = jsonObject.optJSONArray("Y");
		// All 26 arrays are fetched up front. The order of the loops below, not the order of keys
		// in the input, decides the order of the list.
		JSONArray arrayZ = jsonObject.optJSONArray("Z");
		//A
		for(int i=0;arrayA!=null&&i<arrayA.length();i++){
			// The null check in the loop condition makes an absent letter run zero times, and an
			// empty array does the same. Each element is read as text and parsed again below, so
			// an element that is an object passes through intact.
			String itemJson = arrayA.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			// Throws JSONException for an element that is not an object, such as a number or a
			// plain string, and that ends the whole parse.
			JSONObject item = new JSONObject(itemJson);
			// The letter tag is appended even when Name is absent, which gives "@@A". Any code
			// that displays or compares Name sees this suffix.
			mbean.Name = item.optString("Name")+"@@A";
			// optString returns an empty string for a missing key, so ID, VipFlag, Phone,
			// HeadPhotoPath and Sex are never null here. Non-string values, such as a numeric ID,
			// are turned into their text.
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			// Every entry starts unselected; no selection value is read from the JSON.
			mbean.select=false;
			// Appending keeps input order within the letter, after all entries of earlier letters.
			getdisease_id.add(mbean);
		}
	//B
	for(int i=0;arrayB!=null&&i<arrayB.length();i++){
		// These are the same steps as the A loop, with only the array and the tag letter changed.
		// A change to the field mapping has to be repeated in all 26 loops to keep entries alike.
		String itemJson = arrayB.optString(i);
		DiseaseBean mbean = new DiseaseBean();
		JSONObject item = new JSONObject(itemJson);
		// With tag B, an entry named Cold in array B becomes "Cold@@B". The same name under two
		// letters therefore yields two distinct Name values.
		mbean.Name = item.optString("Name")+"@@B";
		mbean.ID = item.optString("ID");
		mbean.VipFlag = item.optString("VipFlag");
		mbean.Phone = item.optString("Phone");
		mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
		mbean.Sex = item.optString("Sex");
		mbean.select=false;
		getdisease_id.add(mbean);
	}
		//C
	for(int i=0;arrayC!=null&&i<arrayC.length();i++){
		String itemJson = arrayC.optString(i);
		DiseaseBean mbean = new DiseaseBean();
		JSONObject item = new JSONObject(itemJson);
		mbean.Name = item.optString("Name")+"@@C";
		mbean.ID = item.optString("ID");
		mbean.VipFlag = item.optString("VipFlag");
		mbean.Phone = item.optString("Phone");
		mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
		mbean.Sex = item.optString("Sex");
		mbean.select=false;
		getdisease_id.add(mbean);
		}
		//D
		for(int i=0;arrayD!=null&&i<arrayD.length();i++){
			String itemJson = arrayD.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@D";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//E
		for(int i=0;arrayE!=null&&i<arrayE.length();i++){
			String itemJson = arrayE.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@E";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//F
		for(int i=0;arrayF!=null&&i<arrayF.length();i++){
			String itemJson = arrayF.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@F";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//G
		for(int i=0;arrayG!=null&&i<arrayG.length();i++){
			String itemJson = arrayG.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@G";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//H
		for(int i=0;arrayH!=null&&i<arrayH.length();i++){
			String itemJson = arrayH.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@H";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//I
		for(int i=0;arrayI!=null&&i<arrayI.length();i++){
			String itemJson = arrayI.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@I";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		
		//J
		for(int i=0;arrayJ!=null&&i<arrayJ.length();i++){
			String itemJson = arrayJ.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@J";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		
		//K
		for(int i=0;arrayK!=null&&i<arrayK.length();i++){
			String itemJson = arrayK.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@K";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		
		//L
		for(int i=0;arrayL!=null&&i<arrayL.length();i++){
			String itemJson = arrayL.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@L";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		
		//M
		for(int i=0;arrayM!=null&&i<arrayM.length();i++){
			String itemJson = arrayM.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@M";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		
		//N
		for(int i=0;arrayN!=null&&i<arrayN.length();i++){
			String itemJson = arrayN.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@N";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//O
		for(int i=0;arrayO!=null&&i<arrayO.length();i++){
			String itemJson = arrayO.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@O";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		
		//P
		for(int i=0;arrayP!=null&&i<arrayP.length();i++){
			String itemJson = arrayP.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@P";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//Q
		for(int i=0;arrayQ!=null&&i<arrayQ.length();i++){
			String itemJson = arrayQ.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@Q";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//R
		for(int i=0;arrayR!=null&&i<arrayR.length();i++){
			// Nothing removes duplicates, so an entry with the same ID listed under two letters is
			// added twice.
			String itemJson = arrayR.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@R";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		
		//S
		for(int i=0;arrayS!=null&&i<arrayS.length();i++){
			String itemJson = arrayS.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@S";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//T
		for(int i=0;arrayT!=null&&i<arrayT.length();i++){
			String itemJson = arrayT.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@T";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//U
		for(int i=0;arrayU!=null&&i<arrayU.length();i++){
			String itemJson = arrayU.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@U";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//V
		for(int i=0;arrayV!=null&&i<arrayV.length();i++){
			String itemJson = arrayV.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@V";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//W
		for(int i=0;arrayW!=null&&i<arrayW.length();i++){
			String itemJson = arrayW.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@W";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//X
		for(int i=0;arrayX!=null&&i<arrayX.length();i++){
			String itemJson = arrayX.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@X";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//Y
		for(int i=0;arrayY!=null&&i<arrayY.length();i++){
			String itemJson = arrayY.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@Y";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		//Z
		for(int i=0;arrayZ!=null&&i<arrayZ.length();i++){
			// Z is the last loop, so its entries end the list. With three A entries, two Z entries
			// and nothing else, the Z entries sit at indexes 3 and 4.
			String itemJson = arrayZ.optString(i);
			DiseaseBean mbean = new DiseaseBean();
			JSONObject item = new JSONObject(itemJson);
			mbean.Name = item.optString("Name")+"@@Z";
			mbean.ID = item.optString("ID");
			mbean.VipFlag = item.optString("VipFlag");
			mbean.Phone = item.optString("Phone");
			mbean.HeadPhotoPath = item.optString("HeadPhotoPath");
			mbean.Sex = item.optString("Sex");
			mbean.select=false;
			getdisease_id.add(mbean);
		}
		// Passes the list just built through the public setter, which stores the same reference
		// the field already holds.
		setGetdisease_id(getdisease_id);
	}
}
