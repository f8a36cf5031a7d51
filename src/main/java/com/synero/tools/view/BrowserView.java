package com.synero.tools.view;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.synero.tools.R;
import com.synero.tools.activity.IActivity;

/**
 * Web page screen with a TitleBar: loads editUrl() of the intent's "URL" extra, shows the page
 * title, and lets subclasses take over links (OverrideLoadUrl) and react to finished pages.
 */
public class BrowserView extends IActivity {

	protected TitleBar topView;
	protected WebView web;
	private ProgressBar progressBar;
	private String url;
	private String webTitle;

	@Override
	public int setContentViewId() {
		return R.layout.simple_browser;
	}

	@Override
	public void initialise() {
		url = getIntent().getStringExtra("URL");
	}

	@Override
	public void findViewsById() {
		topView = new TitleBar(this);
		web = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.browser_logding);
	}

	@Override
	public void setViewsValue() {
		topView.hideRightMenu();
		String title = getIntent().getStringExtra("TITLE");
		if (title != null) {
			topView.setTitle(title);
		}
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}

	@Override
	public void setViewsOnListener() {
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (OverrideLoadUrl(url)) {
					BrowserView.this.url = url;
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onPageFinished2(url);
			}
		});
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				webTitle = title;
				topView.setTitle(title);
			}
		});
	}

	@Override
	public void onStartActivity() {
		if (url != null) {
			url = editUrl(url);
			web.loadUrl(url);
		}
	}

	/**
	 * The address last loaded.
	 */
	public String getUrl() {
		return url;
	}

	public String getWebTitle() {
		return webTitle;
	}

	/**
	 * Called when a page has finished loading.
	 */
	public void onPageFinished2(String url) {
	}

	/**
	 * Returns true to load the link in this page, false when the subclass has handled it.
	 */
	public boolean OverrideLoadUrl(String url) {
		return true;
	}

	/**
	 * Lets a subclass change the first address before it loads (e.g. add the token).
	 */
	public String editUrl(String url) {
		return url;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
