/*
 * Reads a single JSON object of reservation counters into a new ResMesBean held in bean, which
 * callers read through getBean. The receiving instance's own counters stay at their defaults.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResMesBean extends BaseBean implements Serializable {


    private static final long serialVersionUID = 8069499517688120592L;

    public int recommend_amount;
    public int success_amount;
    public int cancel_amout;
    public int reserve_amount;
    public ResMesBean bean;


    @Override
    public void setJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        bean = new ResMesBean();
        // The JSON keys differ from the field names: recommend_count feeds recommend_amount.
        // optInt yields 0 for a missing or non-numeric key.
        bean.recommend_amount = jsonObject.optInt("recommend_count");
        // success_amount and reserve_amount both read reservation_count, so after setJson they are
        // equal: {"reservation_count":5} sets both to 5.
        bean.success_amount = jsonObject.optInt("reservation_count");
        // cancel_reservation_count goes into cancel_amout; a missing key gives 0.
        bean.cancel_amout = jsonObject.optInt("cancel_reservation_count");
        bean.reserve_amount=jsonObject.optInt("reservation_count");
        setBean(bean);
    }

    public ResMesBean getBean() {
        return bean;
    }

    public void setBean(ResMesBean bean) {
        this.bean = bean;
    }

    public int getRecommend_amount() {
        return recommend_amount;
    }

    public void setRecommend_amount(int recommend_amount) {
        this.recommend_amount = recommend_amount;
    }

    public int getSuccess_amount() {
        return success_amount;
    }

    public void setSuccess_amount(int success_amount) {
        this.success_amount = success_amount;
    }

    public int getCancel_amout() {
        return cancel_amout;
    }

    public void setCancel_amout(int cancel_amout) {
        this.cancel_amout = cancel_amout;
    }

    public int getReserve_amount() {
        return reserve_amount;
    }

    public void setReserve_amount(int reserve_amount) {
        this.reserve_amount = reserve_amount;
    }
}
