/*
 * Shows a web page whose address comes in the "murl" intent extra, in a WebView that keeps
 * followed links in-app. Each load goes through loadurl, which sends message 0 to a handler that
 * shows a spinner dialog; the chrome client sends message 1 at progress 100 to hide it. init must
 * run before any load, since it creates the handler and dialog. The back key walks WebView history
 * before leaving.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;

public class WapActivity extends Activity {
	private Handler handler;
	private ProgressDialog pd;
	private WebView web;
	private String murl;
	private Intent intent;
	private HeadBar mheadbar;
	private APPDataPrefrences mAppDataSP;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wap_main);

		findView();
		// findView must run first because init configures the web view it finds, and the load
		// below needs the handler from init.
		init();
		intent = getIntent();
		murl = intent.getStringExtra("murl");
		loadurl(web, murl);
	}

	private void findView() {
		web = (WebView) findViewById(R.id.webview);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
	}

	public void init() {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
		// Built on the main thread, so messages run there: what 0 shows the spinner, 1 hides it,
		// other codes are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.hide();
						break;

					}
				}
				super.handleMessage(msg);
			}

		};
		web.getSettings().setJavaScriptEnabled(true);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				// Returning true after loading the url here keeps every link inside this WebView
				// and shows the spinner for it.
				return true;
			}
		});

		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only completion hides the spinner; lower progress values leave it showing.
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onkeydown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack(); // goBack()表示返回WebView的上一页面
			onkeydown = true;
		} else {
			// With no page history, back falls through to the default handling.
			onkeydown = super.onKeyDown(keyCode, event);
		}
		return onkeydown;
	}

	public void loadurl(final WebView view, final String url) {
		// Running on the UI thread lets a load be started from any thread; the spinner is
		// requested before loadUrl.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				view.loadUrl(url);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// hide() leaves the dialog attached, so it is dismissed here as the activity ends.
		if (pd != null) {
			pd.dismiss();
		}
	}
}
