/*
 * Builds account requests (login, two registration forms, password change) as string parameter
 * maps and hands each to a new NetTask together with this manager's handler. Before sending, it
 * registers the caller's listener under the same numeric task id that goes into the "index"
 * parameter. Login results reaching handleMessage are copied into a Data.User, written to the
 * local store by insert or update, and mirrored into the in-memory UserInfo. Static helpers
 * restore a saved login from preferences and fill or clear UserInfo. Every request method rebuilds
 * the shared mParams field, which executeAsync then sends, so filling and sending happen in one
 * call sequence.
 */
package com.weldanex.fyb.medcommon.logic;

import android.content.Context;
import android.os.Message;

import com.weldanex.fyb.medcommon.bean.LoginBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.logic.content.Data;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.StringUtil;

import java.util.HashMap;

public class UserManager extends BaseManager {


    private static final String TAG = "UserManager";

    private static final String PARAM_USER_ID = "user_id";
    private static final String PARAM_USER_NAME = "login_name";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_MOBILE = "phone_no";
    private static final String PARAM_TRUE_NAME = "real_name";
    private static final String PARAM_OLD_PASSWORD = "old_pwd";
    private static final String PARAM_NEW_PASSWORD = "new_pwd";
    private static final String PARAM_LOGIN_NAME = "login_phone";
    private static final String PARAM_INVITATION_CODE = "identify_code";

    /**
     * Created lazily by getInstance; the Context passed on the first call is the one kept, and
     * contexts passed later are ignored.
     */
    private static UserManager sInstance;

    /**
     * Parameters of the request being built; each request method replaces it, and executeAsync
     * reads it right after it is filled.
     */
    HashMap<String, String> mParams;


    public UserManager(Context context) {
        super(context);
    }

