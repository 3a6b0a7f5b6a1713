/*
 * Shows a paged list of photo galleries for the user id passed in the launching intent, with an
 * optional profile header, and opens an add-photo or picture-viewer screen when a row is tapped.
 * onCreate reads the intent extras, builds the views and asks for page 1 through onNetTask2.
 * NetTask replies by posting to mHandler, which appends rows to mlist and then either attaches the
 * ConvertViewAdapter or notifies it. page, isLoading, mlist and madapter are shared by the
 * pull-to-load callbacks, the handler and onActivityResult. mHandler is created in onCreate on the
 * UI thread, so its replies run on that thread too. A successful return from any started screen
 * empties the list and reloads from page 1.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.MyphotoList;
import com.weldanex.fyb.medcommon.bean.PatientInfoBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.content.ViewPagerActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 图片界面
 * 
 */
public class MyPhotoActivity extends Activity implements CommonService.InitService,
                AdapterView.OnItemClickListener, XListView.IXListViewListener {
        private XListView mListView;
        private Context mContext;
        private LinearLayout mProgressLinely;
        private LinearLayout mProgresssBar;
        private TextView mWarnTxt;
        /**
         * Rows gathered across pages. The adapter is given this same list, so appending here and
         * then notifying the adapter is how later pages appear.
         */
        private List<MyphotoList> mlist;
        private HeadBar mheadbar;
        /**
         * 1-based page number sent as page_no. onLoadMore advances it, a failed load-more reply
         * steps it back, and onActivityResult resets it to 1 after an OK result.
         */
        private int page;
        private int pos;
        private String blog_id;
        /**
         * True only while a load-more request is pending. The handler uses it to tell an appended
         * page from a first or reloaded page, and onLoad clears it.
         */
        private boolean isLoading;
        private mHandler mhandler;
        private String user_id;
        private View mHeadView;
        private ImageView mUserImg;
        private TextView mNameTxt;
        private TextView mFinderIdTxt;
        private TextView mUserNameTxt;
        APPDataPrefrences app;
        /**
         * Profile passed in as the photo_bean extra. When it is null, the header falls back to
         * values saved in APPDataPrefrences.
         */
        private PatientInfoBean pbean;
        /**
         * Set from the pd_photo_type extra. When true, the profile header is added to the list and
         * each row position shifts by one more (see onItemClick).
         */
        private boolean isMyphoto;
        DisplayImageOptions options;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        private ConvertViewAdapter<MyphotoList> madapter;
        private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.my_photo_main);
                mContext = this;
                options = PublicUtils.getInstance();
                app = new APPDataPrefrences(this);
                mhandler = new mHandler();
                // The extras must be read before findView, because findView decides on the header
                // and its content from isMyphoto and pbean.
                user_id = getIntent().getStringExtra("pd_user_id");
                isMyphoto = getIntent().getBooleanExtra("pd_photo_type", false);
                pbean = (PatientInfoBean) getIntent().getSerializableExtra(
                                "photo_bean");
                mlist = new ArrayList<MyphotoList>();
                isLoading = false;
                page = 1;
                findView();
                setListener();
                // 初始化控件
                mListView.setPullLoadEnable(true);
                mListView.setPullRefreshEnable(true);
                // 设置XListView
                mListView.setPullRefreshEnable(true);
                // 通知父类XListView在下拉刷新后获取新数据,加载更多
                mListView.setXListViewListener(this);
                // First request, for page 1 with isLoading false, so the handler attaches the
                // adapter instead of only notifying it.
                onNetTask2(154);

        }

        @Override
        public void findView() {
                // The header is inflated on every start but added to the list only when isMyphoto
                // is true. It is added here, before the handler sets any adapter.
                mHeadView = LayoutInflater.from(this).inflate(
                                R.layout.my_photo_header, null);
                mNameTxt = (TextView) findViewById(R.id.name);
                mFinderIdTxt = (TextView) findViewById(R.id.finder_id);
                mUserNameTxt = (TextView) findViewById(R.id.user_name);
                mUserImg = (ImageView) findViewById(R.id.user_image);
                mListView = (XListView) findViewById(R.id.listview);
                mProgressLinely = (LinearLayout) findViewById(R.id.progress);
                mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
                mWarnTxt = (TextView) findViewById(R.id.warn);
                mheadbar = (HeadBar) findViewById(R.id.head_bar);
                mheadbar.setTitleTvString("图库");
                if (isMyphoto) {
                        mListView.addHeaderView(mHeadView);
                }

                // The passed bean takes priority. Its nested list must hold at least one entry,
                // because the names come from element 0 while the photo path comes from the outer
                // bean.
                if (pbean != null) {
                        imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD
                                        + pbean.head_photo_path, mUserImg, options,
                                        animateFirstListener);
                        mNameTxt.setText(((PatientInfoBean) pbean.getMlist().get(0)).real_name);
                        mUserNameTxt.setText(((PatientInfoBean) pbean.getMlist().get(0)).user_name);
                        mFinderIdTxt.setText(((PatientInfoBean) pbean.getMlist().get(0)).docFinder_id);
                } else {
                        // Without a bean, only a non-doctor build fills the header, from saved
                        // preferences that each default to an empty string. For doctors the header
                        // views are left as the layout sets them.
                        if (!Constant.isDoctor) {
                                imageLoader.displayImage(
                                                Constant.URL_IMAGE_DOWNLOAD
                                                                + app.getStrValue(
                                                                                "last_head", ""),
                                                mUserImg, options, animateFirstListener);
                                mNameTxt.setText(app.getStrValue("last_realname", ""));
                                mUserNameTxt.setText(app.getStrValue("last_username", ""));
                                mFinderIdTxt.setText(app.getStrValue("finder_id", ""));
                        }

                }

        }

        @Override
        public void setListener() {
                mListView.setOnItemClickListener(this);
        }

        @Override
        public void onNetTask() {
        }

        /**
         * 访问服务器获得图库列表
         */
        public void onNetTask2(int id) {
                // Builds the request map. index carries the request id and reqtype is always 2.
                // Only id 154 adds user_id, the current page and a fixed page size of 10. The same
                // id goes to NetTask, and the handler checks msg.arg2 for 154.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("index", id + "");
                switch (id) {
                case 154:
                        params.put("user_id", user_id);
                        params.put("page_no", page + "");
                        params.put("page_size", "10");
                        break;
                }
                params.put("reqtype", "2");
                NetTask netTask = new NetTask(this, mhandler, id);
                netTask.go(params);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View m, int position,
                        long id) {
                // Position mapping with the header: position 1 opens AddPhotoActivtiy, and a
                // position p of 2 or more maps to mlist index p-2. Without the header, p maps to
                // p-1. For example, position 3 gives mlist.get(1) with the header and mlist.get(2)
                // without it.
                if (isMyphoto) {
                        if (position - 1 == 0) {
                                Intent i = new Intent(mContext, AddPhotoActivtiy.class);
                                i.putExtra("pd_user_id", user_id);
                                // Request code 90 is used for every screen started here.
                                // onActivityResult ignores the code and reloads on any RESULT_OK.
                                startActivityForResult(i, 90);
                        } else {
                                Intent intent = new Intent(mContext, ViewPagerActivity.class);
                                Bundle bundle = new Bundle();
                                // The viewer gets the gallery's picture list and starts at picture
                                // 0. It also gets the description and gallery_id, and
                                // pd_photo_type carries this branch's isMyphoto value of true.
                                bundle.putSerializable("pd_pic_list",
                                                (Serializable) mlist.get(position - 2).picList);
                                intent.putExtra("pd_pic_index", 0);
                                intent.putExtra("pd_photo_des",
                                                mlist.get(position - 2).description);
                                intent.putExtras(bundle);
                                intent.putExtra("gallery_id",
                                                mlist.get(position - 2).gallery_id);
                                intent.putExtra("pd_photo_type", true);
                                startActivityForResult(intent, 90);
                        }
                } else {
                        // Without the header, the same extras are sent, with mlist index
                        // position-1 and pd_photo_type false.
                        Intent intent = new Intent(mContext, ViewPagerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pd_pic_list",
                                        (Serializable) mlist.get(position - 1).picList);
                        intent.putExtra("pd_pic_index", 0);
                        intent.putExtra("pd_photo_des", mlist.get(position - 1).description);
                        intent.putExtras(bundle);
                        intent.putExtra("gallery_id", mlist.get(position - 1).gallery_id);
                        intent.putExtra("pd_photo_type", false);
                        startActivityForResult(intent, 90);
                }

        }

        @Override
        public void onRefresh() {
                // Pull-down does not reload data. It only stops both indicators and clears
                // isLoading.
                onLoad();
        }

        @Override
        public void onLoadMore() {
                if (isLoading == false) {
                        isLoading = true;
                        // page is advanced before the request so page_no carries the next page. It
                        // is rolled back on failure, so a failed page is asked for again on the
                        // next pull.
                        page++;

                        onNetTask2(154);

                }

        }

        /**
         * Stops the refresh and load-more indicators, stamps the refresh time and clears isLoading
         * so another load-more can start. It is called after a load-more reply, on every failure
         * reply and from onRefresh, but not after a first-page reply.
         */
        private void onLoad() {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime("刚刚");
                isLoading = false;
        }

        public class mHandler extends Handler {
                @Override
                public void handleMessage(Message msg) {
                        // what 1 carries a parsed page in msg.obj. what 2, 3 and 4 are failure
                        // replies that differ only in the toast they show.
                        switch (msg.what) {
                        case 1:
                                switch (msg.arg2) {
                                case 154:
                                        // The adapter is built once and reused. Only a reply
                                        // that arrives while isLoading is false attaches it to
                                        // mListView.
                                        if (madapter == null) {
                                                madapter = new ConvertViewAdapter<MyphotoList>(
                                                                getLayoutInflater(), new ViewBuilder());
                                        }
                                        MyphotoList mContentbean = (MyphotoList) msg.obj;
                                        // Rows are appended, never replaced, so a reload must
                                        // clear mlist first, as onActivityResult does.
                                        mlist.addAll(mContentbean.getMlist());
                                        if (isLoading) {
                                                // On a load-more reply, notifyDataSetChanged is
                                                // called on the adapter attached to mListView. The
                                                // new rows are in mlist, which the attached adapter
                                                // was given on the first load.
                                                madapter.notifyDataSetChanged();
                                                MyPhotoActivity.this.onLoad();
                                        } else {
                                                // On the first page or a reload, the adapter is
                                                // given mlist and set on the list, which renders
                                                // every row gathered so far.
                                                madapter.update(mlist);
                                                mListView.setAdapter(madapter);

                                        }
                                        // Hides the full progress view shown at start and after
                                        // onActivityResult.
                                        mProgressLinely.setVisibility(View.GONE);
                                        break;
                                }
                                break;
                        case 2:
                                // On failure, the inline progress is hidden, the warning text is
                                // shown, any shared progress dialog is dismissed and a toast is
                                // shown.
                                mProgresssBar.setVisibility(View.GONE);
                                mWarnTxt.setVisibility(View.VISIBLE);
                                PublicUtils.dimissProgress();
                                PublicUtils.popToast(mContext,
                                                getResources().getString(R.string.no_connect));
                                if (isLoading) page--;
                                onLoad();
                                break;
                        case 3:
                                mProgresssBar.setVisibility(View.GONE);
                                mWarnTxt.setVisibility(View.VISIBLE);
                                PublicUtils.dimissProgress();
                                // arg2 equal to 1 selects the encouraged message instead of the
                                // connection-failure one.
                                if (msg.arg2 == 1) {
                                        PublicUtils.popToast(mContext,
                                                        getResources().getString(R.string.encouraged));
                                } else {
                                        PublicUtils.popToast(mContext,
                                                        getResources().getString(R.string.fail_connect));
                                }
                                if (isLoading) page--;
                                onLoad();
                                break;
                        case 4:
                                mProgresssBar.setVisibility(View.GONE);
                                mWarnTxt.setVisibility(View.VISIBLE);
                                PublicUtils.dimissProgress();
                                PublicUtils.popToast(mContext,
                                                getResources().getString(R.string.out_connect));
                                if (isLoading) page--;
                                onLoad();
                                break;
                        }
                }

        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Any OK result triggers a full reload. The list is emptied and the adapter
                // notified so old rows disappear at once, then page 1 is fetched, and the reply
                // sets the adapter again.
                if (resultCode == Activity.RESULT_OK) {
                        mProgressLinely.setVisibility(View.VISIBLE);
                        if (mlist != null) {
                                mlist.clear();
                                if (madapter != null) {
                                        madapter.notifyDataSetChanged();
                                }
                        }
                        page = 1;
                        onNetTask2(154);
                }
        }

        /**
         * Row factory for ConvertViewAdapter. newView inflates a row and stores its ViewHolder as
         * the tag, and bindView reads that tag back to fill in the gallery's text, date and first
         * picture.
         */
        class ViewBuilder implements ViewBuilderDelegate<MyphotoList> {

                @Override
                public View newView(LayoutInflater layoutInflater, MyphotoList data) {

                        View view = layoutInflater.inflate(R.layout.my_photo_item, null);

                        view.setTag(new ViewHolder(view));

                        return view;

                }

                @Override
                public void bindView(View view, int position, MyphotoList data) {
                        ViewHolder viewHolder = (ViewHolder) view.getTag();

                        viewHolder.TitleTxt.setText(data.description);
                        Date date;
                        // publish_time must match this pattern. getMonth is zero-based, so a time
                        // in the third month gives 2 and shows 3月, and getDate gives the day of
                        // the month.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        try {
                                date = sdf.parse(data.publish_time);
                                viewHolder.monthTxt.setText((date.getMonth() + 1) + "月");
                                viewHolder.dateTxt.setText(date.getDate() + "");

                        } catch (ParseException e) {
                                e.printStackTrace();
                        }
                        // Only the first picture is loaded as the thumbnail, and nothing is loaded
                        // for a gallery with no pictures.
                        if (data.picList.size() != 0) {
                                imageLoader
                                                .displayImage(
                                                                Constant.URL_IMAGE_DOWNLOAD
                                                                                + data.picList.get(0).getPic_path(),
                                                                viewHolder.User_iconImg, options,
                                                                animateFirstListener);
                        }

                }

                @Override
                public void releaseView(View view, MyphotoList data) {

                }

        }

        /**
         * Holds the row's child views, looked up once in newView, so bindView can reach them
         * through the tag without searching again.
         */
        private final static class ViewHolder {

                public ImageView User_iconImg;
                public TextView TitleTxt;
                public TextView monthTxt;
                public TextView dateTxt;

                public ViewHolder(View v) {
                        this.TitleTxt = (TextView) v.findViewById(R.id.content);
                        this.monthTxt = (TextView) v.findViewById(R.id.time);
                        this.dateTxt = (TextView) v.findViewById(R.id.date);
                        this.User_iconImg = (ImageView) v.findViewById(R.id.image);

                }
        }
}
