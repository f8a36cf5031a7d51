/*
 * Shows one page-by-page list of MyRegularBean records fetched from ApiUrls.myCurrentUrl with 0 as
 * its second argument, and supports pull-to-refresh and load-more. onResume, onRefresh and
 * onLoadMore set mRefreshPage and call onStartActivity. The HttpManager answers in
 * onHttpClientSuccess, which records mPageNow and mMaxPage and passes the parsed beans to
 * showList. showList turns each bean into a HashMap of display strings in mListMap, which the
 * adapter reads, then posts a message so RefreshMessageHandler hides the loading view and notifies
 * the adapter. initialise must run before onResume, because onResume uses the views and client
 * that it creates.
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
 * The fragment is its own item-click listener, HTTP callback and both refresh-layout listeners, so
 * every callback below works on the same fields.
 */
public class MyRegularFragment extends Fragment implements AdapterView.OnItemClickListener, OnHttpClientListener, CanRefreshLayout.a, CanRefreshLayout.b {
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
    private HttpManager mClient;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * runs initialise, and the list updates it performs run there.
     */
    private RefreshMessageHandler mHandler;

    /**
     * 数据(标题、金额、到期时间......)map
     */
    protected List<HashMap<String, Object>> mListMap;

    /**
     * Built over mListMap itself, so the list is only ever cleared and refilled in place and never
     * replaced; the adapter would not see a new list object.
     */
    protected ItemBindingAdapter adapter;

    /**
     * 刷新当前页面
     */
    private int mRefreshPage = 1;

    /**
     * Page number of the last successful response, copied from mRefreshPage in
     * onHttpClientSuccess; showList and the handler read it.
     */
    private int mPageNow = 1;

    private LinearLayout regular_load_layout;

    /**
     * Third argument of the list URL; changing it affects only the next request.
     */
    private int mOrderBy = 0;

    private View mView;

    /**
     * Taken from "pages" in each response and 0 until the first one arrives, so a load-more before
     * then computes page 2, which is greater than 0, and sends nothing.
     */
    private int mMaxPage;

    private NetworkStateReceiver mReceiver;

    private ImageView imageView;

    private LinearLayout mRefreshImageLayout;

    private TextView mTextView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in mView because initialise finds every child view through it.
        mView = inflater.inflate(R.layout.simple_refresh_listview, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialise creates the views, adapter, handler and client, so it has to run before the
        // three hooks that follow, which are empty here.
        initialise();
        findViewsById();
        setViewsValue();
        this.setViewsOnListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading view comes back on each resume and stays until the handler hides it after a
        // response.
        if (regular_load_layout.getVisibility() == View.GONE) {
            regular_load_layout.setVisibility(View.VISIBLE);
        }
        // Runs on every resume and refetches from page 1, so the response replaces the list.
        mRefreshPage = 1;
        onStartActivity();
    }

