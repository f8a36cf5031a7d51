/*
 * Shows images from a disk cache directory where each URL maps to a file through
 * AppConfig.encodeFileName and buildFilePath. On a load call, if that file decodes, the bitmap is
 * shown at once, cropped as the method asks; if not, the default image may be shown, a file that
 * will not decode is deleted in most methods, and an HttpManager downloads the URL to that same
 * path, carrying the target as its object. onHttpClientSuccess then decodes the saved file and
 * applies it according to the target's type and tag. mClient is replaced for each download, and
 * mWidth and mHeight are shared across calls.
 */
package com.synero.tools.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.synero.tools.log.XkLogger;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnSaveImageListener;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.AppConfig;

import java.io.File;

public class ImageLoaderTools implements OnHttpClientListener {
	/**
	 * Passed as the processor to each HttpManager created after it is set; setting null is
	 * ignored, so a listener cannot be cleared.
	 */
	private OnSaveImageListener		listener;
	private String				path;
	/**
	 * -1 means no placeholder is shown while a download runs.
	 */
	private int					defaultImage	= -1;
	private HttpManager			mClient;
	private Context				mContext;

	private ImageLoaderTools() {
		super();

	}

	public void setDefaultImage(int defaultImage) {
		this.defaultImage = defaultImage;
	}

	public void setOnSaveImageListener(OnSaveImageListener listener) {
		if (listener != null)
			this.listener = listener;
	}

	/**
	 * The cache directory is created here if it is not already a directory; whether mkdirs
	 * succeeds is not checked.
	 */
	public static ImageLoaderTools getInstance(Context context, String path) {
		new ImageLoaderTools();
		ImageLoaderTools imageLoaderTools = new ImageLoaderTools();
		imageLoaderTools.path = path;
		imageLoaderTools.mContext = context;
		File file = new File(path);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		return imageLoaderTools;
	}

	public void ImageLoader(String url, ImageView imageView) {
		String fileName = AppConfig.encodeFileName(url);
		String savePath = AppConfig.buildFilePath(path, fileName);
		Bitmap mBitmap = BitmapUtils.decodeFile(savePath);
		// A null bitmap means the file is absent or will not decode; an existing but unreadable
		// file is deleted so the download can write a fresh one.
		if (mBitmap == null) {
			if (defaultImage != -1)
				imageView.setImageResource(defaultImage);
			File file = new File(savePath);
			if (file.isFile())
				file.delete();
			XkLogger.error("未找到 " + savePath);
			mClient = new HttpManager(mContext);
			mClient.setListener(this);
			if (listener != null)
				mClient.setProcessor(listener);
			mClient.setSavePath(savePath);
			mClient.doGet(url, imageView);
		} else {
			imageView.setImageBitmap(mBitmap);
		}

	}

