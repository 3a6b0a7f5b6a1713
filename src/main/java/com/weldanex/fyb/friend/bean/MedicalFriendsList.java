/*
 * Parses a JSON array of user records into a list of MedicalFriendsList objects, each carrying one
 * user's profile fields and a one-character sort key. For every record, setJson converts a
 * non-blank UserName to pinyin with CharacterParser and takes its first letter, uppercased, as the
 * key. Blank names and non-letter starts get "#" instead. The container instance holds the
 * resulting list in mlist, while the entries themselves leave their own mlist null.
 */
package com.weldanex.fyb.friend.bean;

import android.annotation.SuppressLint;

import com.weldanex.fyb.friend.ui.side.CharacterParser;
import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表实体类
 */
@SuppressLint("DefaultLocale")
public class MedicalFriendsList extends BaseBean implements Serializable {

	private static final long serialVersionUID = 4304074494138836593L;
	
	public String UserID,UserName,Sex,HeadPhotoPath,UserType,MyDisease,Profession,Age,docFinder_id;
	
	/**
	 * Filled by setJson in the order of the JSON array, and replaced by a new list on each call.
	 */
	private List<MedicalFriendsList> mlist;
	
	private MedicalFriendsList mbean;
	
	//汉字和拼音转换
	private CharacterParser characterParser;
	
	//是否加关注,是否能私聊
	public int AttentionState;
	public boolean CanPrivateTalk;
	
	//显示数据拼音的首字母  
	public String sortLetters;  
	
	@SuppressLint("DefaultLocale")
	public void setJson(String json) throws JSONException
	{
		JSONArray arrayObject = new JSONArray(json);
		characterParser = CharacterParser.getInstance();
		mlist = new ArrayList<MedicalFriendsList>();
		for (int i = 0; i < arrayObject.length(); i++)
		{
			String Objects = arrayObject.optString(i);
			mbean = new MedicalFriendsList();
			JSONObject ao = new JSONObject(Objects);
			
			// Names that are empty or only whitespace skip the pinyin step and sort under "#".
			if(!(ao.optString("UserName").trim()).equals(""))
			{
				//汉字转换成拼音
				String pinyin = null;
				pinyin = characterParser.getSelling(ao.optString("UserName"));
				// Only the first character of the pinyin counts. A name whose pinyin starts with
				// "z" gives "Z", while one starting with a digit or symbol fails the [A-Z] match
				// and gets "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					mbean.setSortLetters(sortString.toUpperCase());
				} else {
					mbean.setSortLetters("#");
				}
			}else{
				mbean.setSortLetters("#");
			}
			
			mbean.UserID = ao.optString("UserID");
			mbean.UserName = ao.optString("UserName");
			mbean.Sex = ao.optString("Sex");
			mbean.HeadPhotoPath = ao.optString("HeadPhotoPath");
			mbean.UserType = ao.optString("UserType");
			mbean.MyDisease = ao.optString("MyDisease");
			mbean.Profession = ao.optString("Profession");
			mbean.Sex = ao.optString("Sex");
			mbean.Age = ao.optString("Age");
			// The JSON key is "DocFinder_id" with a capital D, unlike the field name.
			mbean.docFinder_id = ao.optString("DocFinder_id");
			// optBoolean yields false when the key is missing or not readable as a boolean, so
			// private talk is off by default.
			mbean.CanPrivateTalk = ao.optBoolean("CanPrivateTalk");
			mlist.add(mbean);
		}
		setMlist(mlist);
	}

	public String getSortLetters() {
		return sortLetters;
	}


	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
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


	public List<MedicalFriendsList> getMlist() {
		return mlist;
	}

	public void setMlist(List<MedicalFriendsList> mlist) {
		this.mlist = mlist;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getHeadPhotoPath() {
		return HeadPhotoPath;
	}

	public void setHeadPhotoPath(String headPhotoPath) {
		HeadPhotoPath = headPhotoPath;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getMyDisease() {
		return MyDisease;
	}

	public void setMyDisease(String myDisease) {
		MyDisease = myDisease;
	}

	public String getProfession() {
		return Profession;
	}

	public void setProfession(String profession) {
		Profession = profession;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

}
