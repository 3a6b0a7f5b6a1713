/*
 * Runs one HTTP request off the UI thread and reports the outcome to a Handler as a Message whose
 * arg1 is the request code and arg2 the list position. A caller fills a HashMap with an INDEX
 * code, optional REQTYPE and REQUEST_ID entries and the request fields, then starts it through go,
 * goWithoutToken or uploadImg. doInBackground strips the control keys from that map, resolves the
 * code to a URL with getUrl, sends the request through NetUtil and turns the response text into a
 * BaseBean via CommonService.beanlistener. onPostExecute then posts what 1 with the bean, or what
 * 3 when no bean came back, while caught failures post 2, 3 or 4 from the worker thread and cancel
 * the task.
 */
package com.weldanex.fyb.medcommon.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * As with any AsyncTask, an instance can be executed once, so each request needs a new NetTask;
 * the isRunning checks only skip execute while this instance is starting or in flight.
 */
public class NetTask extends AsyncTask<HashMap<String, String>, Integer, BaseBean>{
    private static final String TAG = "NetTask";
    /**
     * Set true in onPreExecute on the UI thread and cleared in doInBackground's finally block on
     * the worker thread, so it is already false when onPostExecute runs.
     */
    public boolean isRunning = false; //是否执行了 
    /**
     * Key whose value is the decimal request code; doInBackground parses it into type, getUrl maps
     * it to a URL, and it is removed before the fields are sent.
     */
    public final static String INDEX = "index";
    /**
     * Key whose value is compared with GET_METHOD and POST_METHOD to pick the request style; it is
     * read before it is removed from the map.
     */
    public final static String REQTYPE = "reqtype";
    
    public final static String POST_METHOD = "2"; //POST方式请求
    public final static String GET_METHOD = "1"; //GET方式请求
    
    /**
     * Optional key; its value is taken out of the fields and copied onto the returned bean so that
     * a caller with several requests in flight can match each response to its request.
     */
    public final static String REQUEST_ID = "request_id";
    
    /**
     * Passed to NetUtil only on the GET path.
     */
    Context mContext;
    
    /**
     * Receives every outcome message; sendToTarget delivers to the thread that owns this Handler,
     * whichever thread sends, so the worker-thread failure messages also arrive there.
     */
    Handler handler;
    
    /** 列表中的位置，随消息一起回传 */
    private int postion;
    
    /** 返回数据类型 */
    int type = 0;
    
    ConnectivityManager conMan;
    
    /** 是否上传图片 */
    private boolean uploadImage = false;

    
    /**
     * postion keeps its default 0, so arg2 of every message from this task is 0.
     */
    public NetTask(Context c, Handler handler) {
        this.mContext = c;
        this.handler = handler;
        
    }
    
    /**
     * postion is echoed back as arg2 of every message and passed to onGetBean, so the receiver can
     * tell which list row started the request.
     */
    public NetTask(Context c, Handler handler, int postion) {
        this.mContext = c;
        this.handler = handler; 
        this.postion = postion;
    }
    
    /** 执行网络请求 */
    public void go(HashMap<String, String> params){
        if(!isRunning){
            execute(params);
        }
    }
    
