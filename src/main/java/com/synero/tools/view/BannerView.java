/*
 * Builds an auto-scrolling image carousel inside the current activity's layout. init looks up the
 * pager and dot row by id, inflates one page and one dot per banner, loads each image through
 * ImageLoaderTools and gives the pages to BannerPagerAdapter. Scrolling runs as a chain: start
 * posts AutoScrollTask, the task moves the pager one item, and onPageSelected reposts the task and
 * moves the highlighted dot. init must run before start, because it creates the handler and the
 * task. Tapping a page opens targetActivity with the banner link as the "URL" extra.
 */
package com.synero.tools.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.synero.tools.ui.AppConfig;
import com.synero.tools.net.OnSaveImageListener;

import java.util.ArrayList;
import java.util.List;

public class BannerView implements OnPageChangeListener, OnClickListener,
		OnSaveImageListener {
	private XJCViewPager viewPager;
	private List<View> pageViews;
	/**
	 * Holds one child of dotLayout per banner, indexed like banners; filled by initDots only when
	 * there is more than one banner.
	 */
	private View[] dots;
	private LinearLayout dotLayout;
	private int currentDot;
	private AutoScrollTask autoScrollTask;
	private LayoutInflater inflater;

	/**
	 * Raw pager position, not a banner index; it grows by one on each auto-scroll and is reset to
	 * the selected position in onPageSelected.
	 */
	private int currentPage = 0;

	private Handler handler;
	private BannerPagerAdapter adapter;

	private Context context;
	private Activity activity;

	private List<Banner> banners;
	private ImageLoaderTools imageLoader;
	private String cacheName;

	/**
	 * Delay between auto-scrolls, multiplied by 1000 when posted, so the default 3 gives 3000 ms.
	 */
	private int intervalSeconds = 3;

	private int screenWidth;

    /**
     * Activity started when a banner with a usable link is tapped; it can be replaced with
     * setTargetActivity.
     */
    public Class targetActivity = BrowserView.class;

	/**
	 * Passed to the image loader as its default image; -1 unless createWithDefaultImage supplies a
	 * resource.
	 */
	private int defaultImageRes = -1;

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException;
	 * init runs at once, but scrolling waits for start.
	 */
	public static BannerView create(final Context mContext,
			List<Banner> banners, String folder) {
		BannerView bannerView = new BannerView();
		bannerView.context = mContext;
		bannerView.activity = (Activity) mContext;
		bannerView.banners = banners;
		bannerView.cacheName = folder;
		bannerView.init();
		return bannerView;
	}

	public static BannerView createWithDefaultImage(final Context mContext,
			List<Banner> banners, String folder, int defaultImageRes) {
		BannerView bannerView = new BannerView();
		bannerView.context = mContext;
		bannerView.activity = (Activity) mContext;
		bannerView.banners = banners;
		bannerView.cacheName = folder;
		bannerView.defaultImageRes = defaultImageRes;
		bannerView.init();
		return bannerView;
	}

	BannerView() {
	}

	/**
	 * Does not call init; setBanners must be used afterwards to supply banners and build the
	 * pages.
	 */
	public BannerView(Context context) {
		this.context = context;
		this.activity = (Activity) context;
	}

	/**
	 * Shows the banners, cached under AppConfig.filesPath, and starts turning them every
	 * seconds.
	 */
	public void setBanners(List<Banner> banners, int seconds) {
		// The list must be non-null, because init reads its size before anything else.
		this.banners = banners;
		this.cacheName = AppConfig.filesPath;
		this.intervalSeconds = seconds;
		init();
		start();
	}

	public void setIntervalSeconds(int seconds) {
		this.intervalSeconds = seconds;
	}

	private void init() {
		// Pending posts on the old handler are cleared before it is replaced, so a task from an
		// earlier setup cannot keep moving the pager.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = new Handler();

		pageViews = new ArrayList<View>();
		imageLoader = ImageLoaderTools.getInstance(context, cacheName);
		imageLoader.setDefaultImage(defaultImageRes);
		imageLoader.setOnSaveImageListener(this);
		// The screen width sizes every loaded image, width by half width; for example, 1080 gives
		// 1080 by 540.
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

		viewPager = (XJCViewPager) activity.findViewById(R.id.viewpager);
		// A single banner locks swiping, since there is nothing to page to.
		if (banners.size() <= 1) {
			viewPager.setNoScroll(true);
		} else {
			viewPager.setNoScroll(false);
		}
		dotLayout = (LinearLayout) activity.findViewById(R.id.dot_layout);
		dotLayout.removeAllViews();
		inflater = LayoutInflater.from(context);
		// Used only when there are exactly two banners, as the second copy of each page.
		View[] dotPageViews = new View[2];
		for (int i = 0; i < banners.size(); i++) {
			final Banner banner = banners.get(i);
			View dotView = inflater.inflate(R.layout.layout_banner_dot, null);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 0);
			dotView.setLayoutParams(params);

			// Dots are added only for two or more banners; initDots relies on this, reading the
			// children back by index.
			if (banners.size() > 1) {
				dotLayout.addView(dotView);
			}

			View imageView = inflater
					.inflate(R.layout.simple_banner_image, null);
			ImageView bannerImage = (ImageView) imageView
					.findViewById(R.id.banner_image);
			bannerImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only links that are non-null, not empty and not the literal text "null"
					// start the target activity.
					if (banner.getLink() != null
							&& !banner.getLink().equals("")) {
						if (!banner.getLink().equals("null")) {
							Intent intent = new Intent(context,
									targetActivity);
							intent.putExtra("URL", banner.getLink());
							context.startActivity(intent);
						}
					}
				}
			});

			imageLoader.ImageLoader(banner.getImageUrl(), bannerImage,
					screenWidth, screenWidth / 2);

			// With exactly two banners, a second copy of each page is added so the pager can keep cycling
			if (banners.size() == 2) {
				dotPageViews[i] = inflater.inflate(R.layout.simple_banner_image,
						null);
				ImageView bannerImage2 = (ImageView) dotPageViews[i].findViewById(R.id.banner_image);
				bannerImage2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (banner.getLink() != null
								&& !banner.getLink().equals("")) {
							if (!banner.getLink().equals("null")) {
								Intent intent = new Intent(context,
										targetActivity);
								intent.putExtra("URL", banner.getLink());
								context.startActivity(intent);
							}
						}
					}
				});

				imageLoader.ImageLoader(banner.getImageUrl(), bannerImage2,
						screenWidth, screenWidth / 2);				
			}

			pageViews.add(imageView);
		}
		// The copies are appended after the originals, giving pages A, B, A, B.
		if (banners.size() == 2) {
			pageViews.add(dotPageViews[0]);
			pageViews.add(dotPageViews[1]);
		}

		autoScrollTask = new AutoScrollTask();
		adapter = new BannerPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		if (banners.size() > 1) {
			viewPager.setOnPageChangeListener(this);
			initDots();

			// Start far from position 0 so the user can also scroll backwards
			viewPager.setCurrentItem(pageViews.size() * 1000);
		}
	}

	/**
	 * The first scroll comes one interval later; later ones are scheduled by onPageSelected.
	 */
	public void start() {
		handler.postDelayed(autoScrollTask, intervalSeconds * 1000);
	}
	
	public void setTargetActivity(Class targetActivity) {
		this.targetActivity = targetActivity;
	}

	/**
	 * Assumes dotLayout holds exactly one child per banner, in order; the first dot starts
	 * highlighted (rect shown, circle hidden).
	 */
	private void initDots() {

		dots = new View[banners.size()];
		for (int i = 0; i < banners.size(); i++) {
			dots[i] = dotLayout.getChildAt(i);
			dots[i].setTag(i);
		}

		currentDot = 0;
		dots[currentDot].findViewById(R.id.iv_rect).setVisibility(View.VISIBLE);
		dots[currentDot].findViewById(R.id.iv_circle).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Indices outside the banner count are ignored.
	 */
	private void goToPage(int index) {
		if (index < 0 || index >= banners.size()) {
			return;
		}
		viewPager.setCurrentItem(index);
	}

	/**
	 * Out-of-range indices and the dot already highlighted are ignored; otherwise the new dot
	 * shows its rect and the old one goes back to a circle.
	 */
	private void selectDot(int index) {
		if ((index < 0) || (index > banners.size() - 1) || currentDot == index) {
			return;
		}

		dots[index].findViewById(R.id.iv_rect).setVisibility(View.VISIBLE);
		dots[index].findViewById(R.id.iv_circle).setVisibility(View.GONE);

		dots[currentDot].findViewById(R.id.iv_rect).setVisibility(View.GONE);
		dots[currentDot].findViewById(R.id.iv_circle).setVisibility(
				View.VISIBLE);

		currentDot = index;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Each selection cancels the pending scroll and posts a new one, so a manual swipe also
	 * restarts the interval. With one banner nothing is reposted, and the chain stops.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (banners.size() > 1) {
			currentPage = arg0;
			handler.removeCallbacks(autoScrollTask);
			handler.postDelayed(autoScrollTask, intervalSeconds * 1000);
			if (banners.size() == 2) {
				// With four pages for two banners, position 4001 gives 4001 % 4 = 1, then 1 % 2 =
				// 1, so the second dot is selected.
				selectDot((arg0 % pageViews.size()) % 2);
			} else {
				// With three banners, the starting position 3000 gives 3000 % 3 = 0, the first
				// dot.
				selectDot(arg0 % pageViews.size());
			}
		}
	}

	/**
	 * Called by the image loader for each saved image; BitmapUtils cuts the image to the screen
	 * width.
	 */
	@Override
	public Bitmap onSaveImage(Bitmap bitmap) {
		bitmap = BitmapUtils.cutToWidth(bitmap, screenWidth);
		return bitmap;
	}

	/**
	 * Safe to call before init, when the handler is still null; start can resume later.
	 */
	public void stop() {
		if (handler != null) {
			handler.removeCallbacks(autoScrollTask);
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Advances exactly one page and never reposts itself; does nothing once the activity finishes.
	 */
	class AutoScrollTask implements Runnable {
		@Override
		public void run() {
			if (activity.isFinishing()) {
				return;
			}
			currentPage++;
			viewPager.setCurrentItem(currentPage);
		}
	}
}