    /*服务单例*/
    public static UserManager getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner check stops a thread
        // that waited on the lock from creating a second instance.
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null)
                    sInstance = new UserManager(context);
            }
        }
        return sInstance;
    }

    /*用户登录*/
    public void userLogin(String username, String password, ResponseListener listener) {
        mParams = new HashMap<String, String>();
        // The same number goes into "index" and into executeAsync, where it keys the listener;
        // keep both in step when adding a request.
        mParams.put("index", String.valueOf(260));
        mParams.put(PARAM_LOGIN_NAME, username);
        mParams.put(PARAM_PASSWORD, password);
        mParams.put("login_type", "2");
        executeAsync(260, listener);
    }

    /*病人注册*/
    public void finderRegister(String username, String password, String truename, String mobile, ResponseListener listener) {
        mParams = new HashMap<String, String>();
        mParams.put("index", String.valueOf(257));
        mParams.put(PARAM_MOBILE, mobile);
        mParams.put(PARAM_PASSWORD, password);
        executeAsync(257, listener);
    }

    /*医生注册*/
    public void friendRegister(String username, String password, String truename, String mobile, String captcha, ResponseListener listener) {
        mParams = new HashMap<String, String>();
        mParams.put("index", String.valueOf(258));
        mParams.put(PARAM_USER_NAME, username);
        mParams.put(PARAM_MOBILE, mobile);
        mParams.put(PARAM_PASSWORD, password);
        // The captcha argument is sent under the "identify_code" key.
        mParams.put(PARAM_INVITATION_CODE, captcha);
        mParams.put(PARAM_TRUE_NAME, truename);
        executeAsync(258, listener);
    }

    /*更改密码*/
    public void changePassword(String userId, String oldPassword, String newPassword, ResponseListener listener) {
        mParams = new HashMap<String, String>();
        mParams.put("index", String.valueOf(261));
        mParams.put(PARAM_USER_ID, userId);
        mParams.put(PARAM_OLD_PASSWORD, oldPassword);
        mParams.put(PARAM_NEW_PASSWORD, newPassword);
        executeAsync(261, listener);
    }

    /**
     * Registers the listener under taskId first, then sends whatever mParams currently holds, so
     * mParams must already contain this request's parameters.
     */
    private void executeAsync(int taskId, ResponseListener listener) {
        addResponseListener(taskId, listener);
        new NetTask(getContext(), getHandler()).go(mParams);
    }


    /**
     * APP已登录用户信息，由数据库恢复
     */
    public static boolean attemptPreLoadUserInfo(Context context) {
        boolean result = false;

        // 从数据库中恢复用户登录信息
        APPDataPrefrences prefs = new APPDataPrefrences(context);
        String username = prefs.getStrValue("last_user_account", "");
        String password = prefs.getStrValue("last_user_password", "");
        // Both the saved account and the saved password must be non-empty; otherwise nothing is
        // restored and the method returns false.
        if (!StringUtil.isNullOrEmpty(username) && !StringUtil.isNullOrEmpty(password)) {

            Data.User loginUser = Data.User.restoreUser(context, username, password);
            // A null restoreUser result leaves UserInfo untouched and the result false.
            if (loginUser != null) {
                cacheLoginInfo(loginUser);
                result = true;
            }
        }
        return result;

    }

    /**
     * Copies every field of the server login bean into the user object; both arguments must be
     * non-null, and the user's name receives the bean's user name.
     */
    public static void pasreLoginBean(Data.User user, LoginBean loginBean) {
        user.setUserId(loginBean.getUserId());
        user.setTrueName(loginBean.getTrueName());
        user.setName(loginBean.getUserName());
        user.setPassWord(loginBean.getPassword());
        user.setMobile(loginBean.getMobile());
        user.setSex(loginBean.getSex());
        user.setAvatar(loginBean.getAvatar());
        user.setProvince(loginBean.getProvince());
        user.setBirth(loginBean.getBirth());
        user.setCity(loginBean.getCity());
        user.setEmail(loginBean.getEmail());
        user.setType(loginBean.getUserType());
        user.setRegisterTime(loginBean.getRegisterTime());
        user.setLastLoginTime(loginBean.getLastLoginTime());
    }

    /**
     * Fills the shared UserInfo from the user, copying only id, avatar, email, password, mobile,
     * sex, true name, type and user name; province, city, birth and the two timestamps exist only
     * on the Data.User.
     */
    public static void cacheLoginInfo(Data.User user) {
        UserInfo userInfo = UserInfo.get();
        userInfo.setId(user.getUserId());
        userInfo.setAvatar(user.getAvatar());
        userInfo.setEmail(user.getEmail());
        userInfo.setPassWord(user.getPassWord());
        userInfo.setMobile(user.getMobile());
        userInfo.setSex(user.getSex());
        userInfo.setTrueName(user.getTrueName());
        userInfo.setType(user.getType());
        userInfo.setUsername(user.getName());

    }

    /**
     * Sets each field that cacheLoginInfo fills back to null, so no cached login data remains.
     */
    public static void clearCacheLoginInfo() {
        UserInfo userInfo = UserInfo.get();
        userInfo.setId(null);
        userInfo.setAvatar(null);
        userInfo.setEmail(null);
        userInfo.setPassWord(null);
        userInfo.setMobile(null);
        userInfo.setSex(null);
        userInfo.setTrueName(null);
        userInfo.setType(null);
        userInfo.setUsername(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 1 with arg1 260 gets extra handling here; every other message goes straight to
        // the base class.
        switch (msg.what) {
            // 请求成功
            case 1:
                // 统一写入数据库
                switch (msg.arg1) {
                    // 用户登录
                    case 260:
                        // For this task the message object must be a LoginBean; any other type
                        // throws ClassCastException here.
                        LoginBean loginBean = (LoginBean) msg.obj;
                        final Data.User user = new Data.User();
                        pasreLoginBean(user, loginBean);
                        // 存数据库
                        if(Data.User.checkExisted(getContext(), user.getUserId())){
                            user.update(getContext());
                        }else
                        {
                            user.insert(getContext());
                        }
                        // cache
                        cacheLoginInfo(user);
                        // The base class sees the message only after the user has been stored and
                        // cached.
                        return super.handleMessage(msg);
                }
                break;
        }
        return super.handleMessage(msg);
    }

}
