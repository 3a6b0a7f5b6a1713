/*
 * Each instance starts its own background HandlerThread with a Handler on its looper. Messages
 * sent through getHandler are processed on that thread. There handleMessage looks up a listener by
 * the message's arg1 and calls its onResponse. Messages with no registered listener are consumed
 * with no effect.
 */
package com.weldanex.fyb.medcommon.logic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashMap;
import java.util.UUID;

/**
 * 本地数据库处理逻辑基类
 */
public class BaseManager implements Handler.Callback {

    private Context mContext;

    /**
     * Keyed by arg1. Registering the same id again replaces the earlier listener. The map is read
     * on the handler thread.
     */
    private HashMap<Integer, ResponseListener> uiResponseListener = new HashMap<Integer, ResponseListener>();

    protected Handler mHandler;
    private HandlerThread mHandlerThread;

    public BaseManager(Context context) {
        this.mContext = context;
        // mHandlerThread is always null at this point in a new instance, so init runs on every
        // construction.
        if (mHandlerThread == null) {
            synchronized (this) {
                if (mHandlerThread == null) {
                    init();
                }
            }
        }
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    protected final Context getContext() {
        return mContext;
    }

    /**
     * 添加UI线程接口
     *
     * @param ids              消息的arg1标识
     * @param responseListener 响应监听器
     */
    public void addResponseListener(int ids, ResponseListener responseListener) {
        uiResponseListener.put(ids, responseListener);
    }

    public Handler getHandler() {
        return mHandler;

    }

    private void init() {
        mHandlerThread = new HandlerThread("SendMessageProcess", android.os.Process.THREAD_PRIORITY_FOREGROUND);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), this);

    }

    @Override
    public boolean handleMessage(Message msg) {
        if (uiResponseListener.get(msg.arg1) != null) {
            uiResponseListener.get(msg.arg1).onResponse(msg);
        }
        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }

    /**
     * @return 标识ID
     */
    public static String generateRefId() {
        return UUID.randomUUID().toString();

    }
}
