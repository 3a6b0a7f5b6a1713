/*
 * Shows a list of diseases, or a doctor's contacts when the launching intent's "common_list" extra
 * is "contact_names", loaded through a NetTask request. onCreate reads the extras, binds the views
 * and listeners, then starts the request with mhandler, whose message 1 carries the DiseaseList
 * that fills saveList and builds the adapter. mDiseaseList keeps the full response, while saveList
 * holds what is shown and is refilled in place by the search button and by the text watcher. In
 * disease mode each tap toggles an item into two semicolon-joined strings, which the head bar
 * button hands to CommonService.Dieaselistener before finishing. In contact mode a tap opens
 * ShowUserInfoActivity.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.adapter.DiseaseAdapter;
import com.weldanex.fyb.medcommon.bean.DiseaseBean;
import com.weldanex.fyb.medcommon.bean.DiseaseList;
import com.weldanex.fyb.medcommon.dao.JsonDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.MyLetterListView;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiseaseActivity extends Activity implements CommonService.InitService,
        View.OnClickListener, CommonService.GetContact, AdapterView.OnItemClickListener {

    private ListView mListview;
    private Context mContext;
    /**
     * Set to the same activity as mContext; the handler, adapter and keyboard code use this one.
     */
    private Context mcontext;
    private Button mSearchBtn;
    private HeadBar mheadbar;
    private EditText mEdit;
    private DiseaseAdapter madapter;
    private mHandler mhandler;
    /**
     * False while a request is pending and true once a list has arrived, so search and restore
     * never read mDiseaseList before it is set.
     */
    private boolean isSearch;
    /**
     * Item positions in onItemClick index into this list, so it must stay in step with what the
     * adapter shows.
     */
    private List<DiseaseBean> saveList;
    private DiseaseList mDiseaseList;
    /**
     * Selected names, each followed by ";", newest first, e.g. "B;A;"; mSelects_id holds the
     * matching IDs in the same order.
     */
    private String mSelects = "";
    private String mSelects_id = "";
    private LinearLayout mProgressLinely;
    private LinearLayout mProgresssBar;
    private LinearLayout mSearchLienly;
    private TextView mWarnTxt;
    private MyLetterListView indexBar;
    private TextView showLetterTv;
    DisplayImageOptions options;
    private JsonDataPrefrences jsonDataPrefrences;
    private String common_id;
    private String doctor_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disease_main);
        this.mContext = this;
        mSelects = "";
        mSelects_id = "";
        // Must be read before findView, which branches on it; a missing extra makes the later
        // equals calls throw.
        common_id = getIntent().getStringExtra("common_list");
        doctor_id = getIntent().getStringExtra("pd_doctor_id");
        findView();
        setListener();
        saveList = new ArrayList<DiseaseBean>();
        mcontext = this;
        mhandler = new mHandler();
        options = PublicUtils.getInstance();
        // mhandler and saveList are created above because the request and its reply both use them.
        onNetTask();
    }


    TextWatcher mSearchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Restore the full list once the search text is cleared
            if (s.toString().trim().equals("") && isSearch) {
                saveList.clear();
                saveList.addAll(mDiseaseList.getdisease_id);
                madapter.notifyDataSetChanged();
            }
        }

    };

    @Override
    public void findView() {
        this.mProgressLinely = (LinearLayout) findViewById(R.id.progress);
        this.mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
        this.mSearchLienly = (LinearLayout) findViewById(R.id.search_lin);
        this.mWarnTxt = (TextView) findViewById(R.id.warn);
        this.indexBar = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        this.mListview = (ListView) findViewById(R.id.list_view);
        this.showLetterTv = (TextView) findViewById(R.id.show_tv);
        this.mEdit = (EditText) findViewById(R.id.edit);
        this.mSearchBtn = (Button) findViewById(R.id.search);

        this.mheadbar = (HeadBar) findViewById(R.id.head_bar);
        // Contact mode shows the search bar and clears the head bar button; disease mode adds a
        // confirm button, whose click is handled in onClick.
        if (common_id.equals("contact_names")) {
            mSearchLienly.setVisibility(View.VISIBLE);
            mheadbar.setTitleTvString("通讯录");
            mEdit.setHint("输入病人姓名");
            mheadbar.cleanBtn();
        } else {
            mheadbar.setTitleTvString("疾病列表");
            mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "确定");
        }
    }

    @Override
    public void setListener() {
        this.mSearchBtn.setOnClickListener(this);
        this.mEdit.addTextChangedListener(mSearchTextWatcher);
        this.mListview.setOnItemClickListener(this);
        this.mheadbar.setOtherBtnAction(this);
        // Registers for CommonService's contact callback, which arrives in onNotify.
        CommonService.setGetContact(this);
    }

    @Override
    public void onNetTask() {
        // Blocks search and restore until the new reply arrives.
        isSearch = false;
        HashMap<String, String> params = new HashMap<String, String>();
        // Disease mode asks for page 1 with size 1000; contact mode sends the doctor ID, where a
        // null ID becomes the text "null".
        if (!common_id.equals("contact_names")) {
            params.put("index", "6");
            params.put("page_no", "1");
            params.put("page_size", "1000");
        } else {
            params.put("index", "242");
            params.put("doctor_id", doctor_id + "");
        }
        params.put("reqtype", "1");
        NetTask netTask = new NetTask(this, mhandler);
        netTask.go(params);
    }

    public class mHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Codes 1 to 4 come from the NetTask request; 111 and -1 come from the letter index
            // bar once initDatas gives it this handler.
            switch (msg.what) {
                // request succeeded
                case 1:
                    mProgressLinely.setVisibility(View.GONE);
                    mDiseaseList = (DiseaseList) msg.obj;
                    isSearch = true;
                    saveList.clear();
                    saveList.addAll(mDiseaseList.getdisease_id);
                    initDatas(saveList);
                    break;

                // no connection
                case 2:
                    PublicUtils.popToast(mcontext,
                            getResources().getString(R.string.no_connect));
                    // On any failure the progress bar is hidden and the warning text shown; the
                    // list stays as it was.
                    mProgresssBar.setVisibility(View.GONE);
                    mWarnTxt.setVisibility(View.VISIBLE);
                    break;

                // connection failed
                case 3:
                    PublicUtils.popToast(mcontext,
                            getResources().getString(R.string.fail_connect));
                    mProgresssBar.setVisibility(View.GONE);
                    mWarnTxt.setVisibility(View.VISIBLE);
                    break;
                // connection timed out
                case 4:
                    PublicUtils.popToast(mcontext,
                            getResources().getString(R.string.out_connect));
                    mProgresssBar.setVisibility(View.GONE);
                    mWarnTxt.setVisibility(View.VISIBLE);
                    break;
                // letter index touched
                case 111:
                    // msg.obj carries the touched letter as a String, shown in the overlay while
                    // the bar is highlighted.
                    showLetterTv.setText((String) msg.obj);
                    showLetterTv.setVisibility(View.VISIBLE);
                    indexBar.setBackgroundColor(Color.parseColor("#a0cbe7"));
                    break;
                // letter index released
                case -1:
                    showLetterTv.setVisibility(View.GONE);
                    indexBar.setBackgroundColor(Color.parseColor("#00ffffff"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A new adapter is built on each successful load; the boolean argument is true only in contact
     * mode.
     */
    private void initDatas(List<DiseaseBean> list) {
        if (common_id.equals("contact_names")) {
            madapter = new DiseaseAdapter(mcontext, list, true, options, doctor_id);
        } else {
            madapter = new DiseaseAdapter(mcontext, list, false, options, doctor_id);
        }
        mListview.setAdapter(madapter);
        // Lets the index bar scroll this list and send its touch messages to mhandler.
        indexBar.setListView(mListview);
        indexBar.setHandler(mhandler);
        mProgressLinely.setVisibility(View.GONE);
        indexBar.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (common_id.equals("contact_names")) {
            // Name holds parts joined by "@@"; only the first part is used as the title.
            String[] spilts = saveList.get(pos).Name.split("@@");
            Intent intent = new Intent(mContext, ShowUserInfoActivity.class);
            intent.putExtra("show_user_info", saveList.get(pos).ID);
            intent.putExtra("show_user_title", spilts[0]);

            startActivity(intent);
        } else {
            String[] currentStr = saveList.get(pos).Name.split("@@");
            String ids = saveList.get(pos).ID;
            if (saveList.get(pos).select) {
                // A ";" is prepended so the first entry can be matched too. Removing "A" from
                // "B;A;": ";B;A;" becomes ";B;" after replace, then "B;" after substring(1).
                // replace removes every occurrence, so duplicate names all drop out.
                mSelects = (";" + mSelects).replace(";" + currentStr[0] + ";", ";").substring(1);
                mSelects_id = (";" + mSelects_id).replace(";" + ids + ";", ";").substring(1);
                saveList.get(pos).setSelect(false);
            } else {//先勾选现在疾病 再是以前的疾病
                // Prepending keeps the newest choice first: adding "C" to "B;A;" gives "C;B;A;".
                mSelects = currentStr[0] + ";" + mSelects;
                mSelects_id = ids + ";" + mSelects_id;
                saveList.get(pos).setSelect(true);
            }

            saveList.set(pos, saveList.get(pos));
            // Redraws rows so the changed select flag shows.
            madapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tbOtherBtn) {
            // Sends names and IDs joined by "@", e.g. "B;A;@2;1;", with an empty side when nothing
            // is selected.
            CommonService.Dieaselistener.setDieaseText(mSelects + "@" + mSelects_id, true);
            finish();
        } else {
            try {
                // getCurrentFocus can return null; the caught NullPointerException then also skips
                // the filtering below.
                InputMethodManager immManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                immManager.hideSoftInputFromWindow(((Activity) mcontext)
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (isSearch) {
                    List<DiseaseBean> Lists = new ArrayList<DiseaseBean>();
                    String tmString = mEdit.getText().toString().trim();
                    // Filters the full response, not the current view, by substring on Name,
                    // including any text after "@@"; empty input matches every item.
                    for (int i = 0; i < mDiseaseList.getdisease_id.size(); i++) {
                        if (mDiseaseList.getdisease_id.get(i).Name.contains(tmString)) {
                            Lists.add(mDiseaseList.getdisease_id.get(i));
                        }
                    }
                    saveList.clear();
                    saveList.addAll(Lists);

                    madapter.notifyDataSetChanged();


                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        // Drops pending index-bar messages so none reach the views after destruction; NetTask
        // result codes are not removed here.
        mhandler.removeMessages(-1);
        mhandler.removeMessages(111);
        super.onDestroy();
    }

    @Override
    public void onNotify() {
        // Reloads only when a list is shown: clears it, shows the progress layout and requests
        // again. The selection strings are kept.
        if (saveList.size() != 0) {
            mProgressLinely.setVisibility(View.VISIBLE);
            saveList.clear();
            madapter.notifyDataSetChanged();
            onNetTask();
        }
    }

}
