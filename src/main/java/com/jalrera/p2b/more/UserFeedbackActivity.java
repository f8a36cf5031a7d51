/*
 * Collects written feedback with an optional picture and posts it to the server. A text watcher
 * caps the input at 200 characters and keeps a counter. Tapping the image starts a content picker,
 * and the chosen picture (up to 500 KB) is saved as a local copy and previewed. Tapping the button
 * checks login and length, starts a picture upload if there is one, then posts UploadRunnable,
 * which polls isUpload every second before sending the text with token, app version and any upload
 * cookie. A successful reply shows the server message, deletes the local copy and closes the
 * screen.
 */
package com.jalrera.p2b.more;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.tools.activity.IActivity;
import com.synero.tools.image.BitmapUtils;
import com.synero.tools.net.FileUploader;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.LoadingDialog;
import com.synero.tools.ui.ToastUtil;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.AccountCheckHelper;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.FileUtils;
import com.jalrera.p2b.tools.TitleBarFactory;

import java.io.File;

import org.json.JSONObject;

public class UserFeedbackActivity extends IActivity implements OnClickListener, OnHttpClientListener {

	private Button mButton;
	private ImageView mImageButton;
	private EditText mEdit;
	private TextView mLenghtText;
	private HttpManager mClient;
	/**
	 * Path of the saved local copy of the chosen picture; it stays null until a pick succeeds, and
	 * a submit uploads a picture only when it is not null.
	 */
	private String mLoadImage;
	private LoadingDialog loading;
	private UploadRunnable mRunnable;
	private Handler mHandler;
	/**
	 * True while a picture upload runs; UploadRunnable keeps re-posting itself until one of the
	 * uploader callbacks clears it.
	 */
	private boolean isUpload = false;
	private FileUploader mUpload;
	private String Cookie;//图片上传之后返回的秘要

