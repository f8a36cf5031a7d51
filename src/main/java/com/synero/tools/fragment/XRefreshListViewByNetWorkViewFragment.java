/*
 * Base for list fragments that page through server data. onNetWork builds an HttpManager, reads
 * the subclass's getUrl() and calls onStartHttpClient, which posts to that URL with mRefreshPage
 * appended and registers this fragment as the listener. On success the requested page becomes
 * current and the subclass parses the response in onHttpSuccess. refreshListView then clears old
 * rows on page 1, shows an empty-state image or an end-of-list toast for empty pages, and passes
 * the list to setListViewData. Non-empty results also go through RefreshHandler, which hides the
 * loading layout, refreshes the adapter and shows a toast on the last page.
 */
package com.synero.tools.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.tools.R;
import com.synero.tools.common.IWhat;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;

import java.util.List;

/**
 * 加载网络进行刷新列表的几种套路
 * 
 * 1：第一屏Loading 2：无数据，false 3：继续加载中,加载中 ，无数据,已经加载到底部
 */

public abstract class XRefreshListViewByNetWorkViewFragment extends XRefreshListViewFragment implements
		OnHttpClientListener {

	protected HttpManager mClient;
    private ImageView imageView;
    private TextView mTextView;
    private LinearLayout mRefreshImageLayout;
    private int imageResId = 0;
    protected String mUrl;
    private RefreshHandler mHandler;
    /**
     * Last page number set through setMaxPage; -1 turns off the end-of-list toast in
     * RefreshHandler.
     */
    private int mMaxPage;

    /**
     * Bound to the looper of the thread that calls findRefreshImageViews. Only
     * MESSAGE_REFRESH_LISTVIEW is handled here; every other message goes to the fragment's
     * handleMessage.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case IWhat.MESSAGE_REFRESH_LISTVIEW:

                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                if(mMaxPage != -1){
                // With setMaxPage(3), loading page 3 shows the end toast; a single-page list (max
                // 1, page 1) shows none.
                if(mMaxPage == mPageNow && mPageNow != 1){
                    ToastUtil.showLoadingEnd(getActivity());
                    if(mPageNow != 1){
                    	System.out.println("--------------------------------------BBBBBBBCC");
                    }
                    
                }
                }
                break;
            default:
                XRefreshListViewByNetWorkViewFragment.this.handleMessage(msg);
                break;
            }
        }
    }
    
 
 
    public void setMaxPage(int mMaxPage) {
        this.mMaxPage = mMaxPage;
    }



    /**
     * Must run before any result arrives, because it creates mHandler and finds the empty-state
     * views that refreshListView and setImageResid use.
     */
    @Override
    public void findRefreshImageViews() {
        mHandler = new RefreshHandler();
        imageView = (ImageView) getActivity().findViewById(R.id.pull_refresh_image);
        mRefreshImageLayout = (LinearLayout)getActivity().findViewById(R.id.refresh_image_layout);
        mTextView = (TextView) getActivity().findViewById(R.id.pull_refresh_image_info);
    }
    /**
     * 
     * @return mUrl
     * */
    protected abstract String getUrl();
    @Override
    public void onNetWork() {
        // Builds a new client on each call; onStartHttpClient uses both the client and mUrl, so it
        // must not run before this method.
        mClient = new HttpManager(
                getActivity());

        mUrl = getUrl();

        onStartHttpClient();
    }



    /**
     * The page number is appended directly to the URL; a base ending in "page=" with mRefreshPage
     * 2 requests "page=2".
     */
    @Override
    public void onStartHttpClient() {
        // 具体操作
        mClient.setUrl(mUrl + mRefreshPage);
        mClient.setListener(this);
        mClient.doPost();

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
    public void onHttpClientSuccess(String url, Object tag, String result) {
        // Set before refreshListView, which checks mPageNow to decide whether old rows are
        // cleared.
        mPageNow = mRefreshPage;
        refreshListView(onHttpSuccess(url, tag, result));
    }

        /**
         * 发送成功后的反馈实现
         */
    public abstract List<?> onHttpSuccess(String url, Object tag, String result);
    

    public boolean isShowImage(){
        return true;
    }

    /**
     * Stores the image used for an empty first page and shows it right away; imageView must
     * already have been found.
     */
    public void setImageResid(int resId){
        this.imageResId = resId;
        imageView.setImageResource(resId);
    }
    
    public void setImageResid(int resId,String info){
        this.imageResId = resId;
        imageView.setImageResource(resId);
        mTextView.setText(info);
       
    }
    
    @Override
    protected void refreshListView(List<?> list) {
        if(list != null){
            if (mPageNow == 1) {
                if(list.size() == 0){
                    if(isShowImage()){
                        // A custom image only swaps the picture. Without one, the default drawable
                        // is shown, the loading layout and caption are hidden, and mRefresh.a()
                        // and b() are called.
                        if(imageResId != 0){
                            imageView.setImageResource(imageResId);
                        }else{
                            loadingLayout.setVisibility(View.GONE);
                            imageView.setImageResource(R.drawable.nothing2);
                            mTextView.setVisibility(View.GONE);
                            mRefresh.a();
                            mRefresh.b();
                        }
                        mRefreshImageLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    mRefreshImageLayout.setVisibility(View.GONE);
                }
                // Removes every old row and refreshes the adapter, so page 1 replaces the list
                // instead of adding to it.
                mListMap.removeAll(mListMap);//清除旧Listview数据
                adapter.notifyDataSetChanged();
            }
            else {
                if(list.size() == 0){
                    System.out.println("--------------------------------------CCCCC");
                    ToastUtil.showLoadingEnd(getActivity());
                }
               
            }
            System.out.println("--------------------------------------AAAA");
            // An empty page never sends -6, so the loading layout is not touched here in that
            // case.
            if (list.size() > 0) {
                mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
            }
           
           // Runs for empty lists as well.
           setListViewData(list);
           
        }

    }

    
    @Override
    @Deprecated
    protected void refreshListViewByNew(List<?> list) {
        // Clears the rows on any page before delegating, so a later page also replaces the list;
        // on page 1, refreshListView clears it again.
        if (list != null) {
                mListMap.removeAll(mListMap);
        }
        refreshListView(list);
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
        // Makes the same mRefresh.a() and b() calls as the empty first-page branch.
        mRefresh.a();
        mRefresh.b();
    }
}