	/**
	 * Builds a two-state button background from a normal image and a pressed image, which both
	 * have to decode before anything is applied.
	 */
	public void ImageLoader(String originUrl, String pressUrl, final StateListDrawable stateListDrawable, ImageButton imageButton) {
		String originName = AppConfig.encodeFileName(originUrl);
		String originSavePath = AppConfig.buildFilePath(path, originName);

		Bitmap originBitmap = BitmapUtils.decodeFile(originSavePath);

		String pressName = AppConfig.encodeFileName(pressUrl);
		String pressSavePath = AppConfig.buildFilePath(path, pressName);

		Bitmap pressBitmap = BitmapUtils.decodeFile(pressSavePath);
		// Only the missing image or images are downloaded. Each download carries both URLs, so
		// whichever finishes can check both files again.
		if (originBitmap == null || pressBitmap == null) {
			if (originBitmap == null) {
				File file = new File(originSavePath);
				if (file.isFile())
					file.delete();
				XkLogger.error("未找到 " + originSavePath);
				mClient = new HttpManager(mContext);
				mClient.setListener(this);
				if (listener != null)
					mClient.setProcessor(listener);
				PendingStateImage mPendingStateImage = new PendingStateImage(stateListDrawable, imageButton, originUrl, pressUrl);
				mClient.setSavePath(originSavePath);
				mClient.doGet(originUrl, mPendingStateImage);
			}

			if (pressBitmap == null) {
				File file = new File(pressSavePath);
				if (file.isFile())
					file.delete();
				XkLogger.error("未找到 " + pressSavePath);
				mClient = new HttpManager(mContext);
				mClient.setListener(this);
				if (listener != null)
					mClient.setProcessor(listener);
				PendingStateImage mPendingStateImage = new PendingStateImage(stateListDrawable, imageButton, originUrl, pressUrl);
				mClient.setSavePath(pressSavePath);
				mClient.doGet(pressUrl, mPendingStateImage);
			}

		} else {
			// StateListDrawable uses the first state set that matches, so the empty set, which
			// matches everything, is added last as the normal fallback; focused, pressed or
			// checked while enabled shows the pressed image.
			BitmapDrawable originDrawable = new BitmapDrawable(originBitmap);
			BitmapDrawable pressDrawable = new BitmapDrawable(pressBitmap);

			stateListDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, pressDrawable);
			stateListDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, pressDrawable);
			stateListDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_checked }, pressDrawable);
			stateListDrawable.addState(new int[] {}, originDrawable);

			imageButton.setBackgroundDrawable(stateListDrawable);
		}

	}

	/**
	 * Holds the button, the drawable and both URLs until a download finishes; firstUrl is the
	 * normal image and secondUrl the pressed one.
	 */
	private class PendingStateImage {
		StateListDrawable	drawable;
		ImageButton			button;
		String				firstUrl;
		String				secondUrl;

		public PendingStateImage(StateListDrawable drawable, ImageButton button, String firstUrl, String secondUrl) {
			this.drawable = drawable;
			this.button = button;
			this.firstUrl = firstUrl;
			this.secondUrl = secondUrl;
		}
	}

	/**
	 * Written only by the sized ImageLoader and read on success for ImageView targets tagged
	 * "banner"; a later sized call changes the size used by an earlier pending download.
	 */
	private int	mWidth;
	private int	mHeight;

	public void ImageLoader(String url, ImageView imageView, int width, int height) {
		mWidth = width;
		mHeight = height;

		String fileName = AppConfig.encodeFileName(url);
		String savePath = AppConfig.buildFilePath(path, fileName);
		// A cache hit decodes at the given size. On a miss, the success path uses mWidth and
		// mHeight only when the view's tag is "banner" and otherwise decodes at full size.
		Bitmap mBitmap = BitmapUtils.decodeFile(savePath, width, height);
		if (mBitmap == null) {
			if (defaultImage != -1)
				imageView.setImageResource(defaultImage);
			File file = new File(savePath);
			if (file.isFile())
				file.delete();
			XkLogger.error("未找到 " + savePath);
			mClient = new HttpManager(mContext);
			mClient.setListener(this);
			if (listener != null)
				mClient.setProcessor(listener);
			mClient.setSavePath(savePath);
			mClient.doGet(url, imageView);
		} else {
			imageView.setImageBitmap(mBitmap);
		}
	}

	/**
	 * Sets the image as a view background instead of image content; the bitmap is wrapped with the
	 * given Resources for density.
	 */
	public void ImageLoader(String url, View imageView, Resources res) {
		String fileName = AppConfig.encodeFileName(url);
		String savePath = AppConfig.buildFilePath(path, fileName);
		Bitmap mBitmap = BitmapUtils.decodeFile(savePath);
		if (mBitmap == null) {
			XkLogger.error("未找到 " + savePath);
			if (defaultImage != -1)
				imageView.setBackgroundResource(defaultImage);
			mClient = new HttpManager(mContext);
			mClient.setListener(this);
			if (listener != null)
				mClient.setProcessor(listener);
			mClient.setSavePath(savePath);
			mClient.doGet(url, imageView);
		} else {
			// Unlike the other miss branches, this one does not delete the cache file before
			// downloading.
			imageView.setBackgroundDrawable(null);
			imageView.setBackgroundDrawable(new BitmapDrawable(res, mBitmap));
		}
	}

	public void ImageLoaderByViewWidth(String url, View imageView, Resources res) {
		String fileName = AppConfig.encodeFileName(url);
		// The "Width" tag makes the success callback crop a View background to the view width. For
		// ImageView targets the callback crops the image to the view width.
		imageView.setTag("Width");
		String savePath = AppConfig.buildFilePath(path, fileName);
		Bitmap mBitmap = BitmapUtils.decodeFile(savePath);
		if (mBitmap == null) {
			XkLogger.error("未找到 " + savePath);
			mClient = new HttpManager(mContext);
			mClient.setListener(this);
			if (listener != null)
				mClient.setProcessor(listener);
			mClient.setSavePath(savePath);
			mClient.doGet(url, imageView);
		} else {
			Bitmap bitmap = BitmapUtils.cutToWidth(mBitmap, imageView.getWidth());
			imageView.setBackgroundDrawable(new BitmapDrawable(res, bitmap));
		}
	}

	public void ImageLoaderByView(String url, View imageView, Resources res) {
		String fileName = AppConfig.encodeFileName(url);
		// Makes the success callback crop the downloaded bitmap to both the width and the height
		// of the view.
		imageView.setTag("Width&Height");
		String savePath = AppConfig.buildFilePath(path, fileName);
		Bitmap mBitmap = BitmapUtils.decodeFile(savePath);
		if (mBitmap == null) {
			XkLogger.error("未找到 " + savePath);
			mClient = new HttpManager(mContext);
			mClient.setListener(this);
			if (listener != null)
				mClient.setProcessor(listener);
			mClient.setSavePath(savePath);
			mClient.doGet(url, imageView);
		} else {
			Bitmap bitmap = BitmapUtils.cutToSize(mBitmap, imageView.getWidth(), imageView.getHeight());
			imageView.setBackgroundDrawable(new BitmapDrawable(res, bitmap));
		}
	}

	public void ImageLoaderByViewWidth(String url, ImageView imageView) {
		String fileName = AppConfig.encodeFileName(url);
		imageView.setTag("Width");
		String savePath = AppConfig.buildFilePath(path, fileName);
		Bitmap mBitmap = BitmapUtils.decodeFile(savePath);
		if (mBitmap == null) {
			XkLogger.error("未找到 " + savePath);
			mClient = new HttpManager(mContext);
			mClient.setListener(this);
			if (listener != null)
				mClient.setProcessor(listener);
			mClient.setSavePath(savePath);
			mClient.doGet(url, imageView);
		} else {
			// A cache hit is cropped to the view width and then to its full size, but the download
			// path applies only the width crop; an OutOfMemoryError is printed and the view keeps
			// its previous image.
			try {
				Bitmap bitmap = BitmapUtils.cutToWidth(mBitmap, imageView.getWidth());
				bitmap = BitmapUtils.cutToSize(bitmap, imageView.getWidth(), imageView.getHeight());
				imageView.setImageBitmap(bitmap);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}
	}

	public void ImageLoaderCutImageByWidth(String url, ImageView imageView) {
		String fileName = AppConfig.encodeFileName(url);
		imageView.setTag("Width");
		String savePath = AppConfig.buildFilePath(path, fileName);
		Bitmap mBitmap = BitmapUtils.decodeFile(savePath);
		if (mBitmap == null) {
			XkLogger.error("未找到 " + savePath);
			mClient = new HttpManager(mContext);
			mClient.setListener(this);
			if (listener != null)
				mClient.setProcessor(listener);
			mClient.setSavePath(savePath);
			mClient.doGet(url, imageView);
		} else {
			try {
				Bitmap bitmap = BitmapUtils.cutToWidth(mBitmap, imageView.getWidth());
				imageView.setImageBitmap(bitmap);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The parameter hides the mWidth field: a cache hit is cropped to this value, while a
	 * downloaded image is cropped to the view's own width through the "Width" tag.
	 */
	public void ImageLoaderByViewWidth(String url, ImageView imageView, int mWidth) {
		String fileName = AppConfig.encodeFileName(url);
		imageView.setTag("Width");
		String savePath = AppConfig.buildFilePath(path, fileName);
		Bitmap mBitmap = BitmapUtils.decodeFile(savePath);
		if (mBitmap == null) {
			XkLogger.error("未找到 " + savePath);
			mClient = new HttpManager(mContext);
			mClient.setListener(this);
			if (listener != null)
				mClient.setProcessor(listener);
			mClient.setSavePath(savePath);
			mClient.doGet(url, imageView);
		} else {
			try {
				Bitmap bitmap = BitmapUtils.cutToWidth(mBitmap, mWidth);
				imageView.setImageBitmap(bitmap);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Prefetch only: nothing is shown on a hit, and the download carries a null object, so
	 * onHttpClientSuccess applies nothing.
	 */
	public void ImageLoader(String url) {
		String fileName = AppConfig.encodeFileName(url);
		String savePath = AppConfig.buildFilePath(path, fileName);
		Bitmap mBitmap = BitmapUtils.decodeFile(savePath);
		if (mBitmap == null) {
			XkLogger.error("未找到 " + savePath);
			mClient = new HttpManager(mContext);
			mClient.setListener(this);
			if (listener != null)
				mClient.setProcessor(listener);
			mClient.setSavePath(savePath);
			mClient.doGet(url, (Object) null);
		}

	}

	/**
	 * Start, timeout, 404, exception, no-network, error and result events are all ignored, so the
	 * target keeps whatever the load call already set, such as the default image.
	 */
	@Override
	public void onHttpClientStart(String url, Object object) {

	}

	@Override
	public void onHttpClientTimeOut(String url, Object object) {

	}

	@Override
	public void onHttpClient404(String url, Object object) {

	}

	@Override
	public void onHttpClientSuccess(String url, Object object, String path) {
		if (object != null) {
			// ImageView is tested before View because every ImageView is also a View and would
			// otherwise be given a background.
			if (object instanceof ImageView) {
				Bitmap bitmap;
				if ("banner".equals(((ImageView) object).getTag())) {
					bitmap = BitmapUtils.decodeFile(path, mWidth, mHeight);
				} else {
					bitmap = BitmapUtils.decodeFile(path);
				}
				ImageView imageView = (ImageView) object;
				if (bitmap != null) {
					// Only the "Width" tag changes an ImageView result; other tags, such as
					// "banner", affect just the decode size above.
					if ("Width".equals(imageView.getTag()))
						bitmap = BitmapUtils.cutToWidth(bitmap, imageView.getWidth());
					imageView.setImageBitmap(bitmap);
				}

			} else if (object instanceof View) {
				Bitmap bitmap = BitmapUtils.decodeFile(path);
				if (bitmap == null)
					return;
				View imageView = (View) object;
				// Views with no tag or any other tag get the full bitmap as their background.
				if (imageView.getTag() != null) {
					if (imageView.getTag().toString().equals("Width"))
						bitmap = BitmapUtils.cutToWidth(bitmap, imageView.getWidth());
					else if (imageView.getTag().toString().equals("Width&Height"))
						bitmap = BitmapUtils.cutToSize(bitmap, imageView.getWidth(), imageView.getHeight());
				}
				imageView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
			} else if (object instanceof PendingStateImage) {
				// Both cache paths are worked out again from the URLs. If both were missing, the
				// first download to finish finds the other file still absent and does nothing, and
				// the second one applies the drawable.
				PendingStateImage mPendingStateImage = (PendingStateImage) object;

				String originName = AppConfig.encodeFileName(mPendingStateImage.firstUrl);
				String originSavePath = AppConfig.buildFilePath(this.path, originName);

				Bitmap originBitmap = BitmapUtils.decodeFile(originSavePath);

				String pressName = AppConfig.encodeFileName(mPendingStateImage.secondUrl);
				String pressSavePath = AppConfig.buildFilePath(this.path, pressName);

				Bitmap pressBitmap = BitmapUtils.decodeFile(pressSavePath);
				if (originBitmap != null && pressBitmap != null) {
					BitmapDrawable originDrawable = new BitmapDrawable(originBitmap);
					BitmapDrawable pressDrawable = new BitmapDrawable(pressBitmap);

					mPendingStateImage.drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, pressDrawable);
					mPendingStateImage.drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, pressDrawable);
					mPendingStateImage.drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_checked }, pressDrawable);
					mPendingStateImage.drawable.addState(new int[] {}, originDrawable);

					mPendingStateImage.button.setBackgroundDrawable(mPendingStateImage.drawable);
				}
			}
		}
	}

	@Override
	public void onHttpclientExeception(String url, Object object) {

	}

	@Override
	public void onNoNetwork(String url, Object object) {

	}

	@Override
	public void onError(String url, Object object) {

	}

	@Override
	public void onResult(String url, Object object) {

	}

}
