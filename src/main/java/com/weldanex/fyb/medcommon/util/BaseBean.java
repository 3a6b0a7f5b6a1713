/*
 * Holds the request id that pairs a network response with its request; subclasses override setJson
 * to fill themselves from the response JSON, and the base version does nothing.
 */
package com.weldanex.fyb.medcommon.util;

import org.json.JSONException;

/**
 * 所有网络返回数据的基类，带有请求 ID，使返回数据和请求一一对应
 */
public class BaseBean {

    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /** 由子类解析返回的 JSON */
    protected void setJson(String json) throws JSONException {
    }
}
