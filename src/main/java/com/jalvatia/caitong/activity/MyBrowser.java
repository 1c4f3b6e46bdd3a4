/*
 * Shows a bundled HTML page in a WebView under a title header. The int extra type picks the page:
 * a value above 0 loads the chart page, and anything else loads the score page, both from app.html
 * in the assets. Links open inside the same WebView, back steps through its history first, and
 * orientation changes switch fullscreen on or off.
 */
package com.jalvatia.caitong.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvatia.caitong.R;

public class MyBrowser extends BaseActivity{
	
	WebView webView;
	private View headerView;
	private ViewGroup container;

	private void initWebView() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);

		// Single-column layout, together with the wide viewport and overview mode, fits the page
		// to the screen width.
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape goes fullscreen; portrait brings the status bar back.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			// hide the status bar
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybrowser);
		
		TextView titleTextView;
		
		int type = getIntent().getIntExtra("type", 0);
		String title;
		String page;
		// A missing extra reads as 0 and gives the score page.
		if (type > 0) {
			page = "video";
			title = "彩票走势图";
		} else {
			page = "bifen";
			title = "足彩比分";
		}
		
		titleTextView = findViewById(R.id.title_header);
		headerView = findViewById(R.id.content_header);
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(title);

		container = findViewById(R.id.bodyContainer);
		webView = findViewById(R.id.contentWebKit);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Remove the JavaScript interfaces the system exposes on older WebViews

			if (webView != null) {
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.removeJavascriptInterface("accessibility");
				webView.removeJavascriptInterface("accessibilityTraversal");
			}
		}

		initWebView();
		webView.loadUrl("file:///android_asset/app.html?querytype=" + page);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the WebView history until none is left, then closes the screen as
		// usual.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
}
