/*
 * Shows a paged list of frequently asked questions, with each row holding a question and its
 * answer. onCreate builds the views and calls onNetTask(1), which sends request index 141 with the
 * current page. NetTask replies through mHandler, which appends rows to mlist and then attaches or
 * notifies the adapter. Pull-to-load advances page and repeats the request, while a failure reply
 * steps page back and ends the loading state. The head bar's other button goes to onClick, which
 * has an empty body, and onItemClick is empty too.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.QuestionBean;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 常见问题
 * 
 */
public class QuestionActivity extends Activity implements CommonService.InitService,
                AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
        private XListView mListView;
        private Context mContext;
        private LinearLayout mProgressLinely;
        private LinearLayout mProgresssBar;
        private TextView mWarnTxt;
        /**
         * Questions gathered across pages. The adapter holds this same list, so appending to it is
         * how new rows appear.
         */
        private List<QuestionBean> mlist;
        private HeadBar mheadbar;
        /**
         * 1-based page number sent as page_no. onLoadMore advances it, and a failed load-more
         * reply steps it back.
         */
        private int page;
        private int position_id;
        /**
         * True only while a load-more request is pending. It makes the handler notify the adapter
         * instead of setting it, and onLoad clears it.
         */
        private boolean isLoading;
        private mHandler mhandler;
        private ConvertViewAdapter<QuestionBean> madapter;
        /**
         * Last parsed reply; only its mlist is read.
         */
        private QuestionBean mbean;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.myself_main);
                mContext = this;
                isLoading = false;
                page = 1;
                mhandler = new mHandler();
                mlist = new ArrayList<QuestionBean>();
                findView();
                setListener();
                // 初始化控件
                mListView.setPullLoadEnable(true);
                mListView.setPullRefreshEnable(true);
                // 设置XListView
                mListView.setPullRefreshEnable(true);
                // 通知父类XListView在下拉刷新后获取新数据,加载更多
                mListView.setXListViewListener(this);
                // Initial request for page 1 with isLoading false, so the reply attaches the
                // adapter.
                onNetTask(1);
        }

        @Override
        protected void onResume() {

                super.onResume();
        }

        @Override
        public void findView() {
                mListView = (XListView) findViewById(R.id.listview);
                mProgressLinely = (LinearLayout) findViewById(R.id.progress);
                mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
                mWarnTxt = (TextView) findViewById(R.id.warn);
                mheadbar = (HeadBar) findViewById(R.id.head_bar);
                mheadbar.setTitleTvString("常见问题");
        }

        @Override
        public void setListener() {
                // Only the head bar's other button is wired, to this activity's onClick. No item
                // click listener is set on mListView.
                mheadbar.setOtherBtnAction(this);
        }

        @Override
        public void onNetTask() {
        }

        /**
         * 访问服务器获得常见问题列表
         */
        public void onNetTask(int id) {
                // index is fixed at 141 whatever id is passed, and id only goes to NetTask.
                // reqtype is 1, and each page asks for 10 questions.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("index", "141");
                params.put("page_no", page + "");
                params.put("page_size", "10");
                params.put("reqtype", "1");
                NetTask netTask = new NetTask(this, mhandler, id);
                netTask.go(params);
        }

        @Override
        public void onItemClick(AdapterView<?> m, View view, int position,
                        long id) {

        }

        @Override
        public void onRefresh() {
                // Pull-down does not reload anything. It only stops the indicators.
                onLoad();
        }

        @Override
        public void onLoadMore() {
                // isLoading stops overlapping load-more requests. page is advanced before the call
                // and is stepped back if it fails.
                if (isLoading == false) {
                        isLoading = true;
                        page++;
                        onNetTask(1);
                }

        }

        @Override
        public void onClick(View arg0) {

        }

        /**
         * Stops both list indicators, stamps the refresh time and clears isLoading. It runs after
         * load-more replies, after failures and on pull-down.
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
                        // Any what 1 message is treated as a question page, with no check of arg2.
                        // what 2, 3 and 4 are failure replies that differ only in their toast.
                        switch (msg.what) {
                        case 1:
                                // The adapter is made once, on the first reply. On load-more,
                                // notifyDataSetChanged goes to the adapter set on mListView.
                                // The rows appear through mlist, which that adapter was given.
                                if (madapter == null) {
                                        madapter = new ConvertViewAdapter<QuestionBean>(
                                                        getLayoutInflater(), new ViewBuilder());
                                }
                                mbean = (QuestionBean) msg.obj;
                                // Rows are appended, and nothing here clears mlist, so the list
                                // only grows while the activity lives.
                                mlist.addAll(mbean.mlist);

                                if (isLoading) {
                                        madapter.notifyDataSetChanged();
                                        QuestionActivity.this.onLoad();
                                } else {
                                        // First reply: the adapter takes mlist and is set on the
                                        // list.
                                        madapter.update(mlist);
                                        mListView.setAdapter(madapter);

                                }

                                mProgressLinely.setVisibility(View.GONE);
                                break;
                        case 2:
                                // On failure, the inline progress is hidden, the warning text is
                                // shown and a toast names the failure kind. page changes only when
                                // a load-more was pending.
                                mProgresssBar.setVisibility(View.GONE);
                                mWarnTxt.setVisibility(View.VISIBLE);
                                PublicUtils.popToast(mContext,
                                                getResources().getString(R.string.no_connect));
                                if (isLoading) page--;
                                onLoad();
                                break;
                        case 3:
                                mProgresssBar.setVisibility(View.GONE);
                                mWarnTxt.setVisibility(View.VISIBLE);
                                PublicUtils.popToast(mContext,
                                                getResources().getString(R.string.fail_connect));
                                if (isLoading) page--;
                                onLoad();
                                break;
                        case 4:
                                mProgresssBar.setVisibility(View.GONE);
                                mWarnTxt.setVisibility(View.VISIBLE);
                                PublicUtils.popToast(mContext,
                                                getResources().getString(R.string.out_connect));
                                if (isLoading) page--;
                                onLoad();
                                break;
                        }
                }

        }

        /**
         * Row factory for ConvertViewAdapter. newView inflates a question row and tags it with its
         * ViewHolder, which bindView reads back.
         */
        class ViewBuilder implements ViewBuilderDelegate<QuestionBean> {

                @Override
                public View newView(LayoutInflater layoutInflater, QuestionBean data) {

                        View view = layoutInflater.inflate(R.layout.question_item, null);

                        view.setTag(new ViewHolder(view));

                        return view;

                }

                @Override
                public void bindView(View view, int position, QuestionBean data) {
                        ViewHolder viewHolder = (ViewHolder) view.getTag();

                        // Both texts are set from the bean on every bind, so a reused row does not
                        // keep another question's content.
                        viewHolder.answerTxt.setText(data.answer);
                        viewHolder.questionTxt.setText(data.question);

                }

                @Override
                public void releaseView(View view, QuestionBean data) {

                }

        }

        /**
         * Holds the question and answer views, looked up once per inflated row.
         */
        private final static class ViewHolder {

                public TextView questionTxt;
                public TextView answerTxt;

                public ViewHolder(View v) {
                        this.questionTxt = (TextView) v.findViewById(R.id.question);
                        this.answerTxt = (TextView) v.findViewById(R.id.answer);

                }
        }
}
