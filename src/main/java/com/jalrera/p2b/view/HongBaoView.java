/*
 * Lists red packets of one kind, chosen by state at construction (0 interest, 1 cash), on tabs
 * given by the inherited position field. getUrl builds the request from state and position.
 * onHttpSuccess parses the "rateCoupon" array into RedPacket objects and keeps them in mList.
 * createMapData turns each packet into row values for getKeys and getIds. On tab 0 a tap opens a
 * confirm dialog that posts a use request, and UseLinstener then removes that row from mList and
 * refreshes the list.
 */
package com.jalrera.p2b.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.viewpager.ISimpleViewPagerByRefreshViewOnNetwork;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.RedPacket;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包基础页面实现类
 */
@SuppressLint("ValidFragment")
public class HongBaoView extends ISimpleViewPagerByRefreshViewOnNetwork {
    public static final int LiXi = 0;
    public static final int XianJin = 1;

    private static final int INTEREST_STATE = 0;
    private static final int CASH_STATE = 1;

    /**
     * Any value other than 0 takes the cash path in the dialog text, the empty text and the row
     * mapping; getUrl tests for exactly 1.
     */
    private int state;

    private HttpManager mUseClient;

    private ConfirmDialog mDialog;

    /**
     * The last list accepted by onHttpSuccess; the use handler removes entries from it by index.
     */
    private List<RedPacket> mList;

    public HongBaoView(int resourceLayoutId, int listViewId, Context context, int state) {
        super(resourceLayoutId, listViewId, context);
        this.state = state;
    }
    
    /**
     * Leaves state at 0, so such an instance behaves as an interest view.
     */
    public HongBaoView(){
    	
    }

    @Override
    public Object getHttpObject() {

        return 0;
    }


    @Override
    public String getUrl() {
        if (state == 1) {

            // This changes the inherited position field itself, so after the cash view requests
            // tab 1 the field reads 2 for later code as well.
            if (position == 1) {
                position = 2;// 现金红包的第二页按状态 2 请求
            }
        }

        return ApiUrls.hongbaoListUrl(state, position);
    }

    @Override
    public String[] getKeys() {
        // Five keys paired index by index with the five ids from getIds; createMapData fills the
        // same keys.
        return new String[]{
                AppConstants.MONEY_KEY,"IMAGE",
                AppConstants.START_KEY, AppConstants.END_KEY,
                "NAME",

        };

    }

    @Override
    public int[] getIds() {
        return new int[]{
        		R.id.red_money,R.id.red_image,R.id.red_time1,R.id.red_time2,R.id.red_text
        };
    }