	@Override
	public int setContentViewId() {
		return R.layout.activity_user_feedback;
	}

	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(this, "用户反馈");
	}

	@Override
	public void findViewsById() {
		 mButton = (Button) findViewById(R.id.button);
		 mImageButton = (ImageView) findViewById(R.id.feed_image);
		 mEdit = (EditText) findViewById(R.id.feed_edit);
		 mLenghtText = (TextView) findViewById(R.id.feed_text_count);
	}

	@Override
	public void setViewsValue() {
		
	}

	@Override
	public void setViewsOnListener() {
		 mButton.setOnClickListener(this);
		 mImageButton.setOnClickListener(this);
		 mEdit.addTextChangedListener(new TextLengthWatcher());
	}

	@Override
	public void onStartActivity() {
		
	}

	@Override
	public void onClick(View v) {
		
	    // Submit branch: both checks return early, so no dialog, upload or post starts unless the
	    // user is logged in and the text is long enough.
	    if (v.getId() == mButton.getId()) {
			if (!AppUtils.isLoggedIn()) {
				new AccountCheckHelper(this).showErrorDialog("发表建议前还请您先登录,谢谢!");
				return;
			} else if (mEdit.getText().toString().trim().length() < 10) {
				ToastUtil.showShortToast(this, "请填写10个字以上的建议,谢谢!");
				return;
			}
			
			// The dialog, runnable and handler are created on the first submit and reused by later
			// taps; the handler is created with the runnable so both exist before the post below.
			if (loading == null) {
				loading = new LoadingDialog(this);
			}
			if (mRunnable == null) {
				mRunnable = new UploadRunnable();
				mHandler = new Handler();
			}
			if (mLoadImage != null) {
				// A new uploader is built on each submit that has a picture.
				mUpload = new FileUploader(ApiUrls.feedbackPicUrl());
				mUpload.setListener(new FileUploader.UploadListener() {

					// All three callbacks clear isUpload, so the waiting runnable goes on to send
					// the text after a success, an error or a plain response; only onSuccess keeps
					// a cookie.
					@Override
					public void onResponse(String result) {
						isUpload = false;
					}

					@Override
					public void onError() {
						isUpload = false;
					}

					@Override
					public void onSuccess(String cookie) {
						Cookie = cookie;
						isUpload = false;
					}

				});
				// The cookie is reset and the flag raised before start(), so the runnable posted
				// below waits for this upload and cannot send a cookie from an earlier one.
				Cookie = null;
				isUpload = true;
				if (mLoadImage != null) {
					File file = new File(mLoadImage);
					mUpload.setFile(file);
					mUpload.start();
				}
			}
			// Without a picture, isUpload is false and the first run of the runnable sends the
			// text at once.
			loading.show(mButton);
			mHandler.post(mRunnable);
		} else if (mImageButton.getId() == v.getId()) {
			selectPicture();
		}
	}

	/**
	 * The request code is 2, but onActivityResult does not check it, so every successful result
	 * that carries data is treated as a picture pick.
	 */
	public void selectPicture() {
		try {
			Intent intent = new Intent();
            intent.setType("image/*");//选择图片
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns here and leaves any earlier picture and preview in place.
		if (resultCode != RESULT_OK) {
            return;//选择图片失败
        }
        Uri uri;
        if (data != null) {
        	uri = data.getData();
            if (uri != null) {
                try {
                	File file = FileUtils.getFileFromUri(this, uri);
                    // Integer division gives whole kilobytes: 512,000 bytes gives 500 and is
                    // accepted, 513,024 bytes gives 501 and is rejected.
                    long length = file.length() / 1024;
                    if (length > 500) {
                    	ToastUtil.showShortToast(this, "图片大小不能超过500KB");
                    } else {
                    	Bitmap Mybitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    	// Every pick is written to the same feed.png, overwriting the last copy.
                    	// mLoadImage is set only after the save, so a failing save leaves the
                    	// earlier path in place.
                    	BitmapUtils.saveBitmap(Mybitmap, AppUtils.imageDir + "feed.png");
                    	mLoadImage = AppUtils.imageDir + "feed.png";
                        // The preview changes only when the transform returns a bitmap; the saved
                        // file is already in place either way.
                        Bitmap bitmap = BitmapUtils.transformBitmap(1, Mybitmap);
                        if (bitmap != null) {
                        	mImageButton.setImageBitmap(bitmap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
	}
	
	/**
	 * Turns a Uri into a file path. With no scheme or the file scheme it returns the Uri path.
	 * With the content scheme it reads the DATA column of the first row. Any other scheme, an
	 * empty cursor or a missing column gives null.
	 */
	public static String getRealFilePath( final Context context, final Uri uri ) {
	    if ( null == uri ) return null;
	    final String scheme = uri.getScheme();
	    String data = null;
	    if ( scheme == null ) data = uri.getPath();
	    else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) data = uri.getPath();
	    else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
	        Cursor cursor = context.getContentResolver().query( uri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null );
	        if ( null != cursor ) {
	            if ( cursor.moveToFirst() ) {
	                int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
	                if ( index > -1 ) {
	                    data = cursor.getString( index );
	                }
	            }
	            cursor.close();
	        }
	    }
	    return data;
	}
	
	/**
	 * Keeps the text at most 200 characters and updates the "n/200" counter.
	 */
	class TextLengthWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String content = s.toString();
			int length = content.length();
			// Pasting so the text reaches 205 characters makes setText keep the first 200. That
			// fires onTextChanged again with length 200, which updates the counter, and the cursor
			// is moved to the end.
			if (length <= 200) {
				mLenghtText.setText(length + "/200");
			} else {
				mEdit.setText(s.subSequence(0, 200));
				mEdit.setSelection(200);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	/**
	 * Sends the feedback text once no picture upload is running; it is posted on the main-thread
	 * handler from onClick.
	 */
	class UploadRunnable implements Runnable {

		@Override
		public void run() {
			// The wait is a one-second loop on the same handler: each run either re-posts itself
			// or sends.
			if (isUpload) {
				// wait for the picture upload to finish
				mHandler.postDelayed(mRunnable, 1000);
			} else {
				// The client is built on the first send, with this activity as its listener, and
				// reused after that.
				if (mClient == null) {
			    	mClient = new HttpManager(UserFeedbackActivity.this);
			    	mClient.setMethod(HttpManager.POST_METHOD);
					mClient.setUrl(ApiUrls.feedbackAddPage);
					mClient.setListener(UserFeedbackActivity.this);
				}
				// Cookie is only set by onSuccess; a tap that uploads a picture clears it first.
				if (Cookie != null) {
					mClient.setCookie(Cookie);
				}
				// createParams is called on every send before the three fields are added.
				mClient.createParams();
				mClient.addParam("content", mEdit.getText().toString().trim());
				mClient.addParam("token", UserSession.token);
				 mClient.addParam("appVersion", AppUtils.appVersion);
				mClient.doPost();
			}
		}
		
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
	public void onHttpClientSuccess(String url, Object tag, String content) {
		
		try {
				// Only a response accepted by handleApiResponse shows the message and closes the
				// screen; otherwise the user stays on the form with the text kept.
				if (AppUtils.handleApiResponse(this, content)) {
					JSONObject object = new JSONObject(content);
					String msg = object.optString("msg");
					ToastUtil.showShortToast(this, msg);
					try {
						// The local copy is deleted once the post is accepted.
						// With no picture, mLoadImage is null, and the catch lets the screen close.
						File file = new File(mLoadImage);
						if (file.isFile()) {
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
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

	/**
	 * The loading dialog shown by onClick is dismissed here when the request reports its result.
	 */
	@Override
	public void onResult(String url, Object tag) {
		if (loading != null) {
			loading.dismiss();
			
		}
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before destruction so it does not outlive the activity's window.
		if (loading != null) {
			loading.dismiss();
		}
		super.onDestroy();
	}
	
}
