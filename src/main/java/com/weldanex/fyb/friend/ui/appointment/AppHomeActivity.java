/*
 * Offers four appointment entry points as clickable rows, and onClick turns each row id into an
 * Intent for the next screen, with the extras that screen reads. The user id arrives once in
 * onCreate from the launching intent. It is forwarded only to the appointment center and the
 * manager screen; the doctor list and the friend list receive just a flag. onNetTask is empty, so
 * this screen loads nothing from the network.
 */
package com.weldanex.fyb.friend.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.CallDoctorActivity;
import com.weldanex.fyb.friend.ui.MedicalFriendsActivity;
import com.weldanex.fyb.friend.ui.ResManagerActivity;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;

/**
 * 预约首页：预约我的医生、通过病友推荐预约、预约中心和预约单管理四个入口
 */
public class AppHomeActivity extends BaseActivity implements CommonService.InitService, View.OnClickListener {

    private Context mContext;
    private HeadBar mheadbar;
    private LinearLayout mItem1Linely, mItem2Linely, mItem3Linely, mItem4Linely;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_home_main);
        mContext = this;
        // HomeActivity passes the current user as "pd_user_id"; it is handed on to the screens
        // that need it.
        user_id = getIntent().getStringExtra("pd_user_id");
        // findView must run before setListener, because setListener attaches click listeners to
        // the rows that findView looks up.
        findView();
        setListener();
    }

    @Override
    public void findView() {
        mheadbar = (HeadBar) findViewById(R.id.head_bar);
        mheadbar.setTitleTvString("预约医生");
        mItem1Linely = (LinearLayout) findViewById(R.id.app_home_item1);
        mItem2Linely = (LinearLayout) findViewById(R.id.app_home_item2);
        mItem3Linely = (LinearLayout) findViewById(R.id.app_home_item3);
        mItem4Linely = (LinearLayout) findViewById(R.id.app_home_item4);
    }

    @Override
    public void setListener() {
        mItem1Linely.setOnClickListener(this);
        mItem2Linely.setOnClickListener(this);
        mItem3Linely.setOnClickListener(this);
        mItem4Linely.setOnClickListener(this);
    }

    @Override
    public void onNetTask() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 我的医生：isApp2 隐藏聊天按钮，每行只留“预约医生”，进入 NewResActivity 填写预约单
            case R.id.app_home_item1:
                intent = new Intent(mContext, CallDoctorActivity.class);
                intent.putExtra("isApp2", true);
                startActivity(intent);
                break;
            // 病友列表：选病友后看他推荐的医生并预约
            case R.id.app_home_item2:
                intent = new Intent(mContext, MedicalFriendsActivity.class);
                // Only the isApp flag is sent here, with no user id, unlike items 3 and 4.
                intent.putExtra("isApp", true);
                startActivity(intent);
                break;
            // 预约中心：待处理、已接受、已取消的预约
            case R.id.app_home_item3:
                intent = new Intent(mContext, AppiontUserActivity.class);
                // user_id is null when the launching intent had no pd_user_id, and it is passed on
                // unchanged.
                intent.putExtra("pd_user_id", user_id);
                startActivity(intent);
                break;
            // 求荐书和预约单管理：user_type 为 true 时按医友显示，否则按病友
            case R.id.app_home_item4:
                intent = new Intent(mContext, ResManagerActivity.class);
                intent.putExtra("pd_user_id", user_id);
                // Computed at click time from the stored last_user_type: the exact string "医友"
                // gives true, and any other value, including a missing key read as "", gives
                // false.
                intent.putExtra("user_type",
                        MainApp.getAppPrefrences().getStrValue("last_user_type", "").equals("医友"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
