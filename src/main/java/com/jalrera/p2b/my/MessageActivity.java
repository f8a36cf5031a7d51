/*
 * Shows the user's messages in a pull-to-refresh list whose loading and paging come from the
 * parent class. getUrl, onHttpSuccess and createMapData turn each response into MyMessage beans
 * and row maps keyed IMAGE, NAME, TIME, MESSAGE and BEAN. Tapping an unread row marks it read
 * locally, posts the change and toggles the row's expand flag. A long press asks to delete a
 * message, and the title-bar menu marks all messages read. Three HttpManager instances keep these
 * requests apart, and OnMessageListener handles the delete and mark-all responses by the type of
 * their tag.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.activity.XRefreshListViewByNetWorkView;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.common.JsonTools;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.TitleBar;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.adapter.MessageListAdapter;
import com.jalrera.p2b.bean.MyMessage;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.TitleBarFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人消息
 */
public class MessageActivity extends XRefreshListViewByNetWorkView implements
		OnItemLongClickListener {

	private HttpManager mUpdateClient;
	/**
	 * Delete requests carry the MyMessage itself as tag so the response can find the matching row.
	 */
	private HttpManager mDeleteClient;
	/**
	 * Its requests carry tag 1, which OnMessageListener reads as mark-all-read.
	 */
	private HttpManager mMarkAllAsRead;
	private ConfirmDialog mDialog;

	@Override
	public int setContentViewId() {
		return R.layout.simple_top_refresh_listview;
	}

	@Override
	public void initialise() {
		super.initialise();

		mUpdateClient = new HttpManager(this);
		mDeleteClient = new HttpManager(this);
		mMarkAllAsRead = new HttpManager(this);
	}

	@Override
	protected String[] getKeys() {
		// Keys and ids pair by position: IMAGE to message_image, NAME to message_title, TIME to
		// message_time, MESSAGE to message_info.
		return new String[] { "IMAGE", "NAME", "TIME", "MESSAGE" };
	}

	@Override
	protected int[] getIds() {
		return new int[] { R.id.message_image, R.id.message_title,
				R.id.message_time, R.id.message_info };
	}

	@Override
	protected int getStyleId() {
		return R.layout.style_my_message;
	}

	@Override
	protected String getUrl() {
		return ApiUrls.messageListUrl();
	}

	@Override
	public List<?> onHttpSuccess(String url, Object tag, String response) {

		List<MyMessage> mMessageList = new ArrayList<MyMessage>();

		try {
			if (AppUtils.handleApiResponse(this, response)) {
				JSONObject object = AppUtils.parseDataObject(response);
				JSONArray array = object.optJSONArray("list");

				for (int i = 0; i < array.length(); i++) {
					// Each list element becomes one MyMessage bean, in server order.
					MyMessage myMessage = (MyMessage) JsonTools.JSONObjectToJAVABean(
							MyMessage.class, array.optJSONObject(i));
					mMessageList.add(myMessage);
				}
				// The page count from the same data object sets how far the parent may page.
				setMaxPage(object.optInt("pages"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A rejected response gives an empty list; a failure partway through returns the beans
		// parsed so far.
		return mMessageList;
	}

	@Override
	protected ItemBindingAdapter createAdapter() {
		return new MessageListAdapter(this, mListMap, getStyleId(), keys, ids);
	}

	@Override
	protected HashMap<String, Object> createMapData(Object item,
			HashMap<String, Object> map) {
		MyMessage message = (MyMessage) item;
		// NAME holds the numeric status rather than a title; onListViewItemClick sets it to 1 when
		// a message is marked read.
		map.put("NAME", message.getStatus());

		map.put("TIME", message.getTime());
		map.put("MESSAGE", message.getContent());

		// Status 1 means read and stores 0 in place of a drawable id; any other status shows the
		// unread drawable.
		if (message.getStatus() == 1) {
			// 已读
			map.put("IMAGE", 0);
		} else {
			// 未读
			map.put("IMAGE", R.drawable.unread_red);
		}

		// 不展开
		map.put(AppConstants.CLICK_KEY, 2);

		// BEAN keeps the bean in the row map so the click, long-press and delete handlers can
		// reach it.
		map.put("BEAN", message);

		return map;
	}

	@Override
	protected void showEmptyText(int viewResId, TextView textView) {
		textView.setText("什么东西都没有耶!");
	}

	@Override
	public void findViewsById() {
	}

	@Override
	public void setViewsValue() {
	}

	@Override
	public void setViewsOnListener() {
	}

	@Override
	public void onStartActivity() {
	}

	@Override
	protected void refreshByTop() throws Exception {
	}

	@Override
	protected void refreshByBottom() throws Exception {

	}

	@Override
	protected void onListViewItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long position) {
		// The row id passed as position is used directly as the index into mListMap.
		HashMap<String, Object> map = mListMap.get((int) position);
		final MyMessage message = (MyMessage) map.get("BEAN");

		// 更新服务器状态
		if (message.getStatus() == 0) {
			// The bean and row map change before the server answers, so the unread image goes at
			// once; only status 0 triggers this, so an already read row sends nothing.
			message.setStatus(1);
			map.put("IMAGE", 0);
			map.put("NAME", 1);

			mUpdateClient.setMethod(HttpManager.POST_METHOD);
			mUpdateClient.setUrl(ApiUrls.messageUpdatePage);
			mUpdateClient.createParams();
			mUpdateClient.addParam("id", message.getId() + "");
			mUpdateClient.addParam("status", 1 + "");
			mUpdateClient.addParam("token", UserSession.token);
			mUpdateClient.addParam("appVersion", AppUtils.appVersion);
			mUpdateClient.addParam("type", "1");
			mUpdateClient.doPost();

			adapter.notifyDataSetChanged();
		}
		// CLICK_KEY flips between 2 and 1 on every tap, and rows start at 2 from createMapData.
		if ((Integer) map.get(AppConstants.CLICK_KEY) == 2) {
			map.put(AppConstants.CLICK_KEY, 1);
		} else {
			map.put(AppConstants.CLICK_KEY, 2);
		}

		// This second notify also covers taps on read rows, where only the expand flag changed.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBar bar = TitleBarFactory.createBlueTitleBar(this, "个人消息");
		bar.setRightMenuText("全部已读");
		bar.showRightMenu();
		bar.setRightClickListener(new TitleBar.OnMenuClickListener() {

			@Override
			public void onMenuClick() {
				// 全部已读
				mMarkAllAsRead.setMethod(HttpManager.POST_METHOD);
				mMarkAllAsRead.setUrl("https://app.lending.example/message/allUpdate");
				mMarkAllAsRead.createParams();
				mMarkAllAsRead.setTag(1);
				mMarkAllAsRead.addParam("token", UserSession.token);
				mMarkAllAsRead.addParam("type", "1");
				mMarkAllAsRead.addParam("appVersion", AppUtils.appVersion);
				mMarkAllAsRead.doPost();
				
			}
		});

		if (pull_refresh_list_layout != null)
			pull_refresh_list_layout.setBackgroundColor(getResources()
					.getColor(R.color.white));

		OnMessageListener listener = new OnMessageListener();

		// Delete and mark-all share one listener, which tells them apart by the tag's type.
		mDeleteClient.setListener(listener);
		mMarkAllAsRead.setListener(listener);

		mPullRefreshListView.setOnItemLongClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if (mDialog == null) {
			mDialog = ConfirmDialog.create(this);
		}
		// As in onListViewItemClick, the row id is used as the list index.
		HashMap<String, Object> map = mListMap.get((int) arg3);
		final MyMessage message = (MyMessage) map.get("BEAN");

		mDialog.setTitle("是否删除 : " + message.getTitle());
		mDialog.setMessage(message.getContent());
		mDialog.setCancelText("取消");
		mDialog.setConfirmText("删除");
		// The listener is replaced on every long press, so the reused dialog always deletes the
		// message last pressed; it posts status 2 to the same update URL used for marking read.
		mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

			@Override
			public void onConfirm() {
				mDeleteClient.setMethod(HttpManager.POST_METHOD);
				mDeleteClient.setUrl(ApiUrls.messageUpdatePage);
				mDeleteClient.setTag(message);
				mDeleteClient.createParams();
				mDeleteClient.addParam("id", message.getId() + "");
				mDeleteClient.addParam("status", 2 + "");
				mDeleteClient.addParam("token", UserSession.token);
				mDeleteClient.addParam("appVersion", AppUtils.appVersion);
				mDeleteClient.doPost();
			}
		});
		mDialog.show();
		return true;
	}

	class OnMessageListener implements OnHttpClientListener {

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
			// 处理删除和全部已读回调
			if (AppUtils.handleApiResponse(MessageActivity.this, response)) {
				// Removes the first row whose bean id matches the deleted message, then stops
				// scanning.
				if (tag instanceof MyMessage) {
					MyMessage message = (MyMessage) tag;

					for (int i = 0; i < mListMap.size(); i++) {
						HashMap<String, Object> map = mListMap.get(i);
						MyMessage msg = (MyMessage) map
								.get("BEAN");
						if (msg.getId() == message.getId()) {
							mListMap.remove(i);
							break;
						}
					}
					adapter.notifyDataSetChanged();
					
				} else if (tag instanceof Integer) {
					if((Integer)tag == 1){
						//mark all as read
						sendBroadcast(new Intent("com.jalrera.p2b.update_all"));
						// After mark-all succeeds, receivers of update_all are told, the list
						// reloads from the server, and the server's message is shown; a failure to
						// parse that message only prints.
						onRefresh();
						try {
							String msg = AppUtils.parseMessage(response);
							ToastUtil.showShortToast(MessageActivity.this, msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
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
