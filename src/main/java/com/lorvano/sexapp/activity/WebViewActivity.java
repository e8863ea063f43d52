/*
 * Shows one web page: the title bar text comes from the "title" extra and the WebView loads the
 * "url" extra once in onCreate. Clicking the title's ltitle view closes the screen; no other
 * clicks are handled.
 */
package com.lorvano.sexapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvano.sexapp.R;

/**
 * 网页：标题为extra "title"，加载extra "url"
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setTitle(getIntent().getStringExtra("title"), R.drawable.back, 0, this);

		WebView webView = (WebView) findViewById(R.id.webview);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltitle:
			finish();
			break;
		}
	}
}
