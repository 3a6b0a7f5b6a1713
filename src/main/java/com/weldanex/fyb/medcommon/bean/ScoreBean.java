/*
 * Reads the score string from one JSON object straight onto the receiving instance. setJson
 * creates no new object, and bean is left untouched.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1887259556804944146L;

    public String score;//	String	用户的总积分

    public ScoreBean bean;

    @Override
    public void setJson(String json) throws JSONException {
        JSONObject jsonObject=new JSONObject(json);
        // optString gives "" when score is missing, and the value stays text even if the server
        // sends a number.
        this.score=jsonObject.optString("score");
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ScoreBean getBean() {
        return bean;
    }

    public void setBean(ScoreBean bean) {
        this.bean = bean;
    }
}
