/*
 * Provides a single-screen in-app browser: a WebView with back, forward and refresh buttons, a
 * progress bar, and a title bar whose text can be tapped to switch between the page title and its
 * URL. findViewsById must run before setViewsValue and setViewsOnListener, because both use the
 * views it assigns. onStartActivity loads whatever url holds at that point. Page events pass from
 * the WebView clients into the title bar, the progress bar and the button states, and showingTitle
 * tracks whether the bar shows the title or the URL.
 */
package com.synero.tools.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.synero.tools.R;
import com.synero.tools.activity.IActivity;
import com.synero.tools.log.XkLogger;
import com.synero.tools.ui.ToastUtil;

/**
 * <p>
 * Simple Browser
 * </p>
 */
public class SimpleBrowserView extends IActivity implements View.OnClickListener {

	private WebView webView;
	private ProgressBar progressBar;

	private Button backButton;
	private Button forwardButton;
	private Button refreshButton;

	private BrowserTitleBar titleBar;

	private boolean showingTitle = true;

	private String pageTitle;

	private String url = "http://www.youku.com";

	@Override
	public int setContentViewId() {
		return R.layout.view_browser;
	}

	@Override
	public void initialise() {
		titleBar = new BrowserTitleBar(this);

		// Replaces the default address. If the intent has no URL extra, getStringExtra returns
		// null and url becomes null.
		url = getIntent().getStringExtra("URL");
		titleBar.setTitle(url);
		XkLogger.debug("Load Url : " + url);
	}

	/*
	 * @see com.synero.tools.activity.IActivity#findViewsById()
	 */
	@Override
	public void findViewsById() {
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.browser_logding);
		backButton = (Button) findViewById(R.id.browser_back);
		forwardButton = (Button) findViewById(R.id.browser_ahead);
		refreshButton = (Button) findViewById(R.id.browser_refresh);

	}

	/*
	 * @see com.synero.tools.activity.IActivity#setViewsValue()
	 */
	@Override
	public void setViewsValue() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		// File access is allowed, but scripts in file URLs may not read other files or other
		// origins.
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setBuiltInZoomControls(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

	}

	/*
	 * @see com.synero.tools.activity.IActivity#setViewsOnListener()
	 */
	@Override
	public void setViewsOnListener() {

		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		webView.setWebViewClient(new WebViewClient() {

			// Records the new address and loads it in this same WebView. Returning true tells the
			// WebView that the app has handled the navigation itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				SimpleBrowserView.this.url = url;
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				updateNavButtons();
				titleBar.setTitle(webView.getTitle());
				// Resetting the flag means the next title tap shows the URL, on every new page.
				showingTitle = true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					final android.webkit.JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(
						SimpleBrowserView.this);
				b.setTitle("提示");
				b.setMessage(message);
				// result.confirm() runs only from the OK button, and the dialog can't be
				// cancelled, so the page's alert stays pending until the user taps OK. Returning
				// true marks the alert as handled here.
				b.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// For example, a progress of 45 shows the bar at 45, and reaching 100 hides it.
				if (newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setVisibility(View.GONE);
				}

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				pageTitle = title;
				titleBar.setTitle(title);
				showingTitle = true;
			}
		});

		// Tapping the title toggles between the page title and its URL
		titleBar.getTitleView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showingTitle) {
					titleBar.setTitle(webView.getUrl());
					showingTitle = false;
				} else {
					titleBar.setTitle(webView.getTitle());
					showingTitle = true;
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				ToastUtil.showShortToast(this, "退出浏览器请点击返回按钮！");
			}
			// The Back key is never passed to super.onKeyDown. It goes back in history when it
			// can; otherwise it only shows a toast.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwarding the lifecycle lets the WebView pause and resume its own work along with the
		// screen.
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	public void updateNavButtons() {
		backButton.setEnabled(webView.canGoBack());
		forwardButton.setEnabled(webView.canGoForward());
	}

	/*
	 * @see com.synero.tools.activity.IActivity#onStartActivity()
	 */
	@Override
	public void onStartActivity() {
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == backButton.getId()) {
			webView.goBack();
		} else if (view.getId() == forwardButton.getId()) {
			webView.goForward();
		} else if (view.getId() == refreshButton.getId()) {
			webView.reload();
		}
	}

}
