/*
 * Loads one list of activities from the network and shows each as a row with image, state icon,
 * title, start date and description. getUrl supplies the request address, and onHttpSuccess parses
 * the reply into ActivityList beans. createMapData turns each bean into a row map, which
 * ImageAdapter binds using the parallel getKeys and getIds arrays. Tapping a row opens its link in
 * MBrowserview.
 */
package com.jalrera.p2b.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.common.JsonTools;
import com.synero.tools.viewpager.ISimpleViewPagerByRefreshViewOnNetwork;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.ImageAdapter;
import com.jalrera.p2b.bean.ActivityList;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.UserSession;
import com.jalrera.p2b.view.MBrowserview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ActivityListFragment extends ISimpleViewPagerByRefreshViewOnNetwork {

    private int mPosition = 0;

    /**
     * Android needs a public no-argument constructor to recreate a fragment; an instance built
     * this way keeps mPosition 0.
     */
    public ActivityListFragment() {
    }

    public ActivityListFragment(int StartPosition, int layoutId, Context context) {
        super(StartPosition, layoutId, context);
        mPosition = StartPosition;
    }

    @Override
    public String getUrl() {
        // Position 0 asks for activityListUrl(1); every other position asks for
        // activityListUrl(0).
        return mPosition == 0 ? ApiUrls.activityListUrl(1) : ApiUrls.activityListUrl(0) ;
    }

    @Override
    public Object getHttpObject() {
        return 0;
    }

    @Override
    public String[] getKeys() {
        // Keys and ids pair up by index, so IMAGE goes to activity_image and DESCRIPT to
        // activity_descript; reordering one array without the other binds values to the wrong
        // views.
        return new String[]{"IMAGE", "STATE", "TITLE", "DATE", "DESCRIPT"};
    }

    @Override
    public int[] getIds() {
        return new int[]{R.id.activity_image, R.id.activity_state, R.id.activity_title, R.id.activity_date,
                R.id.activity_descript};
    }

    @Override
    public int getStyleId() {
        return R.layout.style_activity_list;
    }

    @Override
    protected ItemBindingAdapter createAdapter() {
        return new ImageAdapter(mContext, mListMap, getStyleId(), keys, ids);
    }

    @Override
    public int getListViewId() {
        return 0;
    }

    @Override
    protected boolean onStartHttpClient() {
        return false;
    }

    @Override
    protected void onListViewItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row id l, not the position i, indexes mListMap; the BEAN entry stored by
        // createMapData supplies the link.
        HashMap<String, Object> objectHashMap = mListMap.get((int) l);
        ActivityList bean = (ActivityList) objectHashMap.get("BEAN");

        // A link that is empty or the literal text null opens nothing.
        if (!TextUtils.isEmpty(bean.getLink()) && !"null".equals(bean.getLink())) {
            startActivity(new Intent(mContext, MBrowserview.class).putExtra("URL", bean.getLink()));
        }
    }

    @Override
    public void showEmptyText(int STATE, TextView tv) {
        tv.setText("什么东西都没有耶!");
    }

    @Override
    protected HashMap<String, Object> createMapData(Object o, HashMap<String, Object> dataMap) {
        ActivityList item = (ActivityList) o;
        dataMap.put("IMAGE", item.getPath());
        // Status 1 shows the start icon; any other value, including 0, shows the end icon.
        if (item.getStatus() == 1) {
            dataMap.put("STATE", R.drawable.icon_start);
        } else {
            dataMap.put("STATE", R.drawable.icon_end);
        }
        dataMap.put("TITLE", item.getTitle());
        dataMap.put("DATE", formatDate(item.getStartTime()));
        dataMap.put("DESCRIPT", item.getDescript());
        // BEAN is not in getKeys, so it is never bound to a view; it stays in the map only for the
        // click handler.
        dataMap.put("BEAN", item);
        return dataMap;
    }

    @Override
    protected void refreshByTop() throws Exception {

    }

    @Override
    protected void refreshByBottom() throws Exception {

    }

    @Override
    public List<?> onHttpSuccess(String requestUrl, Object object, String result) {
        List<ActivityList> models=new ArrayList<ActivityList>();
        // A reply rejected by handleApiResponseQuiet yields an empty list. If list is absent,
        // optJSONArray returns null and length() throws; the catch then returns the beans parsed
        // so far and skips setMaxPage.
        if (UserSession.handleApiResponseQuiet(mContext, result)) {
            try {
                JSONObject json = UserSession.parseDataObject(result);
                JSONArray jsonArray = json.optJSONArray("list");
                int page = json.optInt("page");
                int pages = json.optInt("pages");
                for (int i = 0; i < jsonArray.length(); i++) {
                	ActivityList news = (ActivityList) JsonTools.JSONObjectToJAVABean(ActivityList.class, jsonArray.optJSONObject(i));
                    models.add(news);
                }
                setMaxPage(pages);
            }catch (Exception e) {
            	e.printStackTrace();
			}
        }
        return models;
    }

    private String formatDate(long time) {
        // Formats epoch milliseconds in the device's default time zone; the month is not
        // zero-padded but the day is, so month 3, day 5 prints as -3-05 after the year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-dd");
        return format.format(new Date(time));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
