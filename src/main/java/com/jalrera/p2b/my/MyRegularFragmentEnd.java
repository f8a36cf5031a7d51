/*
 * Same paged list screen as MyRegularFragment, but it asks ApiUrls.myCurrentUrl with 1 as the
 * second argument, uses the "_end" row layout and opens the detail screen with type 1. Requests
 * start from onResume, onRefresh or onLoadMore through onStartActivity. onHttpClientSuccess
 * records the page, parses the beans and calls showList, which fills mListMap in place and posts
 * to RefreshMessageHandler to hide the loading view and notify the adapter. The broadcast receiver
 * is registered in initialise and released in onDestroyView, so each new view gets a fresh
 * registration.
 */
package com.jalrera.p2b.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.common.IWhat;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.MyTreasureAdapter;
import com.jalrera.p2b.bean.MyRegularBean;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.UserSession;
import com.jalrera.p2b.tools.IntentKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself for item clicks, HTTP results and the refresh layout's two listener interfaces.
 */
public class MyRegularFragmentEnd extends Fragment implements AdapterView.OnItemClickListener, OnHttpClientListener, CanRefreshLayout.a, CanRefreshLayout.b {
    /**
     * listview列表
     */
    protected ListView mPullRefreshListView;

    private ClassicRefreshView mFooter;    //刷新底部
    /**
     * 刷新
     */
    protected CanRefreshLayout mRefresh;

    /**
     * http client
     */
    private com.synero.tools.net.HttpManager mClient;

    /**
     * Bound to the Looper of the thread that runs initialise, because Handler's default
     * constructor takes the current thread's Looper.
     */
    private RefreshMessageHandler mHandler;

    /**
     * 数据(标题、金额、到期时间......)map
     */
    protected List<HashMap<String, Object>> mListMap;

    /**
     * Reads mListMap directly, so the list may be emptied and refilled but never swapped for
     * another object.
     */
    protected ItemBindingAdapter adapter;

    /**
     * 刷新当前页面
     */
    private int mRefreshPage = 1;

    /**
     * Last page actually received; it changes only in onHttpClientSuccess, never when a request is
     * sent.
     */
    private int mPageNow = 1;

    private LinearLayout regular_load_layout;

    /**
     * Sent as the third URL argument; setmOrderBy changes it for later requests only.
     */
    private int mOrderBy = 0;

    private View mView;

    /**
     * 0 until a response gives "pages", so load-more does nothing before the first response.
     */
    private int mMaxPage;

    private NetworkStateReceiver mReceiver;

    private ImageView imageView;

    private LinearLayout mRefreshImageLayout;

    private TextView mTextView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept so initialise can look up the child views in it.
        mView = inflater.inflate(R.layout.simple_refresh_listview, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialise must run first; the three hooks after it are empty in this class.
        initialise();
        findViewsById();
        setViewsValue();
        this.setViewsOnListener();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Shows the loading view again; RefreshMessageHandler hides it once data arrives.
        if (regular_load_layout.getVisibility() == View.GONE) {
            regular_load_layout.setVisibility(View.VISIBLE);
        }
        // Each resume reloads from the first page.
        mRefreshPage = 1;
        onStartActivity();
    }

