/*
 * Paged list of projects for one tab, shown in a ListView inside a pull-to-refresh layout. The
 * first request waits until the fragment is both created and visible, which isStart and isVisible
 * track together; after that, pull-down asks for page 1 and pull-up for the page after mPageNow.
 * Each response tagged 1 is parsed into ProjectListItem objects, flattened into key/value maps in
 * mListMap and shown through RegularListAdapter, which pairs keys with view ids by index. A
 * broadcast receiver empties the list and shows a no-network image, and MessageHandler applies the
 * adapter refresh for each non-empty page.
 */
package com.jalrera.p2b.project;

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
import com.jalrera.p2b.tools.RoundDownFormatter;
import com.synero.tools.ui.ToastUtil;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.RegularListAdapter;
import com.jalrera.p2b.bean.ProjectListItem;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegularFragment2 extends Fragment implements AdapterView.OnItemClickListener,OnHttpClientListener,CanRefreshLayout.a,CanRefreshLayout.b{
    /**
     * Rows the adapter reads. The same list object is handed to the adapter in createAdapter, so
     * it is emptied and refilled in place and never replaced.
     */
    protected List<HashMap<String, Object>> mListMap;
    protected ListView mPullRefreshListView;
    protected ItemBindingAdapter adapter;
    private MessageHandler mHandler;
    /**
     * Page being requested. mPageNow is the page last loaded: it takes this value only in
     * onHttpClientSuccess, so a failed load-more leaves mPageNow unchanged and the next pull asks
     * for the same page again.
     */
    private int mRefreshPage = 1;
    private int mPageNow = 1;
    private int mMaxPage;
    private NoNetworkReceiver mReceiver;
    private HttpManager mClient;
    protected CanRefreshLayout mRefresh;
    private ImageView imageView;
    private TextView mTextView;
    private LinearLayout mRefreshImageLayout;
    /**
     * Read from the tabType argument and sent with every list request.
     */
    private String tabType; // Tab标识
    /**
     * Mirrors the user-visible hint, which can arrive before the view exists; onViewCreated checks
     * it for that case.
     */
    protected boolean isVisible = false;
    private View mView;

    private LinearLayout regular_load_layout;
    /**
     * Guards the single lazy first load. It starts true so that a visible hint arriving before
     * onViewCreated cannot call lazyLoad while the views are still null. onViewCreated sets it to
     * false, and each path that then loads sets it back to true, so later visibility changes never
     * reload.
     */
    private boolean isStart  = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        mView = inflater.inflate(R.layout.simple_refresh_listview, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must carry a tabType string; with no arguments set, this call throws.
        tabType = getArguments().getString("tabType");
        isStart = false;
        // initialise looks up every view and creates mClient, so it must run before any load.
        initialise();
        findViewsById();
        setViewsValue();
        setViewsOnListener();


        // Covers setUserVisibleHint(true) having run before the view existed: load now that the
        // views are ready. Otherwise onVisible starts the load the first time the page is shown.
        if(isVisible){
            isStart = true;
            lazyLoad();
        }
    }

    /**
     * Shows the loading layout and requests mRefreshPage, which is 1 on first use. It needs
     * initialise to have run, since it uses regular_load_layout and mClient.
     */
    public void lazyLoad(){

        if(regular_load_layout.getVisibility() == View.GONE){
            regular_load_layout.setVisibility(View.VISIBLE);
        }

        onStartActivity();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }


    protected void onVisible() {
        //执行这个函数的时候说明Fragment可见
        if (!isStart) {
            isStart = true;
            lazyLoad();
        }

    }
    protected void onInvisible() {
        //执行这个函数的时候说明Fragment不可见

    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the activity in initialise, so it is removed from the
        // same activity here.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }



    public void initialise() {
        // initialise runs on every onViewCreated; removing the earlier receiver first keeps a
        // single registration when the view is recreated.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        mReceiver = new NoNetworkReceiver();
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.jalrera.p2p.nonet"));
        mHandler = new MessageHandler();

        mRefresh = (CanRefreshLayout) mView.findViewById(R.id.refresh);
        regular_load_layout = (LinearLayout) mView.findViewById(R.id.content_loading_layout);

        mPullRefreshListView = (ListView) mView.findViewById(R.id.can_content_view);

        mRefreshImageLayout = (LinearLayout) mView.findViewById(R.id.refresh_image_layout);

        imageView = (ImageView) mView.findViewById(R.id.pull_refresh_image);
        mTextView = (TextView) mView.findViewById(R.id.pull_refresh_image_info);

        mListMap = new ArrayList<>();
        // createAdapter passes mListMap to the adapter, so the list must exist before this call.
        adapter = createAdapter();
        mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnItemClickListener(this);
        mClient = new HttpManager(getActivity());
        // Results come back through the OnHttpClientListener callbacks below.
        mClient.setListener(this);
    }



    public void findViewsById() {
    }

    public void setViewsValue() {
    }

    public void setViewsOnListener() {

    }

    public void onStartActivity() {
        // Tag 1 marks a list request; onHttpClientSuccess ignores any other tag.
        mClient.doGet(ApiUrls.projectListUrl(mRefreshPage,tabType), 1);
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
    public void onHttpClientSuccess(String url, Object tag, String responseBody) {
        // Only a response that AppUtils.handleApiResponse accepts is used. Any exception while
        // parsing is swallowed and leaves the list as it was.
        if (AppUtils.handleApiResponse(getActivity(), responseBody)) {
            try {
                Integer type = (Integer) tag;

                if (type == 1) {

                    if(regular_load_layout.getVisibility() == View.VISIBLE){
                        regular_load_layout.setVisibility(View.GONE);
                    }


                    // The page counter only advances here. For example, load-more from page 2 sets
                    // mRefreshPage to 3, and mPageNow becomes 3 only once this response arrives.
                    mPageNow = mRefreshPage;
                    JSONArray jsonArray = AppUtils.parseDataObject(responseBody).optJSONArray("list");
                    List<ProjectListItem> datas = ProjectListItem.fromJsonArray(jsonArray);
                    showList(datas);
                }
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void onHttpclientExeception(String url, Object tag) {

    }

    @Override
    public void onNoNetwork(String url, Object tag) {
        // The same a() and b() pair on mRefresh is called in onResult, the receiver, the handler
        // and showList's empty branch.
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
     * Handles the app-wide no-network broadcast: it removes every row, makes the image layout
     * visible, and swaps in the no-network image with empty text.
     */
    class NoNetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jalrera.p2p.nonet")) {
                try {
                    if (RegularFragment2.this.mRefreshImageLayout != null && RegularFragment2.this.mRefreshImageLayout.getVisibility() == View.GONE) {
                        RegularFragment2.this.mRefreshImageLayout.setVisibility(View.VISIBLE);
                    }
                    // removeAll with the list itself empties it in place, so the adapter keeps
                    // reading the same object.
                    RegularFragment2.this.mListMap.removeAll(RegularFragment2.this.mListMap);
                    RegularFragment2.this.adapter.notifyDataSetChanged();

                    RegularFragment2.this.mRefresh.a();
                    RegularFragment2.this.mRefresh.b();


                    showList(null);
                    if(RegularFragment2.this.imageView != null){
                        RegularFragment2.this.imageView.setImageResource(R.drawable.nonetwork);
                        RegularFragment2.this.mTextView.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Refresh Handler
     */
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 更新控件
            switch (msg.what) {
                // Only this message is handled. The loading-end toast needs mMaxPage to be other
                // than -1 and equal to mPageNow, with mPageNow above 1, so it never shows on page
                // 1.
                case IWhat.MESSAGE_REFRESH_LISTVIEW:
                    mRefresh.a();
                    mRefresh.b();
                    adapter.notifyDataSetChanged();
                    if (mMaxPage != -1 && mMaxPage == mPageNow

                            && mPageNow != 1)
                        ToastUtil.showLoadingEnd(getActivity());
                    break;

            }
        }
    }

    /**
     * Map keys read for each row. Entry i pairs with view id i from getIds, so both 14-entry
     * arrays must change together.
     */
    protected String[] getKeys() {
        return new String[]{
                "title",//0
                "annualized", //1
                "rateofprogress", //2
                "ratepercent",//3
                "limitDays", //4
                "tv_plus", //5
                "plus_rate", //6
                "tv_percent", //7
                "tv_percent",//8
                "lable_unit",//9
                "lable_rate",//10
                "lable_deadline", //11
                "surplus",//12
                "buy"//13
        };
    }

    /**
     * Protected, like getKeys and getStyleId, so a subclass can bind a different row layout by
     * overriding all three.
     */
    protected int[] getIds() {
        return new int[]{
                R.id.regular_item_title,
                R.id.regular_item_annualized,
                R.id.regular_progress,
                R.id.regular_item_ratepercent,
                R.id.regular_item_limitdays,
                R.id.tv_plus,
                R.id.plus_rate,
                R.id.tv_percent,
                R.id.tv_percent2,
                R.id.regular_item_limitdays_unit,
                R.id.tv_lable_rate,
                R.id.tv_lable_deadline,
                R.id.tvSurplusAmount,
                R.id.btnBuy
        };

    }

    protected int getStyleId() {

        return R.layout.regular_project_list_item_layout;

    }


    /**
     * Called once from initialise. The adapter holds the mListMap reference, so later edits to
     * that list appear after notifyDataSetChanged.
     */
    protected ItemBindingAdapter createAdapter() {
        return new RegularListAdapter(getActivity(), mListMap,
                getStyleId(), getKeys(), getIds());
    }

    //将数据封装
    private void showList(List<?> listItems) {
        // 如果传递过来的是空
        if (listItems == null) {
            return;
        }
        // 从第一页开始的话,清空adapter
        if (mPageNow == 1) {
            // After a pull-down, mPageNow is 1, so the old rows are dropped before the new page is
            // added; on page 3 they stay and the new rows are appended.
            mListMap.removeAll(mListMap);

        }
        // 绑定Adapter
        addItems(listItems);
        // An empty page hides the loader, and shows the empty-state image and text when no rows
        // remain. A non-empty page notifies through mHandler.
        if (listItems.size() > 0) {
            //通知改变
            mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
            //如原来显示的无投资项目，那么就要切换布局
            mRefreshImageLayout.setVisibility(View.GONE);
        } else {
            //数据为空
            regular_load_layout.setVisibility(View.GONE);
            mRefresh.a();
            mRefresh.b();
            // For example, if load-more returns an empty page 3, the rows from pages 1 and 2 stay
            // and no empty image is shown.
            if (mListMap.isEmpty()) {
                imageView.setImageResource(R.drawable.nothing2);
                mTextView.setText("什么东西都没有耶!");
                //没有投资项目
                mRefreshImageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each item gets a fresh map, so no two rows share one.
     */
    private void addItems(List<?> list) {
        for (Object newItem : list) {

            HashMap<String, Object> item = new HashMap<>();
            mListMap.add(toItemMap(newItem, item));
        }
    }

    /**
     * Turns one ProjectListItem into the values keyed as in getKeys. The cast requires every
     * element to be a ProjectListItem, and the object itself is kept under BEAN for onItemClick.
     */
    private HashMap<String, Object> toItemMap(Object _item, HashMap<String, Object> item) {
        ProjectListItem listItem = (ProjectListItem) _item;
        item.put("title", listItem.getTitle());
        item.put("annualized", "" + listItem.getAnnualized());

        // The progress bar gets the rate cast to int, dropping any fraction, while ratepercent
        // keeps two decimals plus a percent sign.
        item.put("rateofprogress", (int) listItem.getRateOfProgress());
        item.put("ratepercent",
                RoundDownFormatter.getFloorFormat("0.00").format(listItem
                        .getRateOfProgress()) + "%");

        item.put("limitDays", listItem.getLimitDays());
        item.put("tv_plus", "+");
        item.put("plus_rate", "" + listItem.getIncreaseAnnualized());
        item.put("tv_percent", "%");
        item.put("tv_percent2", "%");
        item.put("lable_unit", listItem.getLable_unit());
        item.put("lable_rate", listItem.getLable_rate());
        item.put("lable_deadline", listItem.getLable_deadline());
        item.put("surplus", listItem.getLable_residue() + AppUtils.formatGroupedInt(listItem.getSurplusAmount()));
        item.put("buy", listItem.getLable_submit());
        item.put("BEAN", listItem);
        return item;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is used as the index into mListMap; this equals the row position only when the
        // adapter's getItemId returns the position.
        ProjectListItem item = (ProjectListItem) this.mListMap.get((int) id)
                .get("BEAN");
        Intent intent = new Intent(getActivity(), RegularDetailActivityNew.class);
        // The detail screen receives only the project id, under project_id.
        intent.putExtra("project_id", item.getId());
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {

        try {
            // Requests the page after mPageNow, so after page 2 this asks for page 3.
            mRefreshPage = mPageNow + 1;
            onStartActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

        try {
            // Resetting to page 1 makes showList replace the rows once the response arrives.
            mRefreshPage = 1;
            onStartActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
