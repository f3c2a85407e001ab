/*
 * Opens a web page in a WebView, taking the title and the address from the "AdTitle" and "URL"
 * extras. If either is missing, the layout title or an empty page is left. Back first steps
 * through the page's own history before closing.
 */
package com.rentezo.aikangdoctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.aikkangdoctor.activity.R;

/**
 * 功能：网页（广告、协议、关于、帮助），标题取 AdTitle，地址取 URL
 */
public class Activity_kangaiInfo extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kangaiinfo);
		TextView title = (TextView) findViewById(R.id.tv_title);
		ImageView back = (ImageView) findViewById(R.id.img_nav_webview_back);
		webView = (WebView) findViewById(R.id.webView_1);

		String adTitle = getIntent().getStringExtra("AdTitle");
		if (adTitle != null) {
			title.setText(adTitle);
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// JavaScript is turned on for every page loaded in this view.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("URL");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// canGoBack is true when pages were opened inside the view, so back returns to the
		// previous page instead of leaving.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
