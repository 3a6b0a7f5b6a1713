/*
 * Offers two ways to search for friends to add: by doc finder id or by free text. Each search icon
 * reads its trimmed field and prompts if the field is empty; otherwise it opens
 * AddFriendInfoActivity with doc_finder and condition extras that describe the search. Neither
 * intent sets a disease extra, so that screen always uses its request 157.
 */
package com.weldanex.fyb.friend.ui.addfriend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.PublicUtils;

public class AddFriendListActivity extends BaseActivity implements
		CommonService.InitService, View.OnClickListener {

	private Context mContext;
	private HeadBar mheadbar;
	private String docFinder_id;
	private String identify_code;

	private EditText mFinderIdEdit;
	private ImageView mSearchFinderImg;

	private EditText mContentEdit;
	private ImageView mSearchContentImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.add_friend_main);

		super.onCreate(savedInstanceState);

		mContext = this;

		findView();
		setListener();

	}

	/**
	 * 初始化控件
	 */
	@Override
	public void findView() {
		mFinderIdEdit = (EditText) findViewById(R.id.add_finder_id);
		mSearchFinderImg = (ImageView) findViewById(R.id.add_update_finder_id);

		mContentEdit = (EditText) findViewById(R.id.add_content);
		mSearchContentImg = (ImageView) findViewById(R.id.add_update_content);

		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("添加医友");
	}

	@Override
	public void setListener() {
		mSearchFinderImg.setOnClickListener(this);
		mSearchContentImg.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {

	}

	/**
	 * 控件点击
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_update_finder_id:
			// An id search passes the typed id itself as doc_finder with an empty condition, so
			// the result list sends that id and does not load further pages.
			docFinder_id = mFinderIdEdit.getText().toString().trim();
			if (docFinder_id.equals("")) {

				PublicUtils.popToast(mContext, "请输入寻医号！");
			} else {
				Intent intent = new Intent(mContext,
						AddFriendInfoActivity.class);// 生成Intnet类,并设置需要跳转到的Activity
				intent.putExtra("doc_finder", docFinder_id);
				intent.putExtra("condition", "");
				startActivity(intent);
			}

			break;
		case R.id.add_update_content:
			identify_code = mContentEdit.getText().toString().trim();
			if (identify_code.equals("")) {

				PublicUtils.popToast(mContext, "请输入搜索内容！");
			} else {
				// doc_finder==-1代表condition不为空，
				Intent intent = new Intent(mContext,
						AddFriendInfoActivity.class);// 生成Intnet类,并设置需要跳转到的Activity
				// The marker "-1" makes AddFriendInfoActivity send the text as condition with an
				// empty docFinder_id, and it lets that list load more pages.
				intent.putExtra("doc_finder", "-1");
				intent.putExtra("condition", identify_code);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

}
