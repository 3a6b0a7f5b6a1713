/*
 * Runs as a bound Android service that listens for JPush broadcasts and routes custom messages
 * into the IM layer. onCreate starts a background HandlerThread, then registers MedPushReceiver
 * for the push actions under a category chosen by Constant.isDoctor. The receiver runs on the main
 * thread and reads msg_type from each custom message's extras. Types 1–3 become an IMPushMsgResp
 * that is posted to the handler, which saves it through IMManager and starts a file download when
 * the content type is 3. Other types, and notification broadcasts, go to CommonService listeners.
 */
package com.weldanex.fyb.medcommon.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.weldanex.fyb.medcommon.bean.IMPushMsgResp;
import com.weldanex.fyb.medcommon.bean.MessageBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.logic.IMManager;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.ServiceUrl;
import com.weldanex.fyb.medcommon.util.StringUtil;
import com.weldanex.fyb.medcommon.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class CorePushService extends Service implements Handler.Callback {

	public static final String MESSAGE_RECEIVED_ACTION = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String NOTIFICATION_RECEIVED_ACTION = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String PUSH_REGISTRATION_ACTION = "cn.jpush.android.intent.REGISTRATION";
	public static final String PUSH_UNREGISTRATION_ACTION = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String RICHPUSH_CALLBACK_ACTION = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

	public static final String NOTIFICATION_OPENED_ACTION = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String TAG = "CorePushService";

	/**
	 * Only one of these categories is added to the filter, chosen by Constant.isDoctor, so a
	 * broadcast carrying the other category does not match.
	 */
	public static final String PUSH_CATEGORY = "com.weldanex.fyb.friend";
	public static final String PUSH_DOCTOR_CATEGORY = "com.weldanex.fyb.doctor";

	/**
	 * The what value for messages posted to mHandler; handleMessage acts only on this one.
	 */
	public static final int MSG_MESSAGE_RECEIVED = 1100;

	private static CorePushService sInstance;

	private int notifactionId;

	private MedPushReceiver mMedPushReceiver;
	private final IBinder mBinder = new LocalBinder();

	private APPDataPrefrences mApp;

	/**
	 * Created in init. handleMessage runs on this thread, so storing messages and starting
	 * downloads happen away from the main thread that the receiver runs on.
	 */
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	
	private IMManager mIMManager;

	/**
	 * Lets clients in the same process get the running service object directly from onBind.
	 */
	public class LocalBinder extends Binder {
		public CorePushService getService() {
			return CorePushService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		// The handler must exist before the receiver is registered below, because onReceive posts
		// to mHandler.
		init();
		
		mIMManager = IMManager.getInstance(getApplicationContext());

		mMedPushReceiver = new MedPushReceiver();
		mApp = new APPDataPrefrences(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(PUSH_REGISTRATION_ACTION);
		filter.addAction(PUSH_UNREGISTRATION_ACTION);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		filter.addAction(NOTIFICATION_RECEIVED_ACTION);
		filter.addAction(RICHPUSH_CALLBACK_ACTION);

		if(Constant.isDoctor){
			filter.addCategory(PUSH_DOCTOR_CATEGORY);
		}else{
			filter.addCategory(PUSH_CATEGORY);
		}
		
		// Registered at runtime, so broadcasts reach the receiver only while this service is
		// alive; onDestroy unregisters it.
		registerReceiver(mMedPushReceiver, filter);
	}

	private void init() {
		mHandlerThread = new HandlerThread("SyncProcess",
				android.os.Process.THREAD_PRIORITY_FOREGROUND);
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper(), this);
	}

	@Override
	public boolean handleMessage(Message msg) {

		boolean handled = true;
		switch (msg.what) {
		case MSG_MESSAGE_RECEIVED:
			// When no user id is saved, the message is neither stored nor downloaded.
			String current_user_id = mApp.getStrValue("last_user_id", "");
			if (!StringUtil.isNullOrEmpty(current_user_id)) {
				
				IMPushMsgResp resp = (IMPushMsgResp) msg.obj;
				mIMManager.saveRemoteMsg(resp);
				System.out.println("******111111111111111111  ");
				// getType is the content type parsed from EXTRA_CONTENT_TYPE, not msg_type. For
				// type 3 the message content is used as a file name appended to URL_MAIN plus
				// "/download/", and the file goes to a local URI derived from msgId.
				if (resp != null && resp.getType() == 3) {
					System.out.println("******222222222222222222  ");
					mIMManager.executeDown(resp.getMsgId(), ServiceUrl.URL_MAIN+"/download/"+resp.getMsgContent(), Utility.genLocalUri(resp.getMsgId()));
				}
			}
			break;
		default:
			handled = false;
			break;
		}

		return !handled;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.mMedPushReceiver != null) {
			unregisterReceiver(mMedPushReceiver);
		}
	}

	class MedPushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: "
					+ printBundle(bundle));

			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle
						.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				Log.d(TAG, "接收Registration Id : " + regId);
				
			} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
				String regId = bundle
						.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				Log.d(TAG, "接收UnRegistration Id : " + regId);
				
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				try {
					// optInt gives 0 when msg_type is absent, so such messages take the else
					// branch. An extra that is not valid JSON throws JSONException, and the
					// message is dropped after the stack trace is printed.
					int i=new JSONObject(extra).optInt("msg_type");
                    if(i==1||i==2||i==3){
                    // onGetSTips(1) fires only when both tipslistener and stipslistener are set.
                    if(CommonService.tipslistener!=null)
                    {
                        if(CommonService.stipslistener!=null){
                            CommonService.stipslistener.onGetSTips(1);
                        }

                    }
						System.out.println("******0000000000000  ");
                    // processCustomMessage runs here on the receiver's thread; only saving and
                    // downloading move to the handler thread.
                    mHandler.obtainMessage(MSG_MESSAGE_RECEIVED,processCustomMessage(context, bundle)).sendToTarget();
                    }else{
                        if(CommonService.tipslistener!=null){
                            MessageBean mbean=new MessageBean();
                            mbean.setJson(extra);
                            CommonService.tipslistener.onGetTips(mbean);
                     }
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				Log.d(TAG, "接收到推送下来的通知");
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);
				String msg = bundle.getString(JPushInterface.EXTRA_ALERT);
				if (CommonService.BroadCastlistener != null) {
					String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
					Log.d(TAG, "extras " + extra);
					MessageBean mbean = new MessageBean();
					// A parse failure is only printed, so onNotify still runs with whatever
					// setJson filled in before it failed.
					try {
						mbean.setJson(extra);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (mbean != null) {
						CommonService.BroadCastlistener.onNotify(
								mbean.mbean.msg_type, notifactionId, msg);
					}
				}
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				Log.d(TAG, "用户点击打开了通知" + extra);
				
			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
				
				Log.d(TAG, "用户收到到RICH PUSH CALLBACK: "+ bundle.getString(JPushInterface.EXTRA_EXTRA));
				
			} else {
				Log.d(TAG, "Unhandled intent - " + intent.getAction());
			}
		}

		/**
		 * The notification id is read with getInt because it is stored as an int; every other key
		 * goes through getString, which gives null for values that are not strings.
		 */
		private String printBundle(Bundle bundle) {
			StringBuilder sb = new StringBuilder();
			for (String key : bundle.keySet()) {
				if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
					sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
				} else {
					sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
				}
			}
			return sb.toString();
		}

		/**
		 * Builds the object posted to the handler: the text from EXTRA_MESSAGE, the type from
		 * EXTRA_CONTENT_TYPE, and the other fields from the extras JSON through setJson. A content
		 * type that is missing or not numeric makes parseInt throw NumberFormatException, which
		 * leaves the type unset and lets building continue. Null or empty extras skip setJson.
		 */
		private IMPushMsgResp processCustomMessage(Context context, Bundle bundle) {
			IMPushMsgResp msg = new IMPushMsgResp();
			msg.setMsgContent(bundle.getString(JPushInterface.EXTRA_MESSAGE));
			try {
				msg.setType(Integer.parseInt(bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (!StringUtil.isNullOrEmpty(json)) {
				try {
					msg.setJson(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return msg;
		}

		@Override
		public IBinder peekService(Context myContext, Intent service) {
			return super.peekService(myContext, service);
		}

	}
}
