/*
 * Builds an auto-scrolling image banner inside the calling Activity's layout. It fills a ViewPager
 * with one image page per Banner and a row of indicator dots. The image loader is configured here
 * and calls back to crop each bitmap. Selecting a page records its position, moves the enabled-off
 * dot and reschedules the next tick. The tick advances one page, so the loop keeps going only
 * through that page-selection callback. start() must be called once to post the first tick.
 */
package com.synero.tools.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.synero.tools.R;
import com.synero.tools.adapter.BannerPagerAdapter;
import com.synero.tools.bean.Banner;
import com.synero.tools.image.BitmapUtils;
import com.synero.tools.image.ImageLoaderTools;
import com.synero.tools.net.OnSaveImageListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleBannerDotView implements OnClickListener, OnPageChangeListener, OnSaveImageListener {

	private BannerPagerAdapter vpAdapter;
	private ViewPager vp;
	private List<View> views;
	private int index = 0;
	private Handler mHandler;
	private BannerRunnable mRunnable;
	private Context mContext;
	private List<Banner> mList;
	private String path;
	private int defaultImage = -1;
	private int time = 3;
	public Class clz = BrowserView.class;
	private Activity mActivity;

	/**
	 * The Context is cast to Activity, so passing anything else throws ClassCastException; the
	 * activity must already contain R.id.viewpager and R.id.dot_layout.
	 */
	public static SimpleBannerDotView Inistance(Context mContext, List<Banner> mList, String path) {
		SimpleBannerDotView mBannerView = new SimpleBannerDotView();
		mBannerView.mContext = mContext;
		mBannerView.mActivity = (Activity) mContext;
		mBannerView.mList = mList;
		mBannerView.path = path;
		mBannerView.initBannerView();

		return mBannerView;
	}

	public static SimpleBannerDotView Inistance(Context mContext, List<Banner> mList, String path, int defaultImage) {
		SimpleBannerDotView mBannerView = new SimpleBannerDotView();
		mBannerView.mContext = mContext;
		mBannerView.mActivity = (Activity) mContext;
		mBannerView.mList = mList;
		mBannerView.path = path;
		mBannerView.defaultImage = defaultImage;
		mBannerView.initBannerView();
		return mBannerView;
	}

	public void setLoopTime(int time) {
		this.time = time;
	}

	/**
	 * Builds one dot and one image page per banner; the image request is sized to the screen width
	 * with half that height.
	 */
	private void initBannerView() {
		mHandler = new Handler();
		views = new ArrayList<View>();
		mTools = ImageLoaderTools.getInstance(mContext, path);
		mTools.setDefaultImage(defaultImage);
		mTools.setOnSaveImageListener(this);
		mWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		vp = (ViewPager) mActivity.findViewById(R.id.viewpager);
		mDotLayout = (LinearLayout) mActivity.findViewById(R.id.dot_layout);
		inflater = LayoutInflater.from(mContext);
		// Only filled when there are exactly two banners: each gets a second copy of its page, so
		// the pager holds four pages.
		View[] tempViews = new View[2];
		for (int i = 0; i < mList.size(); i++) {
			final Banner bean = mList.get(i);
			View view = inflater.inflate(R.layout.simple_dot, null);

			// Fixed 20x20 pixel dots with 10 pixels of side margin.
			LayoutParams params = new LayoutParams(20, 20);
			params.setMargins(10, 0, 10, 0);
			view.setLayoutParams(params);
			mDotLayout.addView(view);
			View imageView = inflater.inflate(R.layout.simple_banner_image, null);
			ImageView image = (ImageView) imageView.findViewById(R.id.banner_image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A link that is null, empty or the literal text "null" leaves the click
					// without effect; otherwise clz is opened with the link as the "URL" extra.
					if (bean.getLink() != null && !bean.getLink().equals("") && !bean.getLink().equals("null")) {
						Intent intent = new Intent(mContext, clz);
						intent.putExtra("URL", bean.getLink());
						mContext.startActivity(intent);
					}
				}
			});
			mTools.ImageLoader(bean.getImageUrl(), image, mWidth, mWidth / 2);
			if (mList.size() == 2) {
				final Banner tempBean = bean;
				tempViews[i] = inflater.inflate(R.layout.simple_banner_image, null);
				ImageView tempImage = (ImageView) tempViews[i].findViewById(R.id.banner_image);
				tempImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tempBean.getLink() != null && !tempBean.getLink().equals("") && !tempBean.getLink().equals("null")) {
							Intent intent = new Intent(mContext, clz);
							intent.putExtra("URL", tempBean.getLink());
							mContext.startActivity(intent);
						}
					}
				});
				mTools.ImageLoader(tempBean.getImageUrl(), tempImage, mWidth, mWidth / 2);
			}
			views.add(imageView);
		}
		if (mList.size() == 2) {
			views.add(tempViews[0]);
			views.add(tempViews[1]);
		}
		vpAdapter = new BannerPagerAdapter(views);

		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
		initDots();
		mRunnable = new BannerRunnable();
		// Starts far from zero at a multiple of the page count, so position % views.size() is 0
		// and dot 0 matches; with 3 banners the pager starts at 3000.
		vp.setCurrentItem(views.size() * 1000);
	}

	/**
	 * Posts the first tick after time seconds; later ticks are posted by onPageSelected.
	 */
	public void start() {
		mHandler.postDelayed(mRunnable, time * 1000);
	}

	public void setBrowserView(Class clz) {
		this.clz = clz;
	}

	private LinearLayout mDotLayout;
	private ImageView[] dots;
	private int currentIndex;
	private LayoutInflater inflater;
	private int mWidth;
	private ImageLoaderTools mTools;

	/**
	 * Child i of the dot layout is the dot added for banner i, assuming the layout held no
	 * children before initBannerView. The current dot is marked by being disabled.
	 */
	private void initDots() {
		dots = new ImageView[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			dots[i] = (ImageView) mDotLayout.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);
		}

		currentIndex = 0;
		dots[currentIndex].setEnabled(false);
	}

	@Override
	public void onClick(View v) {
	}

	private void setCurView(int position) {
		if (position < 0 || position >= mList.size()) {
			return;
		}

		vp.setCurrentItem(position);
	}

	/**
	 * Ignores out-of-range positions and the dot that is already current.
	 */
	private void setCurDot(int positon) {
		if (positon < 0 || positon > mList.size() - 1 || currentIndex == positon) {
			return;
		}

		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = positon;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Removing the pending tick before posting a new one keeps a single loop running, even after a
	 * manual swipe.
	 */
	@Override
	public void onPageSelected(int position) {
		index = position;
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, time * 1000);
		if (mList.size() == 2) {
			// With two banners the four pages map back to two dots; position 4003 gives 4003 % 4 =
			// 3, then 3 % 2 = 1.
			setCurDot((position % views.size()) % 2);
		} else {
			setCurDot((position % views.size()));
		}
	}

	/**
	 * Stops once the activity is finishing. The tick only changes the page; the resulting
	 * onPageSelected posts the next tick.
	 */
	class BannerRunnable implements Runnable {

		@Override
		public void run() {
			if (mActivity.isFinishing()) {
				return;
			}
			index++;
			vp.setCurrentItem(index);
		}

	}

	/**
	 * Loader callback that crops each loaded bitmap to the screen width measured in
	 * initBannerView.
	 */
	@Override
	public Bitmap onSaveImage(Bitmap mBitmap) {
		return BitmapUtils.cutToWidth(mBitmap, mWidth);
	}

}