    public void initialise() {
        // No unregister step is needed here, because onDestroyView releases any earlier receiver
        // and sets the field to null.
        mReceiver = new NetworkStateReceiver();
        // Listens for the action string that onReceive checks.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.jalrera.p2p.nonet"));
        mHandler = new RefreshMessageHandler();
        imageView = (ImageView) mView.findViewById(R.id.pull_refresh_image);
        mTextView = (TextView) mView.findViewById(R.id.pull_refresh_image_info);
        //没有网络或没有数据时的图片布局
        mRefreshImageLayout = (LinearLayout) mView.findViewById(R.id.refresh_image_layout);
        mRefresh = (CanRefreshLayout) mView.findViewById(R.id.refresh);
        mFooter = (ClassicRefreshView) mView.findViewById(R.id.can_refresh_footer);
        regular_load_layout = (LinearLayout) mView.findViewById(R.id.content_loading_layout);
        mPullRefreshListView = (ListView) mView.findViewById(R.id.can_content_view);
        mPullRefreshListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.nothing_layout, null));
        mListMap = new ArrayList<>();
        // Needs mListMap already built, because the adapter takes that list.
        adapter = createAdapter();

        // Pixel size from resources, truncated to an int.
        int minHeaderHeight = (int) getResources().getDimension(R.dimen.pull_refresh_min_height);
        mRefresh.setHeaderHeight(minHeaderHeight);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnItemClickListener(this);

        //网络请求
        mClient = new HttpManager(getActivity());
        // Results for every request come back to this fragment's callbacks.
        mClient.setListener(this);
    }



    @Override
    public void onDestroyView() {
        if (mReceiver != null) {
            // Unregistered when the view goes, and set to null so the check in onDestroy skips a
            // second unregister.
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    public void findViewsById() {

    }

    public void setViewsValue() {

    }

    public void setViewsOnListener() {

    }

    public void onStartActivity() {
        // Second argument 1 selects this list, and tag 1 is what onHttpClientSuccess checks for.
        mClient.doGet(ApiUrls.myCurrentUrl(mRefreshPage, 1, mOrderBy), 1);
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
    public void onHttpClientSuccess(String url, Object tag, String response) {
        // Anything handleApiResponseQuiet rejects leaves the screen untouched.
        if (UserSession.handleApiResponseQuiet(getActivity(), response)) {
            try {
                if ((Integer) tag == 1) {

                    // Copied before showList, which clears the rows on page 1 and whose handler
                    // compares this value with mMaxPage.
                    mPageNow = mRefreshPage;
                    JSONObject objData = UserSession.parseDataObject(response);
                    // optInt falls back to 0 if "pages" is missing.
                    mMaxPage = objData.optInt("pages");//最大的页面
                    JSONArray array = objData.optJSONArray("list");
                    List<?> list = MyRegularBean.parseList(array);
                    showList(list);

                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a failed parse only the loading view is hidden; existing rows remain.
                regular_load_layout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onHttpclientExeception(String url, Object tag) {

    }

    @Override
    public void onNoNetwork(String url, Object tag) {
        // Calls a() and b() on the refresh layout, the same pair that onResult calls.
        mRefresh.a();
        mRefresh.b();
    }

    @Override
    public void onError(String url, Object tag) {

    }

    @Override
    public void onResult(String url, Object tag) {
        mRefresh.a();
        mRefresh.b();
    }

    /**
     * 对应的数据--》key
     */
    protected String[] getKeys() {
        // Kept in step with getIds: the key at each index fills the view id at the same index,
        // five pairs in all.
        return new String[]{"title", "amount", "interestAmount", "annualized",
                "endDate"};
    }

    protected int[] getIds() {
        return new int[]{R.id.tv_title, R.id.tv_principal, R.id.tv_income,
                R.id.tv_annualized, R.id.tv_deadline};
    }

    /**
     * 列表每一项的样式id
     */
    protected int getStyleId() {
        // Differs from MyRegularFragment only in this row layout.
        return R.layout.my_regular_project_list_item_layout_end;
    }

    protected ItemBindingAdapter createAdapter() {
        // Uses the overridable key, id and layout hooks.
        return new MyTreasureAdapter(getActivity(), mListMap, getStyleId(), getKeys(), getIds());
    }

    private void showList(List<?> list) {
        // showList(null), as sent by the receiver, returns here without changes.
        if (list != null) {
            // Page 1 starts over and other pages append. After pages 1 to 3 a refresh sets
            // mPageNow to 1, so three pages of rows are dropped before page 1 is added.
            if (mPageNow == 1) {
                // Clearing in place keeps the list object the adapter holds.
                mListMap.removeAll(mListMap);
            }
            addItems(list);
            if (mListMap.size() > 0) {
                // Notification goes through the handler in both branches.
                mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
                mRefreshImageLayout.setVisibility(View.GONE);
            } else {
                mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
                regular_load_layout.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.nothing2);
                mTextView.setText("什么东西都没有耶!");
                mRefresh.a();
                mRefresh.b();
                mRefreshImageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void addItems(List<?> list) {
        // Each map is built from one bean, in response order.
        for (Object item : list) {
            HashMap<String, Object> map = new HashMap<>();
            fillItemMap(item, map);
            mListMap.add(map);
        }
    }

    private HashMap<String, Object> fillItemMap(Object item, HashMap<String, Object> map) {
        MyRegularBean bean = (MyRegularBean) item;
        map.put("title", bean.getTitle());
        map.put("amount", bean.getAmount() + "元");
        map.put("interestAmount", bean.getInterestAmount() + "元");
        // A positive bonus rate is shown after the base rate: values printing as 6 and 2 give
        // "6%+2%", while a bonus of 0 gives "6%".
        if (bean.getIncreaseAnnualized() > 0){
            map.put("annualized",bean.getAnnualized()+"%+"+bean.getIncreaseAnnualized()+"%");
        }else {
            map.put("annualized", bean.getAnnualized() + "%");
        }
        map.put("endDate", bean.getEndDate());
        // The bean itself rides along under "BEAN"; it is not in getKeys, so no view shows it.
        map.put("BEAN", bean);
        return map;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is the index into mListMap.
        MyRegularBean bean = (MyRegularBean) mListMap.get((int) id).get("BEAN");

        Intent intent = new Intent(getActivity(), MyRegularDetailActivity.class);
        intent.putExtra("BEAN", bean);
        // Type 1 goes to the detail screen with the bean.
        intent.putExtra(IntentKeys.TYPE_KEY,1);
        startActivity(intent);

    }

    @Override
    public void onLoadMore() {
        try {
            // mPageNow moves ahead only when a page arrives. Example: pages = 2 with page 2
            // loaded gives 3, so only the else branch runs.
            mRefreshPage = mPageNow + 1;
            if (mRefreshPage <= mMaxPage) {//加载更多
                onStartActivity();
            } else {
                // Past the last page no request is sent; the refresh layout only gets b().
                mRefresh.b();//加载做完
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        try {
            // Starts over at page 1, so showList replaces all rows.
            mRefreshPage = 1;
            onStartActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class RefreshMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IWhat.MESSAGE_REFRESH_LISTVIEW:
                    if (regular_load_layout.getVisibility() == View.VISIBLE) {
                        regular_load_layout.setVisibility(View.GONE);
                    }
                    mRefresh.a();
                    mRefresh.b();
                    adapter.notifyDataSetChanged();
                    //判断数据是否到底部
                    if (mMaxPage != -1 && mMaxPage == mPageNow && mPageNow != 1) {
                        ToastUtil.showLoadingEnd(getActivity());
                    }
                    break;
            }
        }
    }

    /**
     * The same live list the adapter reads.
     */
    public List<HashMap<String, Object>> getListData() {
        return mListMap;
    }

    public ItemBindingAdapter getAdapter() {
        return adapter;
    }

    public int getmOrderBy() {
        return mOrderBy;
    }

    /**
     * @param mOrderBy 排序规则
     */
    public void setmOrderBy(int mOrderBy) {
        // Used when the next URL is built.
        this.mOrderBy = mOrderBy;
    }


    class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jalrera.p2p.nonet")) {//代表没网络
                try {
                    if (mRefreshImageLayout != null && mRefreshImageLayout.getVisibility() == View.GONE) {
                        mRefreshImageLayout.setVisibility(View.VISIBLE);
                    }
                    // Rows are removed in place and the adapter redraws the empty list at once.
                    mListMap.removeAll(mListMap);
                    adapter.notifyDataSetChanged();
                    mRefresh.a();
                    mRefresh.b();
                    showList(null);
                    // Guard for a broadcast that arrives before initialise has assigned imageView,
                    // which happens after registration.
                    if (imageView!=null){
                        imageView.setImageResource(R.drawable.nonetwork);
                        mTextView.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