    @Override
    public int getStyleId() {
        return R.layout.style_red_packet;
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
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, final long id) {

        // Only the first tab (unused packets, per the comment in createMapData) reacts to taps.
        if (this.position == 0) {

            if (mDialog == null) {
                // Created once and reused; title, message, buttons and listener are reset on every
                // tap.
                mDialog = ConfirmDialog.create(mContext);
            }

           // The row id, cast to int, is used as an index into mListMap, and the packet is read
           // from the "BEAN" entry that createMapData stores.
           final RedPacket mPacket = (RedPacket) mListMap.get((int)id).get("BEAN");
            mDialog.setTitle("\u4f7f\u7528\u7ea2\u5305");
            String money = "\uffe5" + AppUtils.formatGroupedMoney(mPacket.getAmount());
            String message = "";
            if (state == INTEREST_STATE) {
                message = "\u662f\u5426\u4f7f\u7528"+money+"\u5143\u7684\u5229\u606f\u7ea2\u5305?";
            } else {
                message = "\u662f\u5426\u4f7f\u7528"+money+"\u5143\u7684\u73b0\u91d1\u7ea2\u5305?";
            }
            mDialog.setMessage(message);
            mDialog.setCancelText("\u53d6\u6d88");
            mDialog.setConfirmText("\u4f7f\u7528");
            
            // Each tap replaces the listener, so confirming always acts on the packet and id of
            // the most recently tapped row.
            mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {

                    // The client and its UseLinstener are created once and reused for later use
                    // requests.
                    if (mUseClient == null) {
                        mUseClient = new HttpManager(mContext);
                        mUseClient.setListener(new UseLinstener());
                    }
                    mUseClient.setMethod(HttpManager.POST_METHOD);
                    mUseClient.setUrl(ApiUrls.hongbaoUsePage);
                    mUseClient.createParams();
                    // The row index travels as the tag, so UseLinstener knows which entry to
                    // remove.
                    mUseClient.setTag((int) id);
                    mUseClient.setTargetView(mPullRefreshListView);
                    mUseClient.addParam("appVersion", AppUtils.appVersion);
                    mUseClient.addParam("token", UserSession.token);
                    mUseClient.addParam("id", "" + mPacket.getId());
                    mUseClient.doPost();
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }
    }

    @Override
    public void showEmptyText(int position, TextView tv) {
        if (state == INTEREST_STATE) {
            tv.setText("\u60a8\u76ee\u524d\u6ca1\u6709\u5229\u606f\u7ea2\u5305");
        } else {
            tv.setText("\u60a8\u76ee\u524d\u6ca1\u6709\u73b0\u91d1\u7ea2\u5305");
        }
    }

    @Override
    protected HashMap<String, Object> createMapData(Object object, HashMap<String, Object> map) {
		/*position: 0未使用 1已使用 2已过期*/
        RedPacket mPacket = (RedPacket) object;
        map.put(AppConstants.MONEY_KEY, "" +  AppUtils.formatGroupedMoney(mPacket.getAmount()));
        // Interest rows vary their image and time labels by tab; tab 1 shows the use time instead
        // of the send time.
        if (state == 0) {
            map.put("NAME","\u5229\u606f\u7ea2\u5305");
            if (position == 0) {
                map.put("IMAGE", R.drawable.icon_redpacket);
                map.put(AppConstants.START_KEY, "\u83b7\u5f97\u65f6\u95f4: " + mPacket.getSendTime());
                map.put(AppConstants.END_KEY, "\u5230\u671f\u65f6\u95f4: " + mPacket.getExpireTime());
            } else if (position == 1) {
                map.put("IMAGE", R.drawable.icon_redpacket);
                map.put(AppConstants.START_KEY, "\u4f7f\u7528\u65f6\u95f4: " + mPacket.getUseTime());
                map.put(AppConstants.END_KEY, "\u6709\u6548\u671f\u81f3: " + mPacket.getExpireTime());
            } else {
                map.put(AppConstants.START_KEY, "\u83b7\u5f97\u65f6\u95f4: " + mPacket.getSendTime());
                map.put("IMAGE", R.drawable.icon_redpacket_due);
                map.put(AppConstants.END_KEY, "\u5230\u671f\u65f6\u95f4: " + mPacket.getExpireTime());
            }
        } else {
            map.put("NAME","\u73b0\u91d1\u7ea2\u5305");
            map.put(AppConstants.START_KEY, "\u83b7\u5f97\u65f6\u95f4: " + mPacket.getSendTime());
            map.put(AppConstants.END_KEY, "\u5230\u671f\u65f6\u95f4: " + mPacket.getExpireTime());
            // Cash rows set IMAGE only for tabs 0 and 2; for any other position the map has no
            // IMAGE entry.
            if (position == 0) {
            	map.put("IMAGE", R.drawable.icon_redpacket);
            } else if (position == 2) {
            	map.put("IMAGE", R.drawable.icon_redpacket_due);
            }
        }
        // Stores the packet so onListViewItemClick can read it back from the row map.
        map.put("BEAN",mPacket);
        return map;


    }

    @Override
    protected void refreshByTop() throws Exception {

    }

    @Override
    protected void refreshByBottom() throws Exception {

    }

    @Override
    public List<?> onHttpSuccess(String url, Object tag, String response) {

        // Starts empty, so a rejected response or a parse failure returns an empty list, not null;
        // mList and the page count change only on success.
        List<RedPacket> mRedPackets = new ArrayList<RedPacket>();
        try {
            if (AppUtils.handleApiResponse(mContext, response)) {
                JSONObject jsonObject = AppUtils.parseDataObject(response);
                // Both packet kinds read the "rateCoupon" array.
                JSONArray array = jsonObject.optJSONArray("rateCoupon");
                mRedPackets = RedPacket.jsonArrayToList(array);
                mList = mRedPackets;
                setMaxPage(jsonObject.optInt("pages"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mRedPackets;
    }

    class UseLinstener implements OnHttpClientListener {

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


            try {
                if (AppUtils.handleApiResponseWithMessage(mContext, response)) {
                    ToastUtil.showShortToast(mContext, "\u7ea2\u5305\u4f7f\u7528\u6210\u529f");
                    // Unboxing to int selects List.remove(int), which removes by index rather than
                    // searching for an equal object.
                    int position = (Integer) tag;
                    mList.remove(position);
                    // Redraws from mList after the removal, so the used packet disappears without
                    // a new request.
                    refreshListView(mList);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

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
