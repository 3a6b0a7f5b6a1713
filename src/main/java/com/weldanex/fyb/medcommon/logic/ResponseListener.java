/*
 * Callback that receives the handler Message for a finished request.
 */
package com.weldanex.fyb.medcommon.logic;

import android.os.Message;

/**
 * 数据回调接口
 */
public interface ResponseListener {

	public void onResponse(Message message);

}
