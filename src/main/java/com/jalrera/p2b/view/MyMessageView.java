/*
 * Lists the user's messages in a refreshable pager page fed from the message-list URL.
 * onHttpSuccess parses each response page into MyMessage beans, and createMapData turns each bean
 * into a row map that MapListAdapter binds through the matching keys and ids arrays. A tap on an
 * unread message posts status 1 to mark it read. A long press opens a confirm dialog whose confirm
 * posts status 2. OnMessageListener then removes that message's row once the server reports
 * success. onStartActivity must run before any tap or long press, since it creates both HTTP
 * clients and registers the long-click listener.
 */
package com.jalrera.p2b.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.synero.tools.adapter.MapListAdapter;
import com.synero.tools.common.JsonTools;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.viewpager.ISimpleViewPagerByRefreshViewOnNetwork;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.MyMessage;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.ConfirmDialog.ConfirmListener;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.ResponseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心列表
 * 
 */
@SuppressLint("ValidFragment")
public class MyMessageView extends ISimpleViewPagerByRefreshViewOnNetwork 
implements OnItemLongClickListener {
	// 标记已读
	private HttpManager mUpdateClient;
	// 删除
	private HttpManager mDeleteClient;
	/**
	 * Created on the first long press and reused afterwards; each long press replaces its title,
	 * message and confirm listener.
	 */
	private ConfirmDialog mDialog;
	
	public MyMessageView(int pos, int viewType, Context context) {
		super(pos, viewType, context);
	}

	@Override
	public void onStartActivity() {
		mUpdateClient = new HttpManager(mContext);
		mDeleteClient = new HttpManager(mContext);
		// Only the delete client gets a listener, so a mark-read reply is never handled here.
		mDeleteClient.setListener(new OnMessageListener());
		((ListView)(mPullRefreshListView)).setOnItemLongClickListener(this);
		mDeleteClient.setTargetView(mPullRefreshListView);
	}

	@Override
	public String getUrl() {
		return ApiUrls.messageListUrl();
	}

	@Override
	public String[] getKeys() {
		return new String[] {"IMAGE", "NAME", "TIME", "MESSAGE"};
	}

	@Override
	public int[] getIds() {
		return new int[] {R.id.message_image, R.id.message_name, R.id.message_time, R.id.message_info};
	}

	@Override
	public int getStyleId() {
		return R.layout.style_my_message;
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
	public void showEmptyText(int position, TextView textView) {
		textView.setText("什么东西都没有耶!");
	}

	@Override
	protected MapListAdapter createAdapter() {
		return new MapListAdapter(mContext, mListMap, getStyleId(), keys, ids);
	}

	@Override
	protected void onListViewItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Uses the row id as the mListMap index, whereas onItemLongClick subtracts one from
		// position.
		HashMap<String, Object> maps = mListMap.get((int) id);
		MyMessage message = (MyMessage) maps.get("BEAN");
		if (message.getStatus() == 0) {//0未读1已读2删除
			// The icon switches to the read state right away, before the server replies.
			maps.put("IMAGE", R.drawable.icon_trumpet_off);
			mUpdateClient.setMethod(HttpManager.POST_METHOD);
			mUpdateClient.setUrl(ApiUrls.messageUpdatePage);
			mUpdateClient.clearParams();
			mUpdateClient.addParam("id", ""+message.getId());
			mUpdateClient.addParam("status", "1");
			mUpdateClient.addParam("token", UserSession.token);
			mUpdateClient.addParam("appVersion", ResponseUtils.appVersion);
			mUpdateClient.doPost();
			adapter.notifyDataSetChanged();
		}
		// ITEM_STATE flips between 2 and 1 on each tap: a row starts at 2 from createMapData, the
		// first tap makes it 1 and the second makes it 2 again.
		if((Integer)maps.get(IntentKeys.ITEM_STATE) == 2){
			maps.put(IntentKeys.ITEM_STATE, 1);
		}else{
			maps.put(IntentKeys.ITEM_STATE, 2);
		}
		adapter.notifyDataSetChanged();
		
	}

	@Override
	protected HashMap<String, Object> createMapData(Object object,
			HashMap<String, Object> map) {
		MyMessage message = (MyMessage) object;
		map.put("NAME", message.getTitle());
		map.put("TIME", message.getTime());
		map.put("MESSAGE", message.getContent());
		// Only status 1 gets the read icon; status 0, or any other value, shows the unread icon.
		if (message.getStatus() == 1) {
			map.put("IMAGE", R.drawable.icon_trumpet_off);
		} else {
			map.put("IMAGE", R.drawable.icon_trumpet_on);
		}
		map.put(IntentKeys.ITEM_STATE, 2);
		// The bean is kept in the row so that clicks and deletes can get back its id, status,
		// title and content.
		map.put("BEAN", message);
		return map;
	}

	@Override
	protected void refreshByTop() throws Exception {
	}

	@Override
	protected void refreshByBottom() throws Exception {
	}

	@Override
	public List<?> onHttpSuccess(String clientTag, Object clientObj,
			String json) {
		List<MyMessage> datas = new ArrayList<MyMessage>();
		try {
			// On a failed response the list stays empty and setMaxPage is not called. If "list" is
			// missing, array is null and array.length() throws, which the catch absorbs, so an
			// empty list is returned.
			if (ResponseUtils.isSuccess(mContext, json) == true) {
				JSONObject jsonObj = ResponseUtils.getData(json);
				JSONArray array = jsonObj.optJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					MyMessage message = (MyMessage) JsonTools.JSONObjectToJAVABean(MyMessage.class, array.optJSONObject(i));
					datas.add(message);
				}
				// The server's "pages" count caps paging; a missing field gives 0.
				setMaxPage(jsonObj.optInt("pages"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	@Override
	public Object getHttpObject() {
		return null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		if (mDialog == null) {
			mDialog = ConfirmDialog.create(mContext);
		}
		// The one subtracted here maps the ListView position to the mListMap index: position 1
		// reads row 0.
		final MyMessage obj = (MyMessage) mListMap.get(position - 1).get("BEAN");
		mDialog.setTitle("是否删除 : " + obj.getTitle());
		mDialog.setMessage(obj.getContent());
		mDialog.setCancelText("取消");
		mDialog.setConfirmText("删除");
		// The listener captures this press's message, so confirming always deletes the row that
		// was last long-pressed, even though the dialog is shared.
		mDialog.setConfirmListener(new ConfirmListener() {
			
			@Override
			public void onConfirm() {
				mDeleteClient.setMethod(HttpManager.POST_METHOD);
				mDeleteClient.setUrl(ApiUrls.messageUpdatePage);
				// The message set as the tag is the one the success handler matches by id and
				// removes.
				mDeleteClient.setTag(obj);
				mDeleteClient.clearParams();
				mDeleteClient.addParam("id", ""+obj.getId());
				mDeleteClient.addParam("status", "2");
				mDeleteClient.addParam("token", UserSession.token);
				mDeleteClient.addParam("appVersion", ResponseUtils.appVersion);
				mDeleteClient.doPost();
			}
		});
		mDialog.show();
		// Returning true consumes the long press, so it does not also go on as an ordinary item
		// click.
		return true;
	}
	
	/**
	 * Handles the delete request's replies; only success is acted on, and every other callback
	 * does nothing.
	 */
	class OnMessageListener implements OnHttpClientListener {

		@Override
		public void onHttpClientStart(String clientTag, Object clientObj) {
			
		}

		@Override
		public void onHttpClientSuccess(String clientTag, Object clientObj,
				String json) {
			if (ResponseUtils.isSuccess(mContext, json) == true) {
				MyMessage message = (MyMessage) clientObj;
				// Only the first row whose bean id matches is removed. If no row matches, the list
				// stays the same but the adapter is still notified.
				for (int i = 0; i < mListMap.size(); i++) {
					HashMap<String, Object> maps = mListMap.get(i);
					MyMessage msg = (MyMessage) maps.get("BEAN");
					if (msg.getId() == message.getId()) {
						mListMap.remove(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onHttpClientTimeOut(String clientTag, Object clientObj) {
			
			
		}

		@Override
		public void onHttpclientExeception(String clientTag, Object clientObj) {
			
			
		}

		@Override
		public void onHttpClient404(String clientTag, Object clientObj) {
			
			
		}

		@Override
		public void onResult(String clientTag, Object clientObj) {
			
			
		}

		@Override
		public void onNoNetwork(String clientTag, Object clientObj) {
			
			
		}

		@Override
		public void onError(String clientTag, Object clientObj) {
			
			
		}
		
	}
}
