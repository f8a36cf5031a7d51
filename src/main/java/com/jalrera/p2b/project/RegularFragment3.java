/*
 * Project list in a RecyclerView with pull-to-refresh, whose rows are ProjectListItem objects
 * bound directly by an anonymous adapter. onCreateView binds the views through ButterKnife, and
 * initialise wires the adapter, HTTP client and refresh listeners in onViewCreated. onResume then
 * shows the loader and requests page 1, so this order must hold. Responses tagged 1 update
 * mPageNow and go through showList, which replaces the rows for page 1 and appends later pages.
 * Timeouts, exceptions and missing network hide the loader and post the same refresh message that
 * a successful load posts.
 */
package com.jalrera.p2b.project;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.synero.tools.common.IWhat;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.canyinghao.canadapter.d;
import com.canyinghao.canadapter.f;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.ProjectListItem;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class RegularFragment3 extends Fragment implements OnHttpClientListener, CanRefreshLayout.a, CanRefreshLayout.b {


    @Bind(R.id.refresh)
    CanRefreshLayout mRefresh;
    @Bind(R.id.can_content_view)
    RecyclerView mRecycleView;
    private RefreshHandler mHandler;
    /**
     * Rows in display order. The adapter receives this list in initialise and again after every
     * append, and the click listener and divider check index into it.
     */
    protected List<ProjectListItem> mListMap;
    private com.canyinghao.canadapter.f mAdapter;
    private HttpManager mClient;
    /**
     * Page being requested. mPageNow takes this value only after a successful response, so a
     * failed load-more asks for the same page again.
     */
    private int mRefreshPage = 1;
    private int mPageNow = 1;
    private AQuery aq;
    @Bind(R.id.can_refresh_footer)
    ClassicRefreshView mFooter;
    @Bind(R.id.regular_load_layout)
    LinearLayout mLoaderLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialise();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here, before onViewCreated, because initialise uses mFooter, mRefresh
        // and mRecycleView.
        View view = inflater.inflate(R.layout.regular_refresh_recycleview, null);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onHttpClientStart(String url, Object tag) {

    }

    @Override
    public void onHttpClientTimeOut(String url, Object tag) {
        onRequestFailed();
    }

    /**
     * Shared by the timeout, exception and no-network callbacks. It hides the loader and posts the
     * refresh message, so the refresh layout gets the same handling as after a load, while the
     * rows stay as they were.
     */
    private void onRequestFailed() {
        if (mLoaderLayout.getVisibility() == View.VISIBLE) {
            mLoaderLayout.setVisibility(View.GONE);
        }
        mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
    }

    @Override
    public void onHttpClient404(String url, Object tag) {

    }

    @Override
    public void onHttpClientSuccess(String url, Object tag, String responseBody) {
        // Only responses that AppUtils.handleApiResponse accepts are read. Any exception while
        // parsing is swallowed and the list is left as is.
        if (AppUtils.handleApiResponse(getActivity(), responseBody)) {
            try {
                Integer type = (Integer) tag;

                if (type == 1) {

                    if(mLoaderLayout.getVisibility() == View.VISIBLE){
                        mLoaderLayout.setVisibility(View.GONE);
                    }


                    // mPageNow advances only here; for example, after load-more from page 1
                    // succeeds, it becomes 2.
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
        onRequestFailed();
    }

    @Override
    public void onNoNetwork(String url, Object tag) {
        onRequestFailed();
    }

    @Override
    public void onError(String url, Object tag) {

    }

    @Override
    public void onResult(String url, Object tag) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume shows the loader and fetches page 1 again, which replaces the rows.
        if(mLoaderLayout.getVisibility() == View.GONE){
            mLoaderLayout.setVisibility(View.VISIBLE);
        }
        mRefreshPage = 1;
        onStartActivity();
    }

    public void onStartActivity() {
        // Tag 1 is the only tag onHttpClientSuccess handles.
        mClient.doGet(ApiUrls.regularProjectListUrl(mRefreshPage), 1);
    }

    /**
     * Created in initialise on the main thread, so its messages run there.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by showList for every page and when a request fails.
                case IWhat.MESSAGE_REFRESH_LISTVIEW:
                    mRefresh.a();
                    mRefresh.b();
                    mAdapter.f();
                    break;

            }
        }
    }

    /**
     * null changes nothing. Page 1 clears both mListMap and the adapter before appending. An empty
     * page appends nothing but still posts the message.
     */
    private void showList(List<ProjectListItem> listItems) {
        // 如果传递过来的是空
        if (listItems == null) {
            return;
        }

        // 从第一页开始的话,清空adapter
        if (mPageNow == 1) {
            // Emptying in place keeps the same list object that appendList hands to the adapter.
            mListMap.removeAll(mListMap);
            mAdapter.g();
        }

        // Both branches post the same message. For an empty load-more page, such as page 3 after
        // pages 1 and 2, the earlier rows stay.
        if (listItems.size() > 0) {
            //通知改变
            mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
        } else {
            mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
        }

        appendList(listItems);

    }

    /**
     * 将数据通知刷新
     */
    private void appendList(List<ProjectListItem> listItems) {

        // Adds the new page, then passes the whole accumulated list to the adapter, not just the
        // new page.
        mListMap.addAll(listItems);
        mAdapter.c(mListMap);
    }


    public void initialise() {
        aq = new AQuery(getActivity());
        mHandler = new RefreshHandler();
        //初始化数据
        mListMap = new ArrayList<>();
        // Requests report back through this fragment's OnHttpClientListener methods.
        mClient = new HttpManager(getActivity());
        mClient.setListener(this);


        //设置Footer的文字
        mFooter.setPullStr("上拉加载");
        mFooter.setReleaseStr("释放加载");
        mFooter.setRefreshingStr("加载中");
        mFooter.setCompleteStr("加载完成");


        mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);


        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Row binder: each ProjectListItem fills regular_project_list_item_layout directly, with
        // colours, badges and tag backgrounds chosen by whether getIsIvest is 1.
        mAdapter = new com.canyinghao.canadapter.f<ProjectListItem>(mRecycleView, R.layout.regular_project_list_item_layout) {


            @Override
            protected void a(d holder, int position, ProjectListItem item) {
                //判断当前标是否为投标状态
                if (item.getIsIvest() == 1) {
                    holder.d(R.id.regular_item_title, getResources().getColor(R.color.black));
                    holder.a(R.id.regular_item_title, Html.fromHtml(AppUtils.identity(item.getTitle().toString())));
                } else {
                    holder.d(R.id.regular_item_title, getResources().getColor(R.color.default_text_gray));
                    holder.a(R.id.regular_item_title, (CharSequence) Html.fromHtml(item.getTitle()).toString());
                }


                holder.a(R.id.regular_item_annualized, (CharSequence) (item.getAnnualized() + ""));
                //进度
                holder.a(R.id.regular_item_ratepercent, (CharSequence) (item.getRateOfProgress() + "%"));
                //限制天数
                holder.a(R.id.regular_item_limitdays, (CharSequence) (item.getLimitDays() + "天"));
                //是否已投
                if (item.getIsIvest() == 1) {
                    //是否已投字体颜色
                    holder.d(R.id.tv_plus, getResources().getColor(R.color.default_text_orange));
                    holder.d(R.id.plus_rate, getResources().getColor(R.color.default_text_orange));
                    holder.d(R.id.tv_percent, getResources().getColor(R.color.default_text_orange));
                    //是否满标
                    holder.b(R.id.regular_item_isivest, View.GONE);
                    //年化利率
                    holder.d(R.id.regular_item_annualized, getResources().getColor(R.color.default_text_orange));
                    //限制天数
                    holder.d(R.id.regular_item_limitdays, getResources().getColor(R.color.black));
                    //是否显示加息
                    if (item.getIncreaseAnnualized() > 0.00) {
                        // Reached only when getIsIvest is 1; iv_add_rate_sate gets VISIBLE only
                        // for a positive getIncreaseAnnualized, and the other branch always passes
                        // GONE.
                        holder.b(R.id.iv_add_rate_sate, View.VISIBLE);
                    } else {
                        holder.b(R.id.iv_add_rate_sate, View.GONE);
                    }

                } else {
                    //是否已投字体颜色
                    holder.d(R.id.tv_plus, getResources().getColor(R.color.default_text_gray));
                    holder.d(R.id.plus_rate, getResources().getColor(R.color.default_text_gray));
                    holder.d(R.id.tv_percent, getResources().getColor(R.color.default_text_gray));
                    //是否满标
                    holder.h(R.id.regular_item_isivest, R.drawable.regular_project_full);
                    holder.b(R.id.regular_item_isivest, View.VISIBLE);
                    //年化利率
                    holder.d(R.id.regular_item_annualized, getResources().getColor(R.color.default_text_gray));
                    //限制天数
                    holder.d(R.id.regular_item_limitdays, getResources().getColor(R.color.default_text_gray));
                    //加息标识
                    holder.b(R.id.iv_add_rate_sate, View.GONE);

                }

                // 标题最大宽度
                int titleWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.default_left_right_margin);

                // Tags are built only when getNoob is 1 and the message list has at least one
                // entry. Each tag takes new_user_width off the title width; for example, a 1080 px
                // screen with a 40 px margin and two 100 px tags leaves 1080 - 40 - 200 = 840 px.
                if (item.getNoob() == 1 && item.getMessageList() != null && item.getMessageList().length > 0) {
                    TextView tag_text = null;
                    // 判断标签个数来算最大宽度
                    titleWidth = titleWidth - getResources().getDimensionPixelSize(R.dimen.new_user_width) * item.getMessageList().length;
                    LinearLayout tags = (LinearLayout) holder.e(R.id.layout_tags);
                    //清空控件原有的数据  若不清空则会在原有的基础上增加tag控件  导致出现多个tag
                    tags.removeAllViews();
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    //通过for循环显示标签
                    for (String msg : item.getMessageList()) {
                        tag_text = (TextView) inflater.inflate(R.layout.tag_layout,
                                null);
                        tag_text.setText(msg);
                        //判断是否全标
                        if (item.getIsIvest() == 1) {
                            // The tag background follows the same check as the title: orange when
                            // getIsIvest is 1, gray otherwise.
                            tag_text.setBackgroundResource(R.drawable.bg_menu_frame_orange_solid);
                        } else {
                            tag_text.setBackgroundResource(R.drawable.bg_menu_frame_gray_solid);
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        //标签之间留有缝隙
                        params.setMargins(getResources().getDimensionPixelSize(R.dimen.default_margin_left), 0, 0, 0);
                        tag_text.setLayoutParams(params);
                        tag_text.setVisibility(View.VISIBLE);
                        tags.addView(tag_text);
                    }
                    holder.b(R.id.layout_tags, View.VISIBLE);

                } else {
                    // Rows are recycled, so the tag container is set to GONE explicitly when this
                    // item has no tags.
                    holder.b(R.id.layout_tags, View.GONE);
                }

                TextView tv = (TextView) holder.e(R.id.regular_item_title);
                // The width is set on every bind because a recycled view may still carry the width
                // computed for another item's tag count.
                tv.setMaxWidth(titleWidth);

                // Only the last row, for example position 4 of 5 rows, gets VISIBLE for
                // regular_item_divider_last.
                if (position >= mListMap.size() - 1) {
                    holder.b(R.id.regular_item_divider_last, View.VISIBLE);
                } else {
                    holder.b(R.id.regular_item_divider_last, View.GONE);
                }

                //是否显示加息
                if (item.getIncreaseAnnualized() > 0.00) {
                    // The plus sign and rate both appear only for a positive increase; for
                    // example, 0.5 gives +0.5, and 0 hides both.
                    holder.b(R.id.tv_plus, View.VISIBLE);
                    holder.a(R.id.plus_rate, (CharSequence) (item.getIncreaseAnnualized() + ""));
                    holder.b(R.id.plus_rate, View.VISIBLE);
                } else {
                    holder.b(R.id.tv_plus, View.GONE);
                    holder.b(R.id.plus_rate, View.GONE);
                }
            }


            @Override
            protected void a(d holder) {

            }
        };

        // position indexes mListMap, which must match the list last passed to the adapter.
        mAdapter.a(new com.canyinghao.canadapter.e() {
            @Override
            public void a(ViewGroup parent, View view, int position) {
                ProjectListItem item =  mListMap.get(position);
                Intent intent = new Intent(getActivity(), RegularDetailActivityNew.class);
                intent.putExtra("project_id", item.getId());
                startActivity(intent);
            }
        });

        // The adapter receives the still-empty list before it is attached to the RecyclerView.
        mAdapter.c(mListMap);
        mRecycleView.setAdapter(mAdapter);
    }


    @Override
    public void onRefresh() {
        // The request starts 500 ms after the pull, through the refresh layout's message queue;
        // page 1 then replaces the rows.
        mRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshPage = 1;
                onStartActivity();
            }
        }, 500);


    }

    @Override
    public void onLoadMore() {
        // Load-more is delayed 500 ms, the same as refresh.
        mRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Asks for the page after mPageNow; after page 2 this asks for page 3.
                mRefreshPage = mPageNow + 1;
                onStartActivity();
            }
        }, 500);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null, so they only hold views between onCreateView and
        // this call.
        ButterKnife.unbind(this);
    }
}