    /** 执行网络请求 */
    public void go(HashMap<String, String> params, ProgressDialog pd){
        if(!isRunning){
            execute(params);
        }
        
        // 进度框关闭时取消请求
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancel(true);
            }
        });
    }
    
    /** uuid 为空时直接发送错误消息，否则执行请求 */
    public void goWithoutToken(HashMap<String, String> params){
        if(params.get("uuid").equals("")){
            handler.obtainMessage(3, type, postion).sendToTarget();
        }else{
            if(!isRunning){
                execute(params);
            }
        }
    }
    
    /** 调用这个方法的时候，是必须上传文件的, 这个方法专用于 上传文件 */
    public void uploadImg(HashMap<String, String> params){
        uploadImage = true;
        if(!isRunning){
            execute(params);
        }
    }

    /**
     * Runs on the worker thread and reads only params[0]. It returns null on every caught
     * exception, but those paths have already cancelled the task, so onPostExecute never sees that
     * null.
     */
    @Override
    protected BaseBean doInBackground(HashMap<String, String>... params) {
        BaseBean bean = null;
        String urlStr = params[0].get(INDEX);
        // INDEX must hold a decimal integer; a missing or non-numeric value throws
        // NumberFormatException, which none of the catches below handle. Example: "260" gives type
        // 260, and getUrl returns ServiceUrl.URL_USER_LOGIN.
        type = Integer.parseInt(urlStr);
        
        // A code with no case in getUrl yields an empty URL string, which is still handed to
        // NetUtil.
        String url = getUrl(urlStr);
        String result = "";
        
        /* 这个 去掉 是为了 Post传递参数的时候 上传服务器 参数里面就没有 index这样一个 参数 */
        HashMap<String,String> maps = params[0];
        // maps and params[0] are the same object, so these removals change the caller's map, and
        // the later params[0].get(REQTYPE) checks read that entry before it is removed.
        maps.remove(INDEX);
        
        /* 请求 ID, 和请求一一对应 */
        String requestId = maps.remove(REQUEST_ID);
        
        
        try {
            
            // 如果是上传图片,则调用上传图片的方法
            if (uploadImage) {
                // The image entry must hold a file path; it stays in maps, so it is posted along
                // with the other fields.
                String imgUrl = maps.get("image");
                try {
                    File file = new File(imgUrl);
                    // Both upload I/O failures are caught here and only printed, so result stays
                    // "" and is still passed to onGetBean instead of reaching the outer
                    // IOException branch and its what 4 message.
                    result = NetUtil.postImg(url,maps,file);
                } catch (FileNotFoundException e) {
                    System.out.println("SD openFileOutput - FileNotFoundException!!!");
                } catch (IOException e) {
                    System.out.println("SD openFileOutput - IOException!!!");
                }
            }else{
                /* GET方式请求服务器，type在 HashMap中 传过来的字段中 有 */
                if(StringUtil.equalsNotNull(params[0].get(REQTYPE), GET_METHOD)){
                    maps.remove(REQTYPE);
                    // The GET path is the only one that passes the Context to NetUtil.
                    result = NetUtil.postDataByGet(maps, url,mContext);
                }else if(StringUtil.equalsNotNull(params[0].get(REQTYPE), POST_METHOD)){
                    
                    maps.remove(REQTYPE);
                    result = NetUtil.postData(maps, url);
                }else{
                    // 去掉请求方式，以免请求到 服务器
                    maps.remove(REQTYPE);
                    result = NetUtil.postData(maps, url,"UTF8");
                }
            }
            
            // CommonService.beanlistener must be set before any task runs; it parses the response
            // for this code and position and may return null, which onPostExecute reports as what
            // 3.
            bean = CommonService.beanlistener.onGetBean(result,type,postion);
            // The ID is copied only when a bean came back and the ID is neither null nor empty.
            if(bean != null && !StringUtil.isNullOrEmpty(requestId)){
                /* 设置请求 ID，使返回数据和请求一一对应 */
                bean.setRequestId(requestId);
            }
        } catch (UnknownHostException e) {
            // Each failure sends its code straight from the worker thread and then cancels the
            // task; cancelling makes AsyncTask call onCancelled instead of onPostExecute, which
            // keeps the null bean from producing a second, what 3 message. Codes: 2 for an unknown
            // host, 3 for protocol or JSON errors, 4 for other I/O errors.
            e.printStackTrace();
            handler.obtainMessage(2, type, postion).sendToTarget();
            cancel(true);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            handler.obtainMessage(3, type, postion).sendToTarget();
            cancel(true);
        } catch (IOException e) {
            // This catch must stay after the UnknownHostException and ClientProtocolException
            // ones: both are IOException subclasses, and Java rejects a catch of a subtype placed
            // after its supertype.
            e.printStackTrace();
            handler.obtainMessage(4, type, postion).sendToTarget();
            cancel(true);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.obtainMessage(3, type, postion).sendToTarget();
            cancel(true);
        } finally {
            // Runs on every path, uncaught exceptions included, so isRunning is false before
            // onPostExecute or onCancelled runs.
            isRunning = false;
        }
        
        return bean;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground starts, so go, goWithoutToken and uploadImg
        // see true while the request is in flight.
        isRunning = true;
    }

    @Override
    protected void onPostExecute(BaseBean result) {
        super.onPostExecute(result);
        
        // Reached only when the task was not cancelled, so a null here means onGetBean returned
        // null, not that one of the caught exceptions occurred.
        if(result == null){
            handler.obtainMessage(3, type, postion).sendToTarget();
        }else{
            // Success message: what 1, arg1 the request code, arg2 the position and obj the bean.
            handler.obtainMessage(1, type, postion, result).sendToTarget();
        }
    }
    
    /**
     * Parses method as a decimal integer and returns the URL for that code; codes 513, 769, 257,
     * 258, 260 and 261 read ServiceUrl and every other case reads Constant. A code with no case
     * returns the empty string, and a non-numeric method throws NumberFormatException.
     */
    String getUrl(String method){
        int index = Integer.parseInt(method);
        String methodStr = "";
        switch (index) {
        
        case 513:
            methodStr = ServiceUrl.URL_UPLOAD;
            break;
            
        case 769:
            methodStr = ServiceUrl.URL_SEND_MSG;
            break;
            
        case 257:
            methodStr = ServiceUrl.URL_DOC_FINDER_REGISTER;
            break;
            
        case 258:
            methodStr = ServiceUrl.URL_DOC_FRIEND_REGISTER;
            break;
            
        case 260:
            methodStr = ServiceUrl.URL_USER_LOGIN;
            break;
            
        case 261:
            methodStr = ServiceUrl.URL_CHANGE_PASSWORD;
            break;            
            
        case 633:
            methodStr = Constant.URL_GET_BANNER;
            break;
            
            
        case 6:
            methodStr = Constant.URL_GET_DISEASE;
            break;
        case 169:
            methodStr = Constant.URL_HOT_GET_DISEASE;
            break;
        
        case 117:
            methodStr = Constant.URL_GET_HOMECONTENT;
            break;
            
        case 118:
            methodStr = Constant.URL_GET_HOSPITAL;
            break;
            
        case 119:
            methodStr = Constant.URL_GET_FIRSTDEPT;
            break;
            
        case 120:
            methodStr = Constant.URL_GET_SECONDDEPT;
            break;
        
        case 103:
            methodStr = Constant.URL_GET_DOCTORCONTENT;
            break;
        
        case 104:
            methodStr = Constant.URL_GET_BLOGDETAIL;
            break;
            
        case 105:
            methodStr = Constant.URL_GET_MYBOLGCONTENT;
            break;
            
        case 110:
            methodStr = Constant.URL_GET_MYFRIENDBOLGCONTENT;
            break;
        case 168:
            methodStr = Constant.URL_GET_MYFRIEDNDOCTORLSIT;
            break;
        
        case 109:
            methodStr = Constant.URL_GET_FRIENDBLOGDETAIL;
            break;
            
        case 106:
            methodStr = Constant.URL_GET_UPLOAD;
            break;
            
        case 107:
            methodStr = Constant.URL_GET_SEARCH_PATIENT;
            break;
            
        case 108:
            methodStr = Constant.URL_GET_SEARCH_BLOG;
            break;
            
        case 111:
            methodStr = Constant.URL_GET_ADDASFRIEND;
            break;
            
        case 112:
            methodStr = Constant.URL_GET_AGREESASFRIEND;
            break;
            
        case 145:
            methodStr = Constant.URL_GET_ADDSMSID;
            break;
            
        case 146:
            methodStr = Constant.URL_GET_ADDBYNAME;
            break;
            
        case 147:
            methodStr = Constant.URL_GET_ADDFINDERID;
            break;
            
        case 148:
            methodStr = Constant.URL_GET_ADDINTRO;
            break;
            
        case 149:
            methodStr = Constant.URL_GET_CHECKPHONE;
            break;            
            
        case 127:
            methodStr = Constant.URL_GET_UPDATEUSERINFO;
            break;
        
        case 150:
            methodStr = Constant.URL_GET_UPDATEMYUSERINFO;
            break;
            
        case 151:
            methodStr = Constant.URL_GET_UPDATENEWUSERINFO;
            break;
            
        case 126:
            methodStr = Constant.URL_GET_MYUSERINFO;
            break;
            
        case 128:
            methodStr = Constant.URL_GET_SHOWUSERINFO;
            break;
        
        case 136:
            methodStr = Constant.URL_GET_SEARCH_MYDOCTOR;
            break;
            
        case 154:
            methodStr = Constant.URL_GET_GALLERYLIST;
            break;
            
        case 153:
            methodStr = Constant.URL_GET_ADDGALLERY;
            break;
        case 155:
            methodStr = Constant.URL_GET_DELETEGALLERY;
            break;
            
        case 156:
            methodStr = Constant.URL_GET_ADDFRIEND;
            break;
        
        case 157:
            methodStr = Constant.URL_GET_SEARCHFRIENDLIST;
            break;
            
        case 158:
            methodStr = Constant.URL_GET_AGREEFRIEND;
            break;
            
        case 159:
            methodStr = Constant.URL_GET_DISAGREEFRIEND;
            break;
        
        case 170:
            methodStr = Constant.URL_GET_SEARCHFRIENDBYDIEASELSIT;
            break;
            
        case 160:
            methodStr = Constant.URL_GET_SHOWRESERVATION;
            break;
        
        case 161:
            methodStr = Constant.URL_GET_INSERTESERVATION;
            break;
            
        case 162:
            methodStr = Constant.URL_GET_APPUSER;
            break;
            
        case 163:
            methodStr = Constant.URL_GET_UPDATESERVATION;
            break;
            
        case 164:
            methodStr = Constant.URL_GET_DELETESERVATION;
            break;
            
        case 165:
            methodStr = Constant.URL_GET_CANCELSERVATION;
            break;
            
        case 166:
            methodStr = Constant.URL_GET_RESFEEDBACK;
            break;
        
        case 167:
            methodStr = Constant.URL_GET_RECDOCTORLIST;
            break;
            
        case 113:
            methodStr = Constant.URL_GET_ADDBLOG;
            break;
            
        case 114:
            methodStr = Constant.URL_GET_ADDREPLY;
            break;
            
        case 115:
            methodStr = Constant.URL_GET_DELETEBLOG;
            break;
            
        case 122:
            methodStr = Constant.URL_GET_DELETECOMMENT;
            break;
        
        case 121:
            methodStr = Constant.URL_GET_ENCOURAGE;
            break;
        
        case 116:
            methodStr = Constant.URL_GET_MYLIST;
            break;
            
        case 123:
            methodStr = Constant.URL_GET_ADDMYLISTINFO;
            break;
            
        case 124:
            methodStr = Constant.URL_GET_DELETEMYLISTINFO;
            break;    
            
        case 125:
            methodStr = Constant.URL_GET_REVISEMYLISTINFO;
            break;
            
        case 129:
            methodStr = Constant.URL_GET_INVITE;
            break;
        
        case 143:
            methodStr = Constant.URL_GET_SYSTEMMES;
            break;
            
        case 131:
            methodStr = Constant.URL_GET_REC_FRIEND;
            break;
            
        case 130:
            methodStr = Constant.URL_GET_RES_FRIEND;
            break;
            
        case 132:
            methodStr = Constant.URL_GET_REC_PATIENT;
            break;
            
        case 133:
            methodStr = Constant.URL_GET_RES_PATIENT;
            break;
            
        case 134:
            methodStr = Constant.URL_GET_REC_WRITE;
            break;
            
        case 135:
            methodStr = Constant.URL_GET_REC_SHOWWRITE;
            break;
            
        case 137:
            methodStr = Constant.URL_GET_REC_NOMINATE;
            break;
            
        case 138:
            methodStr = Constant.URL_GET_PRIVATEMSG;
            break;
            
        case 144:
            methodStr = Constant.URL_GET_UPDATEAPK;
            break;
            
        case 139:
            methodStr = Constant.URL_GET_ABOUT;
            break;
            
        case 140:
            methodStr = Constant.URL_GET_FEEDBACK;
            break;
            
        case 141:
            methodStr = Constant.URL_GET_QUESTION;
            break;
            
        case 142:
            methodStr = Constant.URL_GET_UPDATE;
            break;
            
            
        case 242:
            methodStr = Constant.RURL_GET_DOCTOR_CONTACT;
            break;
            
        case 236:
            methodStr = Constant.RURL_GET_DOCTOR_INFO;
            break;
            
        case 237:
            methodStr = Constant.RURL_GET_DOCTOR_MYPATIENT_CONTENT;
            break;
            
        case 239:
            methodStr = Constant.RURL_GET_DOCTOR_PATIENT_DIEASE;
            break;
            
        case 240:
            methodStr = Constant.RURL_GET_DOCTOR_PROFESSION;
            break;
            
        case 241:
            methodStr = Constant.RURL_GET_DOCTOR_INTRO;
            break;
            
            
            
        case 238:
            methodStr = Constant.RURL_GET_DOCTOR_KIND;
            break;
            
        case 235:
            methodStr = Constant.RURL_GET_DOCTOR_IDCODE;
            break;
            
        case 229:
            methodStr = Constant.RURL_GET_DOCTOR_REGISTER;
            break;
            
        case 230:
            methodStr = Constant.RURL_GET_DOCTOR_MYSCHEDULE;
            break;
            
        case 231:
            methodStr = Constant.RURL_GET_DOCTOR_MYPATIENT;
            break;
            
        case 232:
            methodStr = Constant.RURL_GET_DOCTOR_INVITE;
            break;
            
        case 233:
            methodStr = Constant.RURL_GET_DOCTOR_GROUP_MYPATIENT;
            break;
            
        case 234:
            methodStr = Constant.RURL_GET_DOCTOR_FINDPASSWORD;
            break;
            
        case 228:
            methodStr = Constant.RURL_GET_DOCTOR_SEARCHMYPATIENT;
            break;
            
        case 243:
            methodStr = Constant.RURL_GET_DOCTOR_MESSAGE;
            break;
            
        case 368:
            methodStr = Constant.RURL_GET_RESMES;
            break;
            
        case 366:
            methodStr = Constant.RURL_GET_ARRANGERES;
            break;
            
        case 365:
        	methodStr = Constant.RURL_GET_DOCRES;
        	break;
        	
        case 364:
            methodStr = Constant.RURL_GET_MESACCEPT;
            break;
            
        case 101:
            methodStr = Constant.URL_GET_CALLDOCTOR;
            break;
            
        case 102:
            methodStr = Constant.URL_GET_MEDICALFRIEND;
            break;
            
        case 361:
            methodStr = Constant.RURL_GET_UPDATEDOCTORINFO;
            break;

        case 362:
            methodStr = Constant.RURL_GET_MYPATIENTINFO;
            break;
        case 363:
            methodStr = Constant.RURL_GET_SEARCHPATIENT;
            break;
            
        case 254:
            methodStr = Constant.RURL_GET_INSERTGROUP;
            break;
            
        case 360:
            methodStr = Constant.RURL_GET_DELETEGROUP;
            break;
            
        // These two codes share one URL, but type still differs, so onGetBean and the Handler
        // receive 253 or 367 and can tell the two responses apart.
        case 253:
        case 367:
            methodStr = Constant.RURL_GET_PATIENTGROUP;
            break;
            
        case 255:
            methodStr = Constant.RURL_GET_REMARKPATIENTINFO;
            break;
            
        case 246:
            methodStr = Constant.RURL_GET_REC_DOCTOR;
            break;
            
        case 247:
            methodStr = Constant.RURL_GET_REC_INFO;
            break;
            
        case 245:
            methodStr = Constant.RURL_GET_RES_DOCTOR;
            break;
            
        case 248:
            methodStr = Constant.RURL_GET_RES_PLAN;
            break;
            
        case 249:
            methodStr = Constant.RURL_GET_RES_CANCEL;
            break;
            
        case 252:
            methodStr = Constant.RURL_GET_DELETERESERVATION;
            break;
            
        case 251:
            methodStr = Constant.RURL_GET_DELETERECOMMEND;
            break;
            
        case 256:
            methodStr = Constant.RURL_GET_DELETEPATIENT;
            break;
            
        case 250:
            methodStr = Constant.RURL_GET_BANKCARD;
            break;
            
        case 174:
            methodStr = Constant.URL_GET_PAY;
            break;
            
        case 175:
            methodStr = Constant.URL_GET_SCORE;
            break;  
            
        case 172:
            methodStr = Constant.URL_GET_TALK;
            break;
            
        case 173:
            methodStr = Constant.URL_GET_SAVETIP;
            break;    
            
        case 171:
            methodStr = Constant.URL_GET_VIPLIST;
            break;
            
        case 369:
            methodStr = Constant.RURL_GET_FRIENDREC;
            break;
            
        // Unknown codes leave methodStr as the empty string it started as.
        default:
            break;
        }
        
        return methodStr;
    }

}
