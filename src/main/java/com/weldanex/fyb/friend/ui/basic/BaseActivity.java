/*
 * Shared base activity that locks screens to portrait, hides the soft keyboard when a touch lands
 * outside the focused EditText, and lets any caller close every live subclass instance at once
 * through a local broadcast. It also registers itself with CommonService as the bean listener and
 * turns each raw server JSON reply into a typed bean. getResults first checks the status envelope,
 * then onGetBean picks the bean class by request type. Subclasses get this wiring by calling
 * super.onCreate, and the receiver registered there is released in onDestroy.
 */
package com.weldanex.fyb.friend.ui.basic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.weldanex.fyb.friend.bean.AddFriendInfoList;
import com.weldanex.fyb.friend.bean.AppUserList;
import com.weldanex.fyb.friend.bean.CallDoctorList;
import com.weldanex.fyb.friend.bean.HotDieaseList;
import com.weldanex.fyb.friend.bean.MedicalFriendsList;
import com.weldanex.fyb.friend.bean.PayBean;
import com.weldanex.fyb.friend.bean.RecordBean;
import com.weldanex.fyb.medcommon.bean.AboutList;
import com.weldanex.fyb.medcommon.bean.BannerList;
import com.weldanex.fyb.medcommon.bean.CommonList;
import com.weldanex.fyb.medcommon.bean.ContentDetail;
import com.weldanex.fyb.medcommon.bean.ContentList;
import com.weldanex.fyb.medcommon.bean.DiseaseList;
import com.weldanex.fyb.medcommon.bean.DoctorInfoList;
import com.weldanex.fyb.medcommon.bean.FriendInfoBean;
import com.weldanex.fyb.medcommon.bean.GetList;
import com.weldanex.fyb.medcommon.bean.HospitalIntroList;
import com.weldanex.fyb.medcommon.bean.LoginBean;
import com.weldanex.fyb.medcommon.bean.MesFriendList;
import com.weldanex.fyb.medcommon.bean.MyList;
import com.weldanex.fyb.medcommon.bean.MyphotoList;
import com.weldanex.fyb.medcommon.bean.PrivateTalkBean;
import com.weldanex.fyb.medcommon.bean.QuestionBean;
import com.weldanex.fyb.medcommon.bean.RecInfoList;
import com.weldanex.fyb.medcommon.bean.ResList;
import com.weldanex.fyb.medcommon.bean.ResMesBean;
import com.weldanex.fyb.medcommon.bean.ScoreBean;
import com.weldanex.fyb.medcommon.bean.SearchBlogList;
import com.weldanex.fyb.medcommon.bean.SendMsgResp;
import com.weldanex.fyb.medcommon.bean.ShowFeedbackBean;
import com.weldanex.fyb.medcommon.bean.ShowResvationbean;
import com.weldanex.fyb.medcommon.bean.SystemMessageList;
import com.weldanex.fyb.medcommon.bean.UploadResp;
import com.weldanex.fyb.medcommon.bean.UserContentHomeList;
import com.weldanex.fyb.medcommon.bean.WriteRecList;
import com.weldanex.fyb.medcommon.dao.JsonDataPrefrences;
import com.weldanex.fyb.medcommon.logic.UserInfo;
import com.weldanex.fyb.medcommon.util.BaseBean;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements CommonService.GetBeanListener {

    private Context mContext;
    private Toast mToast;
    /**
     * Non-null from onCreate until onDestroy unregisters it; nulling it there lets the null check
     * skip a second unregister.
     */
    private FinishBroadcastReceiver mFinishBroadcastReceiver;
    /**
     * Replaced with a new instance whenever a reply for request type 6 or 242 arrives; it is not
     * read anywhere else in this class.
     */
    private JsonDataPrefrences jsonDataPrefrences;
    /**
     * Action shared by finishActivities and every receiver registered in onCreate; it goes only
     * through LocalBroadcastManager, so it never leaves this app process.
     */
    public static final String ACTION_FINISH_ACTIVITIES = "com.weldanex.fyb.friend.action.ACTION_FINISH_ACTIVITIES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registers this instance with CommonService so network replies come back through
        // onGetBean below.
        CommonService.setGetBeanListener(this);
        mFinishBroadcastReceiver = new FinishBroadcastReceiver(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registered on the application context's LocalBroadcastManager, the same one
        // finishActivities sends through, so one broadcast reaches each BaseActivity created but
        // not yet destroyed.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mFinishBroadcastReceiver,
                new IntentFilter(ACTION_FINISH_ACTIVITIES));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFinishBroadcastReceiver != null) {
            // Unregistering here stops a later finishActivities call from reaching the receiver of
            // an activity that is already gone.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mFinishBroadcastReceiver);
            mFinishBroadcastReceiver = null;
        }
    }

    /**
     * Closes every BaseActivity still registered, including the caller if it is one.
     * LocalBroadcastManager delivers asynchronously on the main thread, so activities finish
     * shortly after this returns, not during the call.
     */
    public static void finishActivities(Context context) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(ACTION_FINISH_ACTIVITIES));
    }

    /**
     * Static nested class holding only a WeakReference, so the receiver does not keep the activity
     * reachable; if the activity was already collected, onReceive does nothing.
     */
    static class FinishBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<Activity> mActivityRef;

        public FinishBroadcastReceiver(Activity activity) {
            mActivityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final Activity activity = mActivityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Only ACTION_DOWN is checked, so a drag hides the keyboard at most once per gesture. The
     * event is always passed on to super, so the tapped view still gets it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText focus can trigger hiding; any other focused view, or none, returns
        // false. Example: an EditText at left 20, top 100, size 200 by 50 gives right 220 and
        // bottom 150. A tap at (50, 120) is inside and keeps the keyboard; a tap at (50, 300) is
        // outside and hides it.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Comparisons are strict, so a tap exactly on the border, such as x equal to 20 in the
            // example above, counts as outside and hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A view not attached to a window has a null token, and in that case the input method
        // manager is not called.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the default back handling runs. getCurrentFocus is read twice,
        // and the catch keeps back navigation working if the second read returns null.
        try {
            if (getCurrentFocus() != null)
                hideSoftInput(getCurrentFocus().getWindowToken());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        super.onBackPressed();
    }


    /**
     * Returns null on a non-Ok status, on an empty results string, or for any reqType not listed,
     * because bean stays null on the default branch. A JSONException from malformed JSON
     * propagates to the caller. Many request types return an empty CommonList with nothing parsed,
     * so the caller learns only that the status was Ok.
     */
    @Override
    public BaseBean onGetBean(String resultsJSON, int reqType, int page) throws JSONException {
        Log.i("NetTask", "JSON: reqType=" + reqType);
        BaseBean bean = null;
        String results = getResults(resultsJSON);
        // "No" is the marker getResults returns for a non-Ok status; by this point the error text
        // is already in Constant.Errors.
        if (results.equals("No") || results.equals("")) {
            return null;
        } else {
            switch (reqType) {
                // Besides building the bean, the raw results text is saved through
                // JsonDataPrefrences under "disease_names"; case 242 does the same under
                // "contact_names".
                case 6:   // 保存全部病种
                    jsonDataPrefrences = new JsonDataPrefrences(mContext, "disease_names");
                    jsonDataPrefrences.save(results);
                    bean = new DiseaseList();
                    ((DiseaseList) bean).setJson(results);
                    break;
                case 101:
                case 145:
                case 146:
                case 147:
                case 167:
                case 168:
                case 369:
                    bean = new CallDoctorList();
                    ((CallDoctorList) bean).setJson(results);
                    break;
                case 102:
                    bean = new MedicalFriendsList();
                    ((MedicalFriendsList) bean).setJson(results);
                    break;
                case 103:
                    bean = new ContentList();
                    ((ContentList) bean).setJson(results);
                    break;
                // isAlters is declared here but stays in scope for the rest of the switch block,
                // which is why case 109 assigns it without declaring it. Deleting this case would
                // stop case 109 from compiling. The flag, true here and false there, is the only
                // difference between the two ContentDetail parses.
                case 104:     //内容详情
                    bean = new ContentDetail();
                    boolean isAlters = true;
                    ((ContentDetail) bean).setJson(results, isAlters);
                    break;
                case 105:
                    bean = new ContentList();
                    ((ContentList) bean).setJson(results);
                    break;
                case 106:
                    bean = new CommonList();
                    JSONObject jsonObject = new JSONObject(results);
                    ((CommonList) bean).setMsg(jsonObject.optString("msg"));
                    break;
                case 107:
                case 157:
                case 170:
                    bean = new AddFriendInfoList();
                    ((AddFriendInfoList) bean).setJson(results);
                    break;
                case 108:          //按关键字搜索帖子
                    bean = new SearchBlogList();
                    ((SearchBlogList) bean).setJson(results);
                    break;
                case 109:          //帖子详情
                    isAlters = false;
                    bean = new ContentDetail();
                    ((ContentDetail) bean).setJson(results, isAlters);
                    break;
                case 110:
                    bean = new ContentList();
                    ((ContentList) bean).setJson(results);
                    break;
                case 111:
                case 112:
                    bean = new CommonList();
                    ((CommonList) bean).setJson(results, page);
                    break;
                // Empty CommonList: a non-null bean that signals an Ok status but carries no
                // payload data.
                case 113:
                case 148:
                case 114:
                case 150:
                case 158:
                case 159:
                case 165:
                case 115:
                    bean = new CommonList();
                    break;
                case 116:
                    bean = new MyList();
                    ((MyList) bean).setJson(results);
                    break;
                case 117:
                    bean = new UserContentHomeList();
                    ((UserContentHomeList) bean).setJson(results);
                    break;
                case 118:
                case 119:
                case 120:
                    bean = new GetList();
                    ((GetList) bean).setJson(results);
                    break;
                case 121:
                case 122:
                case 123:
                case 124:
                case 125:
                case 127:
                    bean = new CommonList();
                    break;
                case 128:
                    bean = new FriendInfoBean();
                    ((FriendInfoBean) bean).setJson(results);
                    break;
                case 129:
                    bean = new CommonList();
                    break;
                case 130:
                case 131:
                case 132:
                case 133:
                    bean = new ResList();
                    ((ResList) bean).setJson(results);
                    break;
                case 134:
                    bean = new CommonList();
                    break;
                case 135:
                    bean = new WriteRecList();
                    ((WriteRecList) bean).setJson(results);
                    break;
                case 136:
                    bean = new CallDoctorList();
                    ((CallDoctorList) bean).setJson(results);
                    break;
                case 137:
                    bean = new CommonList();
                    break;
                case 138:
                    bean = new PayBean();
                    ((PayBean) bean).setJson(results);
                    break;
                case 139:
                    bean = new AboutList();
                    ((AboutList) bean).setJson(results);
                    break;
                case 140:
                    bean = new CommonList();
                    break;
                case 141:
                    bean = new QuestionBean();
                    ((QuestionBean) bean).setJson(results);
                    break;
                case 142:
                    bean = new AboutList();
                    ((AboutList) bean).setJson(results);
                    break;
                case 143:
                    bean = new SystemMessageList();
                    ((SystemMessageList) bean).setJson(results);
                    break;
                case 144:    // 检查更新
                    bean = new CommonList();
                    ((CommonList) bean).setJsonUpdate(results);
                    break;
                case 151:
                case 153:
                case 155:
                case 156:
                case 161:
                case 163:
                case 164:
                case 173:
                case 174:
                    bean = new CommonList();
                    break;
                case 154:
                    bean = new MyphotoList();
                    ((MyphotoList) bean).setJson(results);
                    break;
                case 160:
                    bean = new ShowResvationbean();
                    ((ShowResvationbean) bean).setJson(results);
                    break;
                case 162:
                    bean = new AppUserList();
                    ((AppUserList) bean).setJson(results);
                    break;
                case 166: //反馈详情
                    bean = new ShowFeedbackBean();
                    ((ShowFeedbackBean) bean).setJson(results);
                    break;
                case 169:
                    bean = new HotDieaseList();
                    ((HotDieaseList) bean).setJson(results);
                    break;
                case 171:
                    bean = new RecordBean();
                    ((RecordBean) bean).setJson(results);
                    break;
                case 172:
                    bean = new PrivateTalkBean();
                    ((PrivateTalkBean) bean).setJson(results);
                    break;
                case 175://積分
                    bean = new ScoreBean();
                    ((ScoreBean) bean).setJson(results);
                    break;
                case 234:
                case 235:
                    bean = new CommonList();
                    break;
                case 236:
                    bean = new DoctorInfoList();
                    ((DoctorInfoList) bean).setJson(results);
                    break;
                case 241://医院介绍
                    bean = new HospitalIntroList();
                    ((HospitalIntroList) bean).setJson(results);
                    break;
                case 242:
                    jsonDataPrefrences = new JsonDataPrefrences(mContext, "contact_names");
                    jsonDataPrefrences.save(results);
                    bean = new DiseaseList();
                    ((DiseaseList) bean).setJson(results);
                    break;
                case 243: //好友列表
                    bean = new MesFriendList();
                    ((MesFriendList) bean).setJson(results);
                    break;
                case 247:
                    bean = new RecInfoList();
                    ((RecInfoList) bean).setJson(results);
                    break;
                case 249:
                case 251:
                case 252:
                    bean = new CommonList();
                    break;
                // These types, and 513 and 769 below, pass the whole envelope to setJson rather
                // than the unwrapped results value, so their parsers receive the status key as
                // well.
                case 257:
                case 258:
                case 260:
                    bean = new LoginBean();
                    ((LoginBean) bean).setJson(resultsJSON);
                    break;
                case 261:
                    // The msg text goes into the shared static Constant.Success, and the returned
                    // LoginBean is left unparsed, so the message is available only through
                    // Constant.
                    Constant.Success = new JSONObject(results).optString("msg");
                    bean = new LoginBean();
                    break;
                case 368:
                    bean = new ResMesBean();
                    ((ResMesBean) bean).setJson(results);
                    break;
                case 513:
                    bean = new UploadResp();
                    ((UploadResp) bean).setJson(resultsJSON);
                    break;
                case 633:
                    bean = new BannerList();
                    ((BannerList) bean).setJson(results);
                    break;
                case 769:
                    bean = new SendMsgResp();
                    ((SendMsgResp) bean).setJson(resultsJSON);
                    break;
                default:
                    break;
            }
        }
        return bean;
    }

    /**
     * Unwraps the status and results envelope. With status exactly "Ok" (case-sensitive), the
     * results value is returned as text, or an empty string if the key is absent. Any other
     * status, including a missing one, parses results as an object, stores its error field in
     * Constant.Errors and returns "No". Example: status "Fail" with results {"error":"x"} sets
     * Constant.Errors to "x" and returns "No". A non-Ok reply whose results is not a JSON object
     * throws JSONException instead.
     */
    String getResults(String resultsJSON) throws JSONException {
        String results = null;
        JSONObject rootJO = new JSONObject(resultsJSON);

        String status = rootJO.optString("status");
        if (status.equals("Ok")) {
            results = rootJO.optString("results");
        } else {
            String errors = rootJO.optString("results");
            JSONObject errorJo = new JSONObject(errors);
            String error = errorJo.optString("error");
            Constant.Errors = error;
            results = "No";
        }
        return results;
    }

    /**
     * Final, so subclasses cannot override it; the id is read from UserInfo.get() on every call
     * rather than cached.
     */
    protected final String getUserId_2() {
        return UserInfo.get().getId();
    }
}