    @Override
    public void onDestroy() {
        // The receiver was registered on the activity in initialise, so it is unregistered from
        // the same activity.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    public void initialise() {
        // If initialise runs again while a receiver is still held, the old one is unregistered
        // first so that two receivers are never registered together.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        mReceiver = new NetworkStateReceiver();
        // Same action string that onReceive checks.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.jalrera.p2p.nonet"));
        imageView = (ImageView) mView.findViewById(R.id.pull_refresh_image);
        mTextView = (TextView) mView.findViewById(R.id.pull_refresh_image_info);
        //没有网络或没有数据时的图片布局
        mRefreshImageLayout = (LinearLayout) mView.findViewById(R.id.refresh_image_layout);

        mHandler = new RefreshMessageHandler();
        mRefresh = (CanRefreshLayout) mView.findViewById(R.id.refresh);
        mFooter = (ClassicRefreshView) mView.findViewById(R.id.can_refresh_footer);
        regular_load_layout = (LinearLayout) mView.findViewById(R.id.content_loading_layout);
        mPullRefreshListView = (ListView) mView.findViewById(R.id.can_content_view);
        mPullRefreshListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.nothing_layout, null));
        mListMap = new ArrayList<>();
        // createAdapter hands mListMap to the adapter, so the list must exist before this call.
        adapter = createAdapter();

        // getDimension gives a float pixel size, and the cast drops the fraction.
        int minHeaderHeight = (int) getResources().getDimension(R.dimen.pull_refresh_min_height);
        mRefresh.setHeaderHeight(minHeaderHeight);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnItemClickListener(this);
        //网络请求
        mClient = new HttpManager(getActivity());
        // Every request result comes back through the callbacks in this class.
        mClient.setListener(this);
    }

    public void findViewsById() {
    }

    public void setViewsValue() {
    }

    public void setViewsOnListener() {
    }

    public void onStartActivity() {
        // Tag 1 marks this request; onHttpClientSuccess handles only responses with tag 1.
        mClient.doGet(ApiUrls.myCurrentUrl(mRefreshPage, 0, mOrderBy), 1);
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
        // Only responses that handleApiResponseQuiet accepts change the list; any other response
        // leaves it as it is.
        if (UserSession.handleApiResponseQuiet(getActivity(), response)) {
            try {
                if ((Integer) tag == 1) {

                    // Set before showList, because showList clears the list when this value is 1
                    // and the handler compares it with mMaxPage.
                    mPageNow = mRefreshPage;
                    JSONObject objData = UserSession.parseDataObject(response);
                    // optInt gives 0 when "pages" is absent, and load-more then stops at once.
                    mMaxPage = objData.optInt("pages");//最大的页面
                    JSONArray array = objData.optJSONArray("list");
                    List<?> list = MyRegularBean.parseList(array);
                    showList(list);

                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any parse or cast failure the loading view is hidden and the current rows
                // stay.
                regular_load_layout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onHttpclientExeception(String url, Object tag) {

    }

    @Override
    public void onNoNetwork(String url, Object tag) {
        // With no network, the refresh layout is sent the same a() and b() calls as after a
        // finished request.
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
        // Works in step with getIds: key i of each item map fills view i, so "title" goes to
        // tv_title and "endDate" to tv_deadline. Both arrays must keep the same length and order.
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
        return R.layout.my_regular_project_list_item_layout;
    }

    protected ItemBindingAdapter createAdapter() {
        // Built from the three protected hooks, so a subclass can change the row layout or the
        // bindings.
        return new MyTreasureAdapter(getActivity(), mListMap, getStyleId(), getKeys(), getIds());
    }

    private void showList(List<?> list) {
        // A null list returns at once and changes nothing.
        if (list != null) {
            // Page 1 replaces the rows and later pages append. A refresh after pages 1 and 2 sets
            // mPageNow to 1, so the list is cleared before the new rows are added.
            if (mPageNow == 1) {//初始化
                // Removing the list from itself empties it in place and keeps the object the
                // adapter holds.
                mListMap.removeAll(mListMap);
            }
            addItems(list);
            if (mListMap.size() > 0) {
                // The adapter is notified by the handler, not here; the message is posted in both
                // branches.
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

    @SuppressWarnings("unchecked")
    private void addItems(List<?> list) {
        // Each element must be a MyRegularBean, because fillItemMap casts it.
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
        // A positive extra rate adds a second figure. If getAnnualized() prints as 8 and
        // getIncreaseAnnualized() as 1, the text is "8%+1%"; otherwise it is "8%".
        if (bean.getIncreaseAnnualized() > 0) {
            map.put("annualized", bean.getAnnualized() + "%+" + bean.getIncreaseAnnualized() + "%");
        } else {
            map.put("annualized", bean.getAnnualized() + "%");
        }
        map.put("endDate", bean.getEndDate());
        // Stores the bean under a key that is not in getKeys, so it is never bound to a view;
        // onItemClick reads it back.
        map.put("BEAN", bean);
        return map;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the index into mListMap.
        MyRegularBean bean = (MyRegularBean) mListMap.get((int) id).get("BEAN");

        Intent intent = new Intent(getActivity(), MyRegularDetailActivity.class);
        intent.putExtra("BEAN", bean);
        // Type 0 is sent with the bean; MyRegularFragmentEnd sends 1.
        intent.putExtra(IntentKeys.TYPE_KEY, 0);
        startActivity(intent);

    }

    @Override
    public void onLoadMore() {
        try {
            // mPageNow moves ahead only when a page arrives. With pages = 3 and page 3 loaded, this
            // gives 4 and no request is sent.
            mRefreshPage = mPageNow + 1;
            if (mRefreshPage <= mMaxPage) {//加载更多
                onStartActivity();
            } else {
                // The page after the last is not requested; only b() is called on the refresh
                // layout.
                mRefresh.b();//加载做完
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        try {
            // Back to page 1, so the response replaces the list.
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
     * Returns the live list the adapter reads, not a copy.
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
        this.mOrderBy = mOrderBy;
    }

    class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action string clears the list and shows the no-network image.
            if (intent.getAction().equals("com.jalrera.p2p.nonet")) {//代表没网络
                try {
                    if (mRefreshImageLayout != null && mRefreshImageLayout.getVisibility() == View.GONE) {
                        mRefreshImageLayout.setVisibility(View.VISIBLE);
                    }
                    // Emptied in place, as in showList, and redrawn at once through
                    // notifyDataSetChanged.
                    mListMap.removeAll(mListMap);
                    adapter.notifyDataSetChanged();
                    mRefresh.a();
                    mRefresh.b();
                    showList(null);
                    if (imageView != null) {
                        // imageView is assigned in initialise only after the receiver is
                        // registered, hence the check.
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
