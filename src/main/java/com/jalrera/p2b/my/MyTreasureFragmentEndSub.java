/*
 * Shows a pull-to-refresh, load-more list of the user's investments and opens
 * MyTreasureDetailActivity for a tapped row. Each page comes from productInvestListUrl with tag 1.
 * The response's "pages" sets mMaxPage, and its list is parsed into MyTreasure beans. fillMap
 * turns each bean into a map keyed by getKeys for MyTreasureAdapter, and also keeps the bean under
 * "BEAN" for clicks. mRefreshPage is the page requested, while mPageNow is the page whose response
 * arrived last, and showList uses it to replace or append. Adapter updates are posted through
 * RefreshHandler. A broadcast on the no-network action empties the list and shows a no-network
 * image.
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
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.jalrera.p2b.tools.ResponseUtils;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.MyTreasureAdapter;
import com.jalrera.p2b.bean.MyTreasure;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyTreasureFragmentEndSub extends Fragment implements AdapterView.OnItemClickListener,
        OnHttpClientListener,CanRefreshLayout.a,CanRefreshLayout.b {
    protected CanRefreshLayout mRefresh;
    private HttpManager mClient;
    /**
     * The page the next request asks for; onRefresh and onResume reset it to 1, and onLoadMore
     * sets it to mPageNow + 1.
     */
    private int mRefreshPage =1;
    /**
     * Copied from mRefreshPage only when a tag-1 response succeeds, so a failed request leaves
     * paging where it was.
     */
    private int mPageNow=1;
    private  View mView;
    private ImageView imageView;
    private TextView mTextView;
    private LinearLayout mRefreshImageLayout;
    private LinearLayout regular_load_layout;
    protected ListView mPullRefreshListView;
    protected List<HashMap<String, Object>> mListMap;
    protected ItemBindingAdapter adapter;
    private NetworkReceiver mReceiver;
    /**
     * Stays 0 until the first response, so onLoadMore sends nothing before then, because 1 < 0 is
     * false.
     */
    private int mMaxPage;
    private int mOrderBy=0;
    private RefreshHandler mHandler;
    private ClassicRefreshView mFooter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {	
        mView= inflater.inflate(R.layout.simple_refresh_listview, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initialise must run first: it looks up every view and creates the client that the later
        // hooks and onResume rely on.
        super.onViewCreated(view, savedInstanceState);
        initialise();
        findViewsById();
        setViewsValue();
        setViewsOnListener();
    }


    public void initialise() {
        // If the view is created again, the receiver from the previous pass is unregistered before
        // a new one is registered, so only one receiver stays live per fragment.
        if (null != mReceiver) {
            getActivity().unregisterReceiver(mReceiver);
        }
        mReceiver = new NetworkReceiver();
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.jalrera.p2p.nonet"));
        mHandler = new RefreshHandler();
        imageView = (ImageView)mView.findViewById(R.id.pull_refresh_image);
        mTextView = (TextView)mView.findViewById(R.id.pull_refresh_image_info);
        mRefreshImageLayout = (LinearLayout) mView.findViewById(R.id.refresh_image_layout);
        mRefresh = (CanRefreshLayout) mView.findViewById(R.id.refresh);
        mFooter = (ClassicRefreshView) mView.findViewById(R.id.can_refresh_footer);
        regular_load_layout=(LinearLayout)mView.findViewById(R.id.content_loading_layout);
        mPullRefreshListView = (ListView)mView.findViewById(R.id.can_content_view);
        LayoutInflater layoutInflater= LayoutInflater.from(getActivity());
        View emptyView= layoutInflater.inflate(R.layout.nothing_layout, null);
        mPullRefreshListView.setEmptyView(emptyView);
        // The list must exist before createAdapter, which hands mListMap to MyTreasureAdapter;
        // every later change goes through this same list.
        mListMap = new ArrayList<HashMap<String, Object>>();
        adapter = createAdapter();
        mRefresh.setHeaderHeight(((int) getResources().getDimension(R.dimen.pull_refresh_min_height)));
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnItemClickListener(this);
        mClient=new HttpManager(getActivity());
        mClient.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the loading layout and refetches page 1.
        if (regular_load_layout.getVisibility()==View.GONE){
            regular_load_layout.setVisibility(View.VISIBLE);
        }
        mRefreshPage=1;
        onStartActivity();
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in initialise.
        if (null != mReceiver) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
    @SuppressWarnings("WeakerAccess")
    public void findViewsById() {
    }

    @SuppressWarnings("WeakerAccess")
    public void   setViewsValue() {
    }

    @SuppressWarnings("WeakerAccess")
    public void   setViewsOnListener() {
    }

    @SuppressWarnings("WeakerAccess")
    public void   onStartActivity() {
        // Tag 1 is the only tag onHttpClientSuccess handles.
        String url= ApiUrls.productInvestListUrl(mRefreshPage,1);
        mClient.doGet(url, 1);
    }

    @Override
    public void onHttpClientStart(String result, Object tag) {

    }

    @Override
    public void onHttpClientTimeOut(String result, Object tag) {

    }

    @Override
    public void onHttpClient404(String result, Object tag) {

    }

    @Override
    public void onHttpClientSuccess(String result, Object requestTag, String response) {
        // Only responses that pass handleApiResponseQuiet are used. Parse exceptions are
        // swallowed, which leaves the list and page counters as they were.
        if (AppUtils.handleApiResponseQuiet(getActivity(), response)) {
            try {
                int tag = (Integer) requestTag;
                if (tag==1){
                    if (regular_load_layout.getVisibility()== View.VISIBLE){
                        regular_load_layout.setVisibility(View.GONE);
                    }
                    // The page is recorded before showList runs, because showList clears the list
                    // only when mPageNow is 1.
                    mPageNow=mRefreshPage;
                    JSONObject data=AppUtils.parseDataObject(response);
                    mMaxPage=data.optInt("pages");
                    List<MyTreasure> list=MyTreasure.parseList(data.optJSONArray("list"), 1);
                    showList(list);
                }
            }catch (Exception e){

            }
        }
    }

    @Override
    public void onHttpclientExeception(String result, Object tag) {

    }

    @Override
    public void onNoNetwork(String result, Object tag) {
        mRefresh.a();
        mRefresh.b();
    }

    @Override
    public void onError(String result, Object tag) {

    }

    @Override
    public void onResult(String result, Object tag) {
        mRefresh.a();
        mRefresh.b();

    }

    protected String[] getKeys() {
        return new String[] { "title", "amount", "interestAmount", "annualized","endDate"};
    }

    protected int[] getIds() {
        return new int[] { R.id.tv_title, R.id.tv_principal, R.id.tv_income, R.id.tv_annualized,R.id.tv_deadline };
    }

    @SuppressWarnings("SameReturnValue")
    protected int getStyleId() {
        return R.layout.my_treasure_project_list_item_layout_end;
    }


    protected ItemBindingAdapter createAdapter() {
        return new MyTreasureAdapter(getActivity(), mListMap,getStyleId(), getKeys(), getIds());
    }

    class NetworkReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // A drop in connection clears the rows and refreshes the adapter at once. It then
            // shows the no-network image with empty text over the list.
            if (action.equals("com.jalrera.p2p.nonet")){
                try {
                    if (null!=mRefreshImageLayout&&mRefreshImageLayout.getVisibility()==View.GONE){
                        mRefreshImageLayout.setVisibility(View.VISIBLE);
                    }
                    // Removing the list from itself empties it.
                    mListMap.removeAll(mListMap);
                    adapter.notifyDataSetChanged();
                    mRefresh.a();
                    mRefresh.b();
                    showList(null);
                    if (null!=imageView){
                        imageView.setImageResource(R.drawable.nonetwork);
                        mTextView.setText("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null list is ignored. Page 1 replaces the rows, and later pages append: page 1 with 10
     * beans then page 2 with 10 leaves 20 rows. If no rows remain after adding, the "nothing here"
     * image and text are shown.
     */
    private void showList(List<?> items){
        if (items != null) {
            if (mPageNow == 1) {
                mListMap.removeAll(mListMap);
            }
            addItems(items);
            if (mListMap.size()>0){
                mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
                mRefreshImageLayout.setVisibility(View.GONE);
            }else{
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

    private void addItems(List<?> items) {
        for (Object object:items){
            mListMap.add(fillMap(object, new HashMap<String, Object>()));
        }
    }

    /**
     * Only the getKeys entries are bound to views. "BEAN" rides along so onItemClick can hand the
     * whole bean to the detail screen.
     */
    private HashMap<String, Object> fillMap(Object object, HashMap<String, Object> map) {
        MyTreasure myTreasure=(MyTreasure)object;
        map.put("title",myTreasure.getName());
        map.put("amount",myTreasure.getAmount()+"元");
        map.put("interestAmount",myTreasure.getIncome()+"元");
        map.put("annualized", ResponseUtils.formatNumber(myTreasure.getAnnualizedMin()*100)+"%");
        map.put("endDate",AppUtils.formatDate(myTreasure.getTime()));
        map.put("BEAN",myTreasure);
        return map;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The bean stored by fillMap is passed under "BEAN", which MyTreasureDetailActivity reads
        // in initialise, along with type 1.
        MyTreasure myTreasure= (MyTreasure) mListMap.get((int) l).get("BEAN");
        Intent intent=new Intent(getActivity(),MyTreasureDetailActivity.class);
        intent.putExtra("BEAN",myTreasure);
        intent.putExtra(AppConstants.TYPE_KEY,1);
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        try {
            // mPageNow advances only when a response arrives. For example, with mMaxPage 3,
            // mPageNow 2 requests page 3, while mPageNow 3 sends nothing.
            if (mPageNow<mMaxPage) {
                // Because mPageNow changes only in the success callback, a second load-more before
                // the reply arrives asks for the same page again.
                mRefreshPage=mPageNow+1;
                onStartActivity();
            }else{
                mRefresh.b();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        try {
            // Resetting to page 1 makes the response replace the whole list instead of appending.
            mRefreshPage=1;
            onStartActivity();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public List<HashMap<String, Object>> getListData(){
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

    /**
     * Updates the list through a Handler message instead of calling the adapter directly from
     * showList.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IWhat.MESSAGE_REFRESH_LISTVIEW:
                    if (regular_load_layout.getVisibility()== View.VISIBLE){
                        regular_load_layout.setVisibility(View.GONE);
                    }
                    mRefresh.a();
                    mRefresh.b();
                    adapter.notifyDataSetChanged();
                    // The end-of-list toast appears only once the last page past the first has
                    // arrived. With mMaxPage 3, it shows when mPageNow reaches 3; with a single
                    // page it never shows.
                    if (mMaxPage != -1 && (mMaxPage == mPageNow)&&mPageNow!=1) {
                        ToastUtil.showLoadingEnd(getActivity());
                    }
                    break;
            }
        }
    }

}
