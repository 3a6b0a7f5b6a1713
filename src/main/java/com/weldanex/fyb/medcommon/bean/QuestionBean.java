/*
 * Parses a JSON array of question-and-answer entries, each with id, question, answer and time,
 * into mlist on the receiving instance. getMlist returns that list, and mbean is left pointing at
 * the last entry.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康问答
 * 
 */
public class QuestionBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 4471164974001607716L;
	public String id;//	答问ID
	public String question;//	问题
	public String answer;//	//回答
	public String faq_time;
	public List<QuestionBean> mlist;

	public QuestionBean mbean;

	@Override
	public void setJson(String json) throws JSONException {
		// Non-array input throws JSONException before mlist is replaced.
		JSONArray ListObject=new JSONArray(json);
		// mlist is the field itself, so an element that is not an object throws mid-loop while the
		// entries before it stay in mlist.
		mlist=new ArrayList<QuestionBean>();
		for (int i2 = 0; i2 < ListObject.length(); i2++){
			String PicLists = ListObject.optString(i2);
			JSONObject pics = new JSONObject(PicLists);

			mbean=new QuestionBean();
			mbean.id=pics.optString("id");
            mbean.question=pics.optString("question");
            mbean.answer=pics.optString("answer");
            // faq_time is copied as text with no parsing, so its format is whatever the server
            // sends; a missing key gives "".
            mbean.faq_time=pics.optString("faq_time");
			mlist.add(mbean);
		}
		this.mlist=mlist;

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getFaq_time() {
		return faq_time;
	}

	public void setFaq_time(String faq_time) {
		this.faq_time = faq_time;
	}

	public List<QuestionBean> getMlist() {
		return mlist;
	}


	public void setMlist(List<QuestionBean> mlist) {
		this.mlist = mlist;
	}
}
