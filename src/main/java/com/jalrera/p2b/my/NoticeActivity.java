/*
 * Shows a paged list of notices fetched from the notice list endpoint. Each JSON entry becomes a
 * Notice and then a row map whose keys are bound to row views by position. Tapping a row marks an
 * unread notice as read, both in its row map and with a POST, then opens the notice link in
 * MBrowserview. A title bar menu posts a mark-all-read request through mMarkAllAsRead; on a
 * successful reply tagged 1, its listener broadcasts an update, reloads the list and shows the
 * server message. mMarkAllAsRead is created in initialise and must exist before setViewsOnListener
 * and the menu tap use it.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.synero.tools.activity.XRefreshListViewByNetWorkView;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.common.JsonTools;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.TitleBar;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.Notice;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MBrowserview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告
 */
public class NoticeActivity extends XRefreshListViewByNetWorkView {
    /**
     * created lazily on the first row tap and reused for every later mark-as-read request.
     */
    private HttpManager mUpdateClient;
    /**
     * created in initialise and used only for the mark-all-read request; it is the only client
     * given OnNoticeListener.
     */
    private HttpManager mMarkAllAsRead;

    @Override
    protected String getUrl() {
        return ApiUrls.noticeListUrl();
    }

    @Override
    public List<?> onHttpSuccess(String url, Object tag, String jsonStr) {
        // any parse failure below is caught, so the caller gets the notices built before the
        // failure, or an empty list when "list" is missing; setMaxPage is then skipped and the
        // previous page count stays.
        List<Notice> notices = new ArrayList<Notice>();
        try {
            JSONObject object = AppUtils.parseDataObject(jsonStr);
            int pages = object.optInt("pages");
            JSONArray jsonArray = object.optJSONArray("list");
            for (int index = 0; index < jsonArray.length(); index++) {
                Notice notice = (Notice) JsonTools.JSONObjectToJAVABean(Notice.class,
                        jsonArray.optJSONObject(index));
                notices.add(notice);
            }
            setMaxPage(pages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notices;
    }

    @Override
    protected String[] getKeys() {
        // keys pair with getIds by index, so IMAGE fills message_image, TITLE fills
        // message_content, TIME fills message_time and ISREAD fills notice_title; reordering
        // either array breaks the binding.
        return new String[]{"IMAGE", "TITLE", "TIME", "ISREAD"};
    }

    @Override
    protected int[] getIds() {
        return new int[]{R.id.message_image, R.id.message_content, R.id.message_time, R.id.notice_title};
    }

    @Override
    protected int getStyleId() {
        return R.layout.style_message;
    }

    @Override
    protected HashMap<String, Object> createMapData(Object obj,
                                                    HashMap<String, Object> map) {
        Notice notice = (Notice) obj;
        // only a read status of exactly 1 clears the icon; any other value, not just 0, shows the
        // unread badge.
        if (notice.getReadStatus() == 1) {
            map.put("IMAGE", 0);
        } else {
            map.put("IMAGE", R.drawable.unread_red);
        }
        map.put("TITLE", notice.getTitle());
        map.put("TIME", notice.getTime());
        map.put("ISREAD", notice.getReadStatus());
        // the bean is kept in the row so a tap can recover the Notice and update it in place.
        map.put("BEAN", notice);
        return map;
    }


    @Override
    protected void refreshByTop() throws Exception {
        System.out.println(mListMap.size());
    }

    @Override
    protected void refreshByBottom() throws Exception {

    }

    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view,
                                       int position, long id) {
        // the row id is cast and used directly as the index into mListMap, so it must match the
        // row's position in that list.
        Map<String, Object> map = mListMap.get((int) id);
        if (mUpdateClient == null) {
            mUpdateClient = new HttpManager(this);
        }
        Notice notice = (Notice) map.get("BEAN");
        // only status 0 sends an update; notices already read just open their link.
        if (notice.getReadStatus() == 0) {
            // mark the notice as read locally and on the server
            notice.setReadStatus(1);
            map.put("IMAGE", 0);
            map.put("ISREAD", 1);
            mUpdateClient.setMethod(HttpManager.POST_METHOD);
            mUpdateClient.setUrl(ApiUrls.messageUpdatePage);
            mUpdateClient.createParams();
            mUpdateClient.addParam("id", notice.getId() + "");
            mUpdateClient.addParam("status", "1");
            mUpdateClient.addParam("token", UserSession.token);
            mUpdateClient.addParam("appVersion", AppUtils.appVersion);
            mUpdateClient.addParam("type", "0");
            mUpdateClient.setTag(1);
            mUpdateClient.doPost();
            // the row map was changed before the request returns, so the badge disappears at once
            // without waiting for the server.
            adapter.notifyDataSetChanged();
        }
        // opens the link the notice carries, whether or not it was just marked read.
        startActivity(new Intent(NoticeActivity.this, MBrowserview.class)
                .putExtra("URL", notice.getLink()));
    }

    @Override
    public int setContentViewId() {
        return R.layout.simple_top_refresh_listview;
    }

    @Override
    public void initialise() {
        // must run before setViewsOnListener, which dereferences this client.
        mMarkAllAsRead = new HttpManager(this);
    }

    @Override
    protected void showEmptyText(int size, TextView view) {
        view.setText("什么东西都没有耶!");
    }

    @Override
    public void findViewsById() {
    }

    @Override
    public void setViewsValue() {
    }

    @Override
    public void setViewsOnListener() {
        OnNoticeListener onNoticeListener = new OnNoticeListener();
        mMarkAllAsRead.setListener(onNoticeListener);
    }

    @Override
    public void onStartActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBar tb = TitleBarFactory.createBlueTitleBar(this, "平台公告");
        tb.setRightMenuText("全部已读");
        tb.showRightMenu();
        tb.setRightClickListener(new TitleBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                mMarkAllAsRead.setMethod(HttpManager.POST_METHOD);
                // the tag 1 set below is what OnNoticeListener checks before acting on the reply.
                mMarkAllAsRead.setUrl("https://app.notice-service.example/notice/allReadNotice");
                mMarkAllAsRead.createParams();
                mMarkAllAsRead.setTag(1);
                mMarkAllAsRead.addParam("token", UserSession.token);
                mMarkAllAsRead.addParam("type", "1");
                mMarkAllAsRead.addParam("appVersion", AppUtils.appVersion);
                mMarkAllAsRead.doPost();
            }
        });
        // the layout comes from the base class and may be absent, so the background is only set
        // when it exists.
        if (pull_refresh_list_layout != null) {
            pull_refresh_list_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        }
    }

    private class OnNoticeListener implements OnHttpClientListener {

        @Override
        public void onHttpClientStart(String url, Object tag) {

        }

        @Override
        public void onHttpClientSuccess(String url, Object tag, String jsonStr) {
            // the reply must pass handleApiResponse and carry tag 1; the cast assumes the tag is
            // an Integer, which holds for the only request using this listener.
            if (AppUtils.handleApiResponse(NoticeActivity.this, jsonStr) && (Integer) tag == 1) {
                // notifies any receiver registered for this action, then onRefresh reloads the
                // list so every badge reflects the server state.
                sendBroadcast(new Intent("com.jalrera.p2b.update_all"));
                onRefresh();
                try {
                    // a failure to read the message is caught, so the broadcast and refresh above
                    // have already happened even when no toast appears.
                    String message = AppUtils.parseMessage(jsonStr);
                    ToastUtil.showShortToast(NoticeActivity.this, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * timeouts, 404s, exceptions, no network and errors are all ignored, so a failed
         * mark-all-read leaves the list as it was.
         */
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

        }
    }
}
