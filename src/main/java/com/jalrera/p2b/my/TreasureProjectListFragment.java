/*
 * Lists, page by page, the projects for the investmentId taken from the host activity's intent.
 * onViewCreated runs initialise, which builds the views, the adapter, the HTTP client and a
 * no-network receiver. Every onResume then requests page 1. A successful reply tagged 1 is parsed
 * into ProjectItems and turned into row maps; page 1 replaces the rows and later pages append to
 * them. The adapter refresh then goes through RefreshHandler. Pull to refresh goes back to page 1,
 * and load more asks for the next page while one remains. A project count is written into the
 * host, which must be TreasureProjectListActivity.
 */
package com.jalrera.p2b.my;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.common.IWhat;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.ui.ToastUtil;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.AgreementAdapter;
import com.jalrera.p2b.bean.ProjectItem;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TreasureProjectListFragment extends Fragment implements AdapterView.OnItemClickListener, OnHttpClientListener, CanRefreshLayout.a, CanRefreshLayout.b {

    /**
     * One map per ProjectItem, holding the getKeys fields plus "BEAN". Page 1 replaces the rows
     * and later pages append to them.
     */
    protected List<HashMap<String, Object>> mListMap;
    protected ItemBindingAdapter adapter;
    protected ListView mPullRefreshListView;
    protected CanRefreshLayout mRefresh;
    private HttpManager mClient;
    private NoNetworkReceiver mReceiver;
    private LinearLayout regular_load_layout;
    private ImageView imageView;
    private RefreshHandler mHandler;
    /**
     * mRefreshPage is the page the next or latest request asks for, and mPageNow is the last page
     * whose reply arrived. mMaxPage is the page count from the reply and stays 0 until one
     * arrives.
     */
    private int mRefreshPage = 1;
    private int mPageNow = 1;
    private int mMaxPage;
    private int mOrderBy = 0;
    private int investmentId;
    private View mView;
    private LinearLayout mRefreshImageLayout;
    private ClassicRefreshView mFooter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.simple_refresh_listview, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialise();
        findViewsById();
        setViewsValue();
        setViewsOnListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the loading layout again and re-requests the first page.
        if (regular_load_layout.getVisibility() == View.GONE) {
            regular_load_layout.setVisibility(View.VISIBLE);
        }
        mRefreshPage = 1;
        onStartActivity();
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    public void initialise() {
        // Defaults to 0 when the intent has no investmentId extra.
        investmentId = getActivity().getIntent().getIntExtra("investmentId", 0);
        // Unregistering any earlier receiver first keeps at most one registration if initialise
        // runs again. onDestroy removes the last one.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        mReceiver = new NoNetworkReceiver();
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.jalrera.p2p.nonet"));
        imageView = (ImageView) mView.findViewById(R.id.pull_refresh_image);
        mRefreshImageLayout = (LinearLayout) mView.findViewById(R.id.refresh_image_layout);
        mHandler = new RefreshHandler();
        mRefresh = (CanRefreshLayout) mView.findViewById(R.id.refresh);
        mFooter = (ClassicRefreshView) mView.findViewById(R.id.can_refresh_footer);
        regular_load_layout = (LinearLayout) mView.findViewById(R.id.content_loading_layout);
        mPullRefreshListView = (ListView) mView.findViewById(R.id.can_content_view);
        mPullRefreshListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.nothing_layout, null));
        mListMap = new ArrayList<HashMap<String, Object>>();
        // createAdapter is passed mListMap, so the list must exist first. Subclasses can override
        // the layout, keys and ids it uses.
        adapter = createAdapter();
        mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnItemClickListener(this);
        mClient = new HttpManager(getActivity());
        mClient.setListener(this);
    }

    public void findViewsById() {

    }

    public void setViewsValue() {

    }

    public void setViewsOnListener() {

    }

    public void onStartActivity() {
        // mRefreshPage must be set before this call. Tag 1 routes the reply to the list branch of
        // onHttpClientSuccess.
        mClient.doGet(ApiUrls.productInvestDetailProjectListUrl(mRefreshPage, investmentId), Integer.valueOf(1));
    }

    @Override
    public void onHttpClientStart(String s, Object o) {

    }

    @Override
    public void onHttpClientTimeOut(String s, Object o) {

    }

    @Override
    public void onHttpClient404(String s, Object o) {

    }

    @Override
    public void onHttpClientSuccess(String s, Object o, String response) {
        // A reply that the quiet check rejects, or any exception below, including a host that is
        // not TreasureProjectListActivity, leaves the rows and the loading layout unchanged.
        if (AppUtils.handleApiResponseQuiet(getActivity(), response)) {
            try {
                int action = ((Integer) o).intValue();
                if (action == 1) {
                    if (regular_load_layout.getVisibility() == View.VISIBLE) {
                        regular_load_layout.setVisibility(View.GONE);
                    }
                    // Marks the page of the latest request as received, so updateList knows
                    // whether to replace or append.
                    mPageNow = mRefreshPage;
                    JSONObject dataObj = AppUtils.parseDataObject(response);
                    mMaxPage = dataObj.optInt("pages");
                    JSONArray data = dataObj.optJSONArray("list");
                    // Example: page 1 with 10 rows shows 10, and page 2 with 10 listed and 8 new
                    // shows 18. When "list" is missing, the header is not touched.
                    if (data != null) {
                        // A later page adds its rows to those already listed, which updateList keeps.
                        ((TreasureProjectListActivity) getActivity()).getTvHead().setText("分散投资到" + ((mPageNow == 1 ? 0 : mListMap.size()) + data.length()) + "个项目");
                    }
                    List<?> list = ProjectItem.parseListFromJson(data);
                    updateList(list);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onHttpclientExeception(String s, Object o) {

    }

    @Override
    public void onNoNetwork(String s, Object o) {
        // Makes the same a() then b() calls on the refresh layout as the other completion paths.
        mRefresh.a();
        mRefresh.b();
    }

    @Override
    public void onError(String s, Object o) {

    }

    @Override
    public void onResult(String s, Object o) {
        mRefresh.a();
        mRefresh.b();
    }

    /**
     * Keys and view ids are matched by index: title goes to tv_title, amount to tv_principal and
     * url to tv_url. Both arrays must keep the same length and order, and the keys must match
     * those set in convertToMap.
     */
    protected String[] getKeys() {
        return new String[]{"title", "amount", "url"};
    }

    protected int[] getIds() {
        return new int[]{R.id.tv_title, R.id.tv_principal, R.id.tv_url};
    }

    protected int getStyleId() {
        return R.layout.my_treasure_project_list_item_layout2;
    }

    protected ItemBindingAdapter createAdapter() {
        return new AgreementAdapter(getActivity(), mListMap, getStyleId(), getKeys(), getIds());
    }

    /**
     * A null list changes nothing. In both branches the adapter refresh and the end-of-list check
     * run through the handler. An empty result shows the nothing2 image in place of the rows.
     */
    private void updateList(List<?> list) {
        if (list != null) {
            if (mPageNow == 1) {
                // removeAll with the list itself as argument empties it.
                mListMap.removeAll(mListMap);
            }
            fillListMap(list);
            if (mListMap.size() > 0) {
                mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
                mRefreshImageLayout.setVisibility(View.GONE);
            } else {
                mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
                regular_load_layout.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.nothing2);
                mRefresh.a();
                mRefresh.b();
                mRefreshImageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void fillListMap(List<?> list) {
        for (Object object : list) {
            HashMap<String, Object> map = convertToMap(object, new HashMap<String, Object>());
            mListMap.add(map);
        }
    }

    private HashMap<String, Object> convertToMap(Object object, HashMap<String, Object> map) {
        // Each element must be a ProjectItem. The item itself is kept under "BEAN" next to the
        // displayed fields.
        ProjectItem item = (ProjectItem) object;
        map.put("title", item.getTitle());
        map.put("amount", item.getAmount());
        map.put("url", item.getUrl());
        map.put("BEAN", item);
        return map;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onLoadMore() {
        try {
            // mPageNow advances only when the requested page arrives. For example, with mMaxPage 3
            // and mPageNow 3, page 4 is not fetched.
            mRefreshPage = mPageNow + 1;
            // Before any reply mMaxPage is 0, so with mPageNow 1 the request for page 2 is
            // skipped.
            if (mRefreshPage <= mMaxPage) {
                onStartActivity();
            } else {
                // Only b() is called here, while the other completion paths also call a().
                mRefresh.b();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        try {
            // Page 1 makes the next successful reply replace all rows.
            mRefreshPage = 1;
            onStartActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<HashMap<String, Object>> getListData() {
        return mListMap;
    }

    public ItemBindingAdapter getAdapter() {
        return adapter;
    }

    public int getmOrderBy() {
        return mOrderBy;
    }

    public void setmOrderBy(int mOrderBy) {
        this.mOrderBy = mOrderBy;
    }

    class NoNetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jalrera.p2p.nonet")) {
                try {
                    if (mRefreshImageLayout != null && mRefreshImageLayout.getVisibility() == View.GONE) {
                        mRefreshImageLayout.setVisibility(View.VISIBLE);
                    }
                    // Empties the rows and shows the refresh image layout with the nonetwork
                    // image. updateList(null) returns without changes, so the image set just below
                    // is the one shown.
                    mListMap.removeAll(mListMap);
                    adapter.notifyDataSetChanged();
                    mRefresh.a();
                    mRefresh.b();
                    updateList(null);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.nonetwork);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created in initialise on the thread that runs onViewCreated, so handleMessage runs on that
     * thread's looper.
     */
    class RefreshHandler extends Handler {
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
                    // The end-of-list toast appears only for multi-page lists once the last page
                    // arrives: with 3 pages and page 3 received it shows, and a single-page list
                    // never shows it.
                    if ((mMaxPage != -1) && (mMaxPage == mPageNow) && (mPageNow != 1)) {
                        ToastUtil.showLoadingEnd(getActivity());
                    }
                    break;
            }

        }
    }
}
