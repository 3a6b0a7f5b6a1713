/*
 * Holds a global, static registry of callback slots through which separate components notify each
 * other. A component implements one of the nested interfaces and registers through the matching
 * static setter; other code later reads the public field and invokes it. Each slot keeps one
 * listener, so a later registration replaces an earlier one and passing null clears it. Every
 * field starts as null, so callers must check for null before invoking. The setters are not
 * synchronized and the fields are public, so code can also assign them directly.
 */
package com.weldanex.fyb.medcommon.util;

import android.content.Context;

import com.weldanex.fyb.medcommon.bean.MessageBean;
import com.weldanex.fyb.medcommon.bean.PatientInfoBean;
import com.weldanex.fyb.medcommon.bean.PicList;

import java.util.List;

import org.json.JSONException;

public class CommonService {
	public static GetCallDoctor CallDoctorlistener=null;
	public static GetFriendInfo FriendInfoistener=null;
	public static GetContact Contactlistener=null;
	public static GetCallChat CallChatlistener=null;
	public static GetApplistener Applistener=null;
	public static GetCancellistener Cancellistener=null;
	public static GetNotifylistener Notifylistener=null;
	public static GetBroadCastlistener BroadCastlistener=null;
	public static GetMesTipsListener mes_tipslistener=null;
	public static GetTipsListener tipslistener = null;
	public static GetSTipsListener stipslistener = null;
	
	public static GetBeanListener beanlistener=null;
	
	public static GetSelectListener Selectlistener=null;
	public static GetDieaseListener Dieaselistener=null;
	public static GetViewPagerListener ViewPagerlistener=null;
	public static GetDialogListener Dialoglistener=null;
	public static GetShowDialogListener ShowDialoglistener=null;
	public static GetShowLoveListener ShowLovelistener=null;
	
	public static GetGroupListener Grouplistener=null;
	public static GetReviseInfoListener ReviseInfolistener=null;
	
	/**
	 * Replaces any listener already held; the previous one is dropped without notice.
	 */
	public static void setGetCallDoctor(GetCallDoctor listener){
		CallDoctorlistener=listener;
	}
	
	public static void setGetFriendInfo(GetFriendInfo listener){
		FriendInfoistener=listener;
	}
	
	public static void setGetContact(GetContact alistener){
		Contactlistener=alistener;
	}
	
	public static void setGetCallChat(GetCallChat alistener){
		CallChatlistener=alistener;
	}
	
	public static void setGetApplistener(GetApplistener alistener){
		Applistener=alistener;
	}
	
	public static void setGetCancellistener(GetCancellistener alistener){
		Cancellistener=alistener;
	}
	
	public static void setGetNotifylistener(GetNotifylistener alistener){
		Notifylistener=alistener;
	}

	public static void setGetBroadCastlistener(GetBroadCastlistener alistener){
		BroadCastlistener=alistener;
	}
	
	public static void setMesGetTips(GetMesTipsListener alistener){
		mes_tipslistener=alistener;
	}
	
	public static void setGetTips(GetTipsListener alistener){
		tipslistener=alistener;
	}
	
	public static void setGetSTips(GetSTipsListener astipslistener){
		stipslistener=astipslistener;
	}
	
	public static void setGetBeanListener(GetBeanListener alistener){
		beanlistener=alistener;
	}
	
	public static void setGetSelectListener(GetSelectListener alistener){
		Selectlistener=alistener;
	}
	
	public static void setGetDieaseListener(GetDieaseListener alistener){
		Dieaselistener=alistener;
	}
	
	public static void setViewPagerListener(GetViewPagerListener alistener){
		ViewPagerlistener=alistener;
	}
	
	public static void setDialogListener(GetDialogListener alistener){
		Dialoglistener=alistener;
	}
	
	public static void setShowDialogListener(GetShowDialogListener alistener){
		ShowDialoglistener=alistener;
	}
	
	public static void setShowLoveListener(GetShowLoveListener alistener){
		ShowLovelistener=alistener;
	}
	
	public static void setGroupListener(GetGroupListener alistener){
		Grouplistener=alistener;
	}
	
	public static void setReviseInfoListener(GetReviseInfoListener alistener){
		ReviseInfolistener=alistener;
	}
	
	public static interface GetReviseInfoListener{
		public void setReviseInfo(PatientInfoBean bean);
	}
	
	public static interface GetGroupListener{
		public void setGroup();
	}
	
	public static interface GetShowLoveListener{
		public void setShowLove(Context mContext);
	}
	
	public static interface GetShowDialogListener{
		public void setShowDialog(Context mContext,String nick);
	}
	
	public static interface GetDialogListener{
		public void setDialog(String mpassword,String mtip,boolean type);
	}
	
	public static interface GetViewPagerListener{
		public void setViewPager(List<PicList> pics);
	}
	
	public static interface GetDieaseListener{
		public void setDieaseText(String dieasename,boolean ifCheck);
	}
	
	public static interface GetSelectListener{
		public void setSelectText(String selecttext,boolean ifCheck);
	}
	
	public static interface GetBeanListener{
		/**
		 * The only callback here that returns a value. It turns a response body, together with the
		 * action and callbackID ints, into a BaseBean, and a JSONException thrown while parsing
		 * propagates to whoever invoked it.
		 */
		public BaseBean onGetBean(String body,int action,int callbackID) throws JSONException;
	}
	
	public static interface GetMesTipsListener{
		public void onMesGetTips(MessageBean bean);
	}
	
	public static interface GetSTipsListener{
		public void onGetSTips(int id);
	}
	
	public static interface GetTipsListener{
		public void onGetTips(MessageBean bean);
	}
	
	public static interface GetBroadCastlistener{
		public void onNotify(int action,int Id,String newfriend_Email);
	}
	
	/**
	 * GetCallDoctor, GetFriendInfo and GetNotifylistener declare the same onNotify(int), and
	 * GetApplistener and GetContact share onNotify(). A class implementing several of them answers
	 * all through one method body and cannot tell which slot called it.
	 */
	public static interface GetNotifylistener{
		public void onNotify(int id);
	}
	
	public static interface GetApplistener{
		public void onNotify();
	}
	
	public static interface GetCancellistener{
		public void onNotify(int friend_Id,boolean friend);
	}
	
	public static interface GetCallDoctor{
		public void onNotify(int id);
	}
	
	public static interface GetFriendInfo{
		public void onNotify(int id);
	}
	
	public static interface GetContact{
		public void onNotify();
	}
	
	/**
	 * GetCallChat, GetShowDialogListener and GetShowLoveListener receive a Context with each call,
	 * so the listener uses whatever Context the caller has at that moment instead of keeping its
	 * own.
	 */
	public static interface GetCallChat{
		public void onCall(Context mContext);
	}
	
	 /**
	  * Declares three setup steps: findView, setListener and onNetTask. The interface enforces no
	  * order, so any sequence an implementer relies on must come from its caller.
	  */
	 public static interface InitService {
	        void findView();
	        void setListener();
	        void onNetTask();
	 }
}
