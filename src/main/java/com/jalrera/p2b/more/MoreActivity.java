/*
 * "More" tab menu of service, feedback, contact, rating, sharing, update-check and cache-clearing
 * entries. onStartActivity builds the menu, and createMapData keeps each MenuItem under "BEAN".
 * onItemClick starts the item's target class or, when there is none, acts on the item's exact
 * text, so renaming a label breaks its action. Cache clearing runs on a worker thread, reports
 * through runnables posted to a Handler made in initialise, and uses isCleaning to block a second
 * run. The update check tags its request "update"; the success callback compares versions, offers
 * a download and checks the downloaded package before installing it.
 */
package com.jalrera.p2b.more;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.activity.XListActivity;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.net.FileDownloader;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.MoreAdapter;
import com.jalrera.p2b.bean.MenuItem;
import com.jalrera.p2b.tools.ShareTools;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.TitleBarHelper;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.view.MBrowserview;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MoreActivity extends XListActivity implements OnHttpClientListener {

	/**
	 * Shown as a toast when clearing starts; built once in initialise and posted from the cleaning
	 * thread.
	 */
	private MoreActivity.CacheClearingRunnable mStartRunnable;

	private MoreActivity.CacheClearedRunnable mFinishRunnable;

	/**
	 * Created in initialise, so posts run on the looper of the thread that called it; this lets
	 * the worker thread show toasts.
	 */
	private Handler mHandler;

	/**
	 * Set before the cleaning thread starts and cleared by it when the delete ends, whether or not
	 * it succeeded; while true, taps on the clear item are ignored.
	 */
	private boolean isCleaning = false;
	
	private ShareTools mShare;

	private HttpManager mClient;
	
	private ConfirmDialog dialog;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Separator rows have empty text and no target class, so they match no branch and a tap
		// does nothing.
		HashMap<String, Object> m = mListMap.get(position);
		MenuItem menuItem = (MenuItem) m.get("BEAN");
		if (menuItem.getTargetClass() != null) {
			startActivity(new Intent(this, menuItem.getTargetClass()));
		} else {
			if (menuItem.getText().equals("鼓励一下")) {
				try {
					// Opens the store page for this package; if no app handles the market scheme,
					// the exception is swallowed and nothing happens.
					Uri uri = Uri.parse("market://details?id="
							+ getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
				}
		
			} else if (menuItem.getText().equals("分享好友")) {
				// ShareTools is created once with type 1 and the list view, then reused for later
				// taps.
				if (mShare == null) {
					mShare = new ShareTools(this);
					mShare.setType(1, mListView);
				}
				mShare.showShare();
			} else if (menuItem.getText().equals("服务中心")) {
				Intent mIntent = new Intent(this, MBrowserview.class);
				mIntent.putExtra("URL",
						"http://wealth-portal.example/app/service_center/service_centre.html");
				startActivity(mIntent);
			} else if (menuItem.getText().equals("检查更新")) {
				// The client is made once; the "update" tag passed with the GET is what
				// onHttpClientSuccess checks before handling the reply.
				if (mClient == null) {
					mClient = new HttpManager(this);
					mClient.setListener(this);
				}
				mClient.doGet(ApiUrls.appVersionUrl(), "update");
			} else if (menuItem.getText().equals("关于我们")) {
				Intent mIntent = new Intent(this, MBrowserview.class);
				mIntent.putExtra("URL", "http://wealth-portal.example/app/profile.html");
				startActivity(mIntent);
			} else if (menuItem.getText().equals("清理缓存") && !isCleaning) {
					isCleaning = true;
					new Thread(new Runnable() {
						public void run() {
							mHandler.post(mStartRunnable);
							// The data directory itself is deleted too, along with any update.apk
							// downloaded into it; the finished toast appears only if every file
							// was removed.
							if (deleteRecursively(new File(ResponseUtils.appDataDir))) {
								mHandler.post(mFinishRunnable);
								isCleaning = false;
							} else {
								isCleaning = false;
							}
						}
					}).start();

			}
		}

	}

	@Override
	protected String[] getKeys() {
		return new String[] { "IMAGE", "TEXT" };
	}

	@Override
	protected int[] getIds() {
		return new int[] { R.id.arrow_image, R.id.arrow_text };
	}

	@Override
	protected int getStyleId() {
		return R.layout.style_arrow_list;
	}

	@Override
	protected ItemBindingAdapter createAdapter() {
		MoreAdapter adapter = new MoreAdapter(this, mListMap, getStyleId(),
				getKeys(), getIds());
		return adapter;
	}

	@Override
	protected HashMap<String, Object> createMapData(Object value,
			HashMap<String, Object> map) {
		MenuItem key = (MenuItem) value;
		map.put("IMAGE", key.getImageId());
		map.put("TEXT", key.getText());
		map.put(IntentKeys.TYPE, key.isSeparator());
		// Storing the bean lets onItemClick read back the target class and label of the tapped
		// row.
		map.put("BEAN", key);
		return map;
	}

	@Override
	public int setContentViewId() {
		return R.layout.activity_more;
	}

	@Override
	public void initialise() {
		mHandler = new Handler();
		mStartRunnable = new CacheClearingRunnable();
		mFinishRunnable = new CacheClearedRunnable();
		TitleBarHelper.setTitle(this, "更多").setBackVisible(false);
		isExit(true);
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
		// Images and names are read by the same index; an image id of 0 makes that row a
		// separator.
		int[] imageIds = { R.drawable.icon_more_service,
				R.drawable.icon_more_user, 0, R.drawable.icon_more_phone,
				 R.drawable.icon_more_about,R.drawable.icon_more_good,
				0, R.drawable.icon_more_share, 0, R.drawable.icon_more_update,
				R.drawable.icon_more_clear, 0 };
		String[] names = { "服务中心", "用户反馈", "", "联系我们", "关于我们",
				"鼓励一下", "", "分享好友", "", "检查更新", "清理缓存", "" };
		List<MenuItem> menuIfos = new ArrayList<MenuItem>();
		for (int index = 0; index < imageIds.length; index++) {
			int image = imageIds[index];
			MenuItem mMenuItem = new MenuItem();
			mMenuItem.setImageId(image);
			mMenuItem.setText(names[index]);
			if (image == 0) {
				mMenuItem.setSeparator(true);
			} else {
				mMenuItem.setSeparator(false);
			}
			// Only these two labels get a target class; every other label is handled by its text
			// in onItemClick.
			if (mMenuItem.getText().equals("联系我们")) {
				mMenuItem.setTargetClass(ContactActivity.class);
			} else if (mMenuItem.getText().equals("用户反馈")) {
				mMenuItem.setTargetClass(UserFeedbackActivity.class);
			}
			menuIfos.add(mMenuItem);
		}
		refreshListView(menuIfos);
	}

	class CacheClearingRunnable implements Runnable {
		public void run() {
			Toast.makeText(MoreActivity.this, "开始清理缓存",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 缓存清理完成提示
	 */
	class CacheClearedRunnable implements Runnable {
		public void run() {
			Toast.makeText(MoreActivity.this, "已清理完缓存",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deletes children depth-first and the given file last, stopping at the first failed delete
	 * and returning false. A path that does not exist is not a directory and its delete fails, so
	 * it also yields false.
	 */
	private static boolean deleteRecursively(File file) {
		boolean result = true;
		if (file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				result = deleteRecursively(new File(file, children[i]));
				if (!result) {
					break;
				}
			}
		}
		if (result) {
			result = file.delete();
		}
		return result;
	}

	/**
	 * Compares dot-separated versions part by part, padding the shorter one with 0. Parts are
	 * compared as numbers, falling back to string order when a part is not a number; a negative
	 * result means a is older. For "1.2" against "1.10" the second parts give 2 < 10, so the
	 * result is negative; "1.2" against "1.2.0" returns 0.
	 */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(p).compareTo(Long.valueOf(q));
			} catch (NumberFormatException e) {
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	@Override
	public void onHttpClientStart(String url, Object param) {

	}

	@Override
	public void onHttpClientTimeOut(String url, Object param) {

	}

	@Override
	public void onHttpClient404(String url, Object param) {

	}

	@Override
	public void onHttpClientSuccess(String url, Object param, String json) {
		// The param is taken as a String, and only successful replies to the update request are
		// handled.
		if (param != null && ((String) param).equals("update")
				&& ResponseUtils.isSuccess(this, json)) {
			try {
				JSONObject mJsonObject = ResponseUtils.getData(json);
				String version = mJsonObject.optString("androidAppVersion");
				final String downloadPath = mJsonObject.optString("downloadPath");
				// A download is offered only when the installed version is strictly older than the
				// server's; an equal or newer version shows the up-to-date toast.
				if (compareVersions(ResponseUtils.appVersion, version) < 0) {
					final ConfirmDialog updateDialog = ConfirmDialog.create(this);
					updateDialog.setTitle("发现新版本");
					updateDialog.setMessage("安盈宝发现新版本，是否立即下载更新？");
					updateDialog.setCancelText("取消");
					updateDialog.setConfirmText("下载");
					updateDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
						
						@Override
						public void onConfirm() {
							ToastUtil.showShortToast(MoreActivity.this, "安盈宝开始下载");
							FileDownloader downloadTask = new FileDownloader();
							// The name is appended straight to appDataDir, so that path must end
							// with a separator for the file to land inside the directory.
							final String filePath = ResponseUtils.appDataDir + "update.apk";
							downloadTask.setUrl(downloadPath);
							downloadTask.setSavePath(filePath);
							downloadTask.setListener(new FileDownloader.DownloadListener() {

								@Override
								public void onProgress(float size,
										float downloadSize) {
									
								}

								@Override
								public void onFinished() {
									// 下载完成后，安装包与本应用同包名、同签名，才打开安装界面
									try {
										PackageManager pm = getPackageManager();
										// The archive must parse, carry this app's package name
										// and have exactly the installed app's signature array;
										// otherwise the file is deleted and no install is offered.
										PackageInfo apk = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
										if (apk == null || !getPackageName().equals(apk.packageName) || !Arrays.equals(apk.signatures,
												pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures)) {
											new File(filePath).delete();
											return;
										}
									} catch (PackageManager.NameNotFoundException e) {
										// If the installed package cannot be found, the file is
										// kept but nothing is opened.
										return;
									}
									Uri uri = Uri
											.fromFile(new File(filePath));
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setDataAndType(uri,
											"application/vnd.android.package-archive");
									startActivity(intent);
								}
							});
							// The dialog is dismissed right after the download starts; progress is
							// ignored, so the user sees only the start toast until the install
							// screen opens.
							downloadTask.start2();
							updateDialog.dismiss();
						}
					});
					updateDialog.show();
				} else {
					ToastUtil.showShortToast(this, "当前已是最新版本");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onHttpclientExeception(String url, Object param) {

	}

	@Override
	public void onResult(final String json, final Object param) {

	}

	@Override
	public void onError(String json, Object param) {

	}

	@Override
	public void onNoNetwork(String json, Object param) {

	}
}
