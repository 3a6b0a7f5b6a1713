/*
 * Shows a user's appointments in a list split across three tabs chosen by a radio group, loading
 * them page by page from the server and letting the user delete, cancel, rebook or open each
 * entry. onCreate sends only request 368; its reply in mHandler fills the tab badges and then
 * sends request 162 for the first page of the current tab. Requests go out through onNetTask and
 * their replies reach mHandler on the main thread, where pages are appended to mlist, the
 * ConvertViewAdapter is built or refreshed, or a deleted row is removed. current_state, page and
 * isLoading are shared by the tab listener, the paging callbacks and the handler.
 */
package com.weldanex.fyb.friend.ui.appointment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.bean.AppUserList;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.ResMesBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.DoctorInfoActivity;
import com.weldanex.fyb.medcommon.ui.app.CancelResDialog;
import com.weldanex.fyb.medcommon.ui.app.NewResActivity;
import com.weldanex.fyb.medcommon.ui.app.ShowFeedbackActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for the tabs, list clicks, pull gestures and the cancel notification
 * registered with CommonService; onClick and the no-argument onNetTask have empty bodies.
 */
public class AppiontUserActivity extends BaseActivity implements CommonService.InitService, CommonService.GetCancellistener, View.OnClickListener, AdapterView.OnItemLongClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Selected tab: 0, 1 or 2 for radioButton1 to radioButton3. It is sent as reserve_state,
     * passed to each 368 and 162 NetTask so replies can be matched against it, and decides how
     * bindView lays out rows.
     */
    private int current_state;
    private APPDataPrefrences mAppDataSP;
    private LinearLayout mProgresssBar;
    private LinearLayout mProgressLinely;
    private XListView mListView;
    private boolean isMes;
    /**
     * Rows for the adapter; list-view positions are turned into indexes here by subtracting one.
     */
    private List<AppUserList> mlist;
    private AppUserList mbean;
    private ConvertViewAdapter<AppUserList> madapter;
    private boolean isLoading;
    private RadioGroup mRadioGroup;
    /**
     * One-based page number sent as page_no; each page asks for 10 rows.
     */
    private int page;
    private String user_id;
    /**
     * Id of the row chosen for deletion, set in the long-click dialog just before request 164
     * reads it.
     */
    private String reserve_id;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();
    DisplayImageOptions options;
    private HeadBar mheadbar;
    private TextView mWarnTxt;
    private Context mContext;
    private TextView mTips1Txt;
    private TextView mTips2Txt;
    private TextView mTips3Txt;
    private mHandler mhandler;
    private int final_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_main);
        mContext = this;
        mhandler = new mHandler();
        mAppDataSP = MainApp.getAppPrefrences();
        // If the extra is absent, user_id is null and the string concatenations in onNetTask send
        // the text "null".
        user_id = getIntent().getStringExtra("pd_user_id");

        mlist = new ArrayList<AppUserList>();
        isLoading = false;
        current_state = 0;
        reserve_id = "";
        page = 1;
        findView();
        setListener();
        // The first page is not requested here; the 368 reply in mHandler sends request 162 after
        // the badges are set.
        onNetTask(368, 0);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // Registers this activity so onNotify is called back through CommonService.
        CommonService.setGetCancellistener(this);
    }

    @Override
    public void findView() {
        mTips1Txt = (TextView) findViewById(R.id.tips1);
        mTips2Txt = (TextView) findViewById(R.id.tips2);
        mTips3Txt = (TextView) findViewById(R.id.tips3);
        mRadioGroup = (RadioGroup) findViewById(R.id.navi_radiogroup);
        mheadbar = (HeadBar) findViewById(R.id.head_bar);
        mheadbar.setTitleTvString("预约中心");
        mListView = (XListView) findViewById(R.id.listview);
        mProgressLinely = (LinearLayout) findViewById(R.id.progress);
        mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
        mWarnTxt = (TextView) findViewById(R.id.warn);
        // Sends onNotify(1) to whatever listener CommonService holds, if one is set, each time the
        // views are looked up.
        if (CommonService.Notifylistener != null) {
            CommonService.Notifylistener.onNotify(1);
        }
    }

    @Override
    public void setListener() {
        mRadioGroup.setOnCheckedChangeListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onNetTask() {

    }

    /**
     * Builds the parameter map for the given request index and sends it; every request carries
     * index. The third NetTask argument is what the handler reads back from message.arg2: the tab
     * state for 368 and 162, and the mlist index pos for 164.
     */
    public void onNetTask(int id, final int pos) {
        NetTask netTask = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("index", id + "");
        switch (id) {
            case 368:
                params.put("user_id", user_id + "");
                netTask = new NetTask(AppiontUserActivity.this, mhandler, current_state);
                break;
            case 162:
                params.put("user_id", user_id + "");
                params.put("reserve_state", current_state + "");
                params.put("page_no", page + "");
                // Fixed page size: with page 3 the server is asked for page_no 3 and page_size 10.
                params.put("page_size", 10 + "");
                netTask = new NetTask(AppiontUserActivity.this, mhandler,
                        current_state);
                break;
            case 164:
                // The progress dialog stays up until the handler dismisses it on success or on any
                // of the failure messages.
                PublicUtils.showProgress(mContext, "正在删除中...");
                params.put("reserve_id", reserve_id + "");
                params.put("client_type", "2");
                netTask = new NetTask(AppiontUserActivity.this, mhandler, pos);
                break;
            default:
                break;
        }

        netTask.go(params);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Pull-to-refresh sends no request; it only stops both indicators, stamps the refresh time and
     * clears isLoading.
     */
    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // isLoading blocks a second load-more while one is still in flight. onLoad, a failed
        // request or a tab switch clears it.
        if (!isLoading) {
            isLoading = true;
            page++;
            onNetTask(162, 0);
        }
    }

    /**
     * Shared end-of-load step: stops the header and footer animations, sets the refresh label and
     * allows the next load-more.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
        isLoading = false;
    }

    /**
     * Rolls back the page increment of a failed load-more: onLoadMore moved page from 2 to 3, a
     * failure returns it to 2, and the next pull asks for page 3 again. With no load-more pending
     * it does nothing, so failures of other requests leave page unchanged.
     */
    private void onLoadFailed() {
        if (isLoading) {
            page--;
            mListView.stopLoadMore();
            isLoading = false;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioButton1:
                current_state = 0;

                break;
            case R.id.radioButton2:
                current_state = 1;
                // Opening the accepted or cancelled tab hides its badge.
                mTips2Txt.setVisibility(View.GONE);
                break;
            case R.id.radioButton3:
                current_state = 2;
                mTips3Txt.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The progress overlay covers the list until a 162 reply for this tab hides it.
        mProgressLinely.setVisibility(View.VISIBLE);
        // Runs only when rows were loaded, which on the non-loading path means an adapter has been
        // built.
        if (mlist.size() != 0) {
            madapter.clear();
        }
        // A new tab starts from page 1, and any load-more still in flight for the old tab is
        // stopped.
        page = 1;
        isLoading = false;
        mListView.stopLoadMore();
        onNetTask(162, 0);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent = new Intent(mContext, DoctorInfoActivity.class);
        intent.putExtra("pd_user_id", user_id);
        intent.putExtra("pd_hospital_id", "");
        // List-view position pos maps to mlist index pos - 1; tapping position 1 opens the doctor
        // of mlist.get(0).
        intent.putExtra("pd_doctor_id", mlist.get(pos - 1).doctor_id);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        // Confirming stores the row's reserve_id and sends request 164 with the mlist index, and
        // the handler removes that same index on success; the negative button does nothing beyond
        // closing the dialog.
        new AlertDialog.Builder(mContext)
                .setTitle("确定删除该项")
                .setIcon(R.drawable.warn_icon)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                Log.d("info", mlist.size() + "");
                                reserve_id = mlist.get(position - 1).reserve_id;
                                onNetTask(164, position - 1);
                            }

                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).show();
        // Returning false reports the long press as not consumed to the AdapterView.
        return false;
    }

    @Override
    public void onNotify(int index, boolean isCancel) {
        // Removes the row only when index is in range: with three rows, index 2 is removed and
        // index 3 is ignored.
        if (mlist.size() > index) {
            mlist.remove(index);
            madapter.notifyDataSetChanged();
            // On tab 0 or 1, a cancellation sets the third tab's badge to 1 and shows it.
            if (current_state != 2) {
                if (current_state == 0 || current_state == 1) {
                    if (isCancel) {
                        mTips3Txt.setText("1");
                        mTips3Txt.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Holds a row's child views, looked up once when the row is inflated and stored as its tag.
     */
    private static final class ViewHolder {
        public TextView UserNameTxt;
        public TextView ProfessionTxt;
        public TextView SubjectTxt;
        public TextView HospitalTxt;
        public ImageView HeadPhotoPathImg;
        public Button deleteBtn;

        public TextView bottom1Txt;
        public TextView bottom2Txt;

        public Button whiteBtn;
        public Button orangeBtn;
        public Button greenBtn;

        public ViewHolder(View v) {
            UserNameTxt = (TextView) v.findViewById(R.id.name);
            SubjectTxt = (TextView) v.findViewById(R.id.subject);
            HospitalTxt = (TextView) v.findViewById(R.id.hosipital);
            ProfessionTxt = (TextView) v.findViewById(R.id.profession);
            HeadPhotoPathImg = (ImageView) v.findViewById(R.id.user_image);

            bottom1Txt = (TextView) v.findViewById(R.id.app_bottom_right_text);
            bottom2Txt = (TextView) v.findViewById(R.id.app_bottom_left_text2);

            whiteBtn = (Button) v.findViewById(R.id.app_item_white_btn);
            orangeBtn = (Button) v.findViewById(R.id.app_orange_btn);
            greenBtn = (Button) v.findViewById(R.id.app_green_btn);
        }

    }

    /**
     * Creates and fills rows for ConvertViewAdapter; newView stores a ViewHolder as the view's
     * tag, which bindView reads back by cast.
     */
    class ViewBuilder implements ViewBuilderDelegate<AppUserList> {

        @Override
        public View newView(LayoutInflater inflater, AppUserList data) {
            View view = inflater.inflate(R.layout.appoint_item, null);
            view.setTag(new ViewHolder(view));
            return view;
        }

        @Override
        public void bindView(View view, final int position, final AppUserList data) {
            ViewHolder holder = (ViewHolder) view.getTag();

            holder.UserNameTxt.setText(data.doctor_name);
            holder.ProfessionTxt.setText("医生 (寻医号：" + data.docFinder_id + ")");
            holder.SubjectTxt.setText(data.sex + "  " + data.profession);

            holder.HospitalTxt.setText(data.second_dept_name + "  " + data.hospital_name);
            // The image URL is Constant.URL_IMAGE_DOWNLOAD followed by the row's head_photo.
            imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD + data.head_photo, holder.HeadPhotoPathImg,
                    options, animateFirstListener);
            holder.bottom1Txt.setText(data.reserve_state);

            // Row layout follows the current tab, not the row's reserve_state: tab 0 shows the
            // submit time and green button, tab 1 hides the time and shows the orange button, tab
            // 2 shows the cancel reason in red and relabels the white button. Each branch sets the
            // visibility of bottom2Txt, greenBtn and orangeBtn, so nothing from an earlier binding
            // of the same view is left over.
            if (current_state == 0) {
                holder.whiteBtn.setText("取消预约");

                holder.bottom2Txt.setVisibility(View.VISIBLE);
                holder.bottom2Txt.setText("提交时间：" + data.create_time);
                holder.greenBtn.setVisibility(View.VISIBLE);
                holder.orangeBtn.setVisibility(View.GONE);
                holder.bottom1Txt.setTextColor(mContext.getResources().getColor(R.color.text_color_qgreen));
            } else if (current_state == 1) {

                holder.whiteBtn.setText("取消预约");

                holder.bottom2Txt.setVisibility(View.GONE);
                holder.greenBtn.setVisibility(View.GONE);
                holder.orangeBtn.setVisibility(View.VISIBLE);
                holder.bottom1Txt.setTextColor(mContext.getResources().getColor(R.color.text_color_qgreen));

            } else {
                holder.whiteBtn.setText("再次预约");

                holder.bottom2Txt.setVisibility(View.VISIBLE);
                holder.bottom2Txt.setText("取消理由：" + data.cancel_reason + "  (" + data.cancel_by + ")");
                holder.greenBtn.setVisibility(View.VISIBLE);
                holder.orangeBtn.setVisibility(View.GONE);
                holder.bottom1Txt.setTextColor(mContext.getResources().getColor(R.color.text_color_red));

            }

            // Listeners are replaced on every bind and capture this row's data and position. The
            // white button opens CancelResDialog on tabs 0 and 1 and opens NewResActivity with
            // show_id 2 on tab 2.
            holder.whiteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (current_state == 0 || current_state == 1) {
                        CancelResDialog dialog = new CancelResDialog(mContext,
                                data.reserve_id, position);
                        dialog.show();

                    } else {
                        Intent intent = new Intent(mContext,
                                NewResActivity.class);
                        intent.putExtra("show_id", 2);
                        intent.putExtra("reserve_id", data.reserve_id);
                        intent.putExtra("docname", data.doctor_name);
                        intent.putExtra("index", position);
                        intent.putExtra("tuijian", "");
                        startActivity(intent);

                    }
                }
            });
            // The green button opens NewResActivity with show_id 1 and the user id.
            holder.greenBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            NewResActivity.class);
                    intent.putExtra("show_id", 1);
                    intent.putExtra("reserve_id", data.reserve_id);
                    intent.putExtra("docname", data.doctor_name);
                    intent.putExtra("pd_user_id", user_id);
                    intent.putExtra("tuijian", "");
                    startActivity(intent);
                }
            });
            // The orange button, shown only on tab 1, opens the feedback screen for this
            // reservation.
            holder.orangeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            ShowFeedbackActivity.class);
                    intent.putExtra("reserve_id", data.reserve_id);
                    intent.putExtra("pd_user_id", user_id);
                    startActivity(intent);

                }
            });

        }

        @Override
        public void releaseView(View view, final AppUserList data) {

        }
    }

    /**
     * Dispatches replies: what 1 carries a successful reply whose arg1 is the request index, while
     * what 2, 3 and 4 share one failure path and differ only in the toast string.
     */
    public class mHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    switch (message.arg1) {
                        case 162:
                            // Drops replies for a tab the user has left: a tab-0 request answered
                            // after switching to tab 1 arrives with arg2 0, which does not equal
                            // current_state 1, so nothing is shown.
                            if (message.arg2 == current_state) {
                                // mlist keeps growing through addAll. A fresh adapter is built
                                // and shown only on the non-loading path.
                                mbean = (AppUserList) message.obj;
                                mlist.addAll(mbean.getMlist());
                                // During load-more the list view keeps its adapter, which is
                                // updated here, and onLoad then resets isLoading so the next page
                                // can be requested.
                                if (isLoading) {
                                    madapter.update(mlist);
                                    madapter.notifyDataSetChanged();
                                    onLoad();
                                } else {
                                    madapter = new ConvertViewAdapter<AppUserList>(
                                            getLayoutInflater(), new ViewBuilder());
                                    madapter.update(mlist);
                                    mListView.setAdapter(madapter);
                                }
                                mProgressLinely.setVisibility(View.GONE);
                            }
                            break;
                        case 164:
                            PublicUtils.dimissProgress();
                            // Removes the index sent with request 164 and read back from arg2; a
                            // long press on list position 4 deletes mlist index 3.
                            mlist.remove(message.arg2);
                            madapter.notifyDataSetChanged();
                            break;
                        case 368:
                            ResMesBean resbean = (ResMesBean) message.obj;
                            int recommend_amount = resbean.bean.recommend_amount;
                            int success_amount = resbean.bean.success_amount;
                            int cancel_amout = resbean.bean.cancel_amout;
                            // Each badge shows its count only when it is positive; a count of 0
                            // hides it.
                            if (success_amount > 0) {
                                mTips2Txt.setText(success_amount + "");
                                mTips2Txt.setVisibility(View.VISIBLE);
                            } else {
                                mTips2Txt.setVisibility(View.GONE);
                            }
                            if (cancel_amout > 0) {
                                mTips3Txt.setText(cancel_amout + "");
                                mTips3Txt.setVisibility(View.VISIBLE);
                            } else {
                                mTips3Txt.setVisibility(View.GONE);
                            }
                            // The first page is requested only after the badge counts arrive, so
                            // the list load always follows this reply.
                            onNetTask(162, 0);
                            break;
                    }
                    break;

                case 2:
                    // Every failure dismisses any progress dialog, rolls back a pending load-more
                    // and swaps the progress bar for the warning text before the toast.
                    PublicUtils.dimissProgress();
                    onLoadFailed();
                    mProgresssBar.setVisibility(View.GONE);
                    mWarnTxt.setVisibility(View.VISIBLE);
                    PublicUtils.popToast(mContext, getResources().getString(
                            R.string.no_connect));
                    break;

                // Same handling as case 2, with the fail_connect text.
                case 3:
                    PublicUtils.dimissProgress();
                    onLoadFailed();
                    mProgresssBar.setVisibility(View.GONE);
                    mWarnTxt.setVisibility(View.VISIBLE);
                    PublicUtils.popToast(mContext, getResources().getString(
                            R.string.fail_connect));
                    break;

                // Same handling again, with the out_connect text.
                case 4:
                    PublicUtils.dimissProgress();
                    onLoadFailed();
                    mProgresssBar.setVisibility(View.GONE);
                    mWarnTxt.setVisibility(View.VISIBLE);
                    PublicUtils.popToast(mContext, getResources().getString(
                            R.string.out_connect));
                    break;
            }
        }

    }

}
