package com.synero.tools.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.tools.R;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;

import java.util.List;

/**
 * Activity twin of XRefreshListViewByNetWorkViewFragment: posts getUrl() + page number, turns the
 * reply into rows through onHttpSuccess, replaces the rows on page 1 and appends later pages.
 */
public abstract class XRefreshListViewByNetWorkView extends XRefreshListView implements OnHttpClientListener {

	protected HttpManager mClient;
	protected String mUrl;
	private ImageView imageView;
	private TextView mTextView;
	private LinearLayout mRefreshImageLayout;

	/**
	 * -1 until the reply tells the page count.
	 */
	private int mMaxPage = -1;

	@Override
	public void setMaxPage(int maxPage) {
		this.mMaxPage = maxPage;
	}

	protected abstract String getUrl();

	/**
	 * Turns a successful reply into the rows' beans; null keeps the rows.
	 */
	public abstract List<?> onHttpSuccess(String url, Object tag, String result);

	/**
	 * Sets the text shown under the empty image when page 1 is empty.
	 */
	protected void showEmptyText(int position, TextView textView) {
	}

	/**
	 * Changes the list address; the next request uses it.
	 */
	public void setUrl(String url) {
		this.mUrl = url;
	}

	@Override
	public void initialise() {
	}

	@Override
	public void setViewsOnListener() {
	}

	@Override
	public void findRefreshImageViews() {
		imageView = (ImageView) findViewById(R.id.pull_refresh_image);
		mRefreshImageLayout = (LinearLayout) findViewById(R.id.refresh_image_layout);
		mTextView = (TextView) findViewById(R.id.pull_refresh_image_info);
	}

	@Override
	public void onNetWork() {
		mClient = new HttpManager(this);
		mUrl = getUrl();
		onStartHttpClient();
	}

	@Override
	protected void onStartHttpClient() {
		mClient.setUrl(mUrl + mRefreshPage);
		mClient.setListener(this);
		mClient.doPost();
	}

	@Override
	protected void refreshListView(List<?> list) {
		if (list != null) {
			if (mRefreshPage == 1) {
				mListMap.removeAll(mListMap);
				if (list.size() == 0 && imageView != null) {
					imageView.setImageResource(R.drawable.nothing2);
					showEmptyText(0, mTextView);
					mRefreshImageLayout.setVisibility(View.VISIBLE);
				} else if (mRefreshImageLayout != null) {
					mRefreshImageLayout.setVisibility(View.GONE);
				}
			} else if (list.size() == 0) {
				ToastUtil.showLoadingEnd(this);
			}
		}
		super.refreshListView(list);
		if (list != null && list.size() > 0 && mMaxPage != -1 && mMaxPage == mPageNow && mPageNow != 1) {
			ToastUtil.showLoadingEnd(this);
		}
	}

	@Override
	public void onHttpClientSuccess(String url, Object tag, String result) {
		mPageNow = mRefreshPage;
		refreshListView(onHttpSuccess(url, tag, result));
	}

	@Override
	public void onHttpClientStart(String url, Object tag) {
	}

	@Override
	public void onHttpClientTimeOut(String url, Object tag) {
	}

	@Override
	public void onHttpClient404(String url, Object tag) {
	}

	@Override
	public void onHttpclientExeception(String url, Object tag) {
	}

	@Override
	public void onNoNetwork(String url, Object tag) {
	}

	@Override
	public void onError(String url, Object tag) {
	}

	@Override
	public void onResult(String url, Object tag) {
		mRefresh.a();
		mRefresh.b();
	}
}
