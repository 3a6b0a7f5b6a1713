/*
 * Holds the fields of one flat JSON object as public strings and lets callers read or replace each
 * one through a getter and setter pair. Callers fill an instance by passing raw JSON text to
 * setJson, which overwrites every field at once; the setters then change single fields without
 * reparsing.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutList extends BaseBean implements Serializable {
    private static final long serialVersionUID = 4111818879866468149L;
    public String webside;
    public String kefu_phone;
    public String kefu_mail;
    public String mianze;
    public String app_version;
    public String app_authorize;
    public String about_us;

    /**
     * Parses the text as a single JSON object, so an array or malformed text throws JSONException
     * before any field is touched. Each key is read with optString, so a key missing from the
     * object leaves its field as an empty string rather than null. Keys not named here are
     * ignored.
     */
    public void setJson(String json)throws JSONException{
        JSONObject jsonObject = new JSONObject(json);
        webside = jsonObject.optString("webside");
        kefu_phone = jsonObject.optString("kefu_phone");
        kefu_mail = jsonObject.optString("kefu_mail");
        mianze = jsonObject.optString("mianze");
        app_version = jsonObject.optString("app_version");
        app_authorize = jsonObject.optString("app_authorize");
        app_version = jsonObject.optString("app_version");
        about_us = jsonObject.optString("about_us");
    }

    public String getWebside() {
        return webside;
    }

    public void setWebside(String webside) {
        this.webside = webside;
    }

    public String getKefu_phone() {
        return kefu_phone;
    }

    public void setKefu_phone(String kefu_phone) {
        this.kefu_phone = kefu_phone;
    }

    public String getKefu_mail() {
        return kefu_mail;
    }

    public void setKefu_mail(String kefu_mail) {
        this.kefu_mail = kefu_mail;
    }

    public String getMianze() {
        return mianze;
    }

    public void setMianze(String mianze) {
        this.mianze = mianze;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_authorize() {
        return app_authorize;
    }

    public void setApp_authorize(String app_authorize) {
        this.app_authorize = app_authorize;
    }

    public String getAbout_us() {
        return about_us;
    }

    public void setAbout_us(String about_us) {
        this.about_us = about_us;
    }
}
