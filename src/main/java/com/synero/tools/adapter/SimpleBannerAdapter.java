/*
 * Shows a list of Banner items as ViewPager pages and caches each page's ImageView and bitmap on
 * its Banner, so a page that is destroyed and rebuilt reuses them. instantiateItem takes the
 * bitmap from the Banner, from a local file, or from a download on a new thread. That thread saves
 * the file and posts MESSAGE_REFRESH_VIEW to ImageHandler, which sets the image on the thread that
 * built the adapter. Because Handler() binds to that thread's Looper, the adapter must be built on
 * a Looper thread, normally the UI thread. Clicking a page opens clz, or SimpleBrowserView, with
 * the banner's link.
 */
package com.synero.tools.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.synero.tools.bean.Banner;
import com.synero.tools.common.IWhat;
import com.synero.tools.image.BitmapUtils;
import com.synero.tools.view.SimpleBrowserView;

import java.io.File;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 图片轮播
 */
public class SimpleBannerAdapter extends PagerAdapter{
	private List<Banner> list;
	private ImageHandler mHandler ;
	private Context mContext;
	private String mImagePath;
	private Class clz;
	public SimpleBannerAdapter(List<Banner> list,Context mContext,Class clz){
		this.mContext = mContext;
		this.list = list;
		mHandler = new ImageHandler();
		this.clz=clz;
	}
	/**
	 * Only the reference is swapped and nothing here notifies the pager, so the caller has to
	 * trigger a refresh for the new list to show.
	 */
	public void setBannerList(List<Banner> mList){
		list = mList;
	}
	public String getmImagePath() {
		return mImagePath;
	}
	
	public String getImagePathByName(String name){
		// setmImagePath must be called first; otherwise mImagePath is null and the result starts
		// with the text null.
		return getmImagePath()+ name ;
	}
	
	public void setmImagePath(String mImagePath) {
		// Adds a trailing separator only when it is missing: "/sdcard/img" becomes "/sdcard/img/"
		// and "/sdcard/img/" stays as is. A null argument throws NullPointerException.
		this.mImagePath = mImagePath.lastIndexOf(File.separator)+1 == mImagePath.length()?mImagePath:mImagePath+File.separator ;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the pager shows no pages until a list is given.
		return list != null ? list.size():0 ;
	}

	@Override
	public boolean isViewFromObject(View view, Object arg1) {
		// Pages are keyed by the ImageView itself, because instantiateItem returns that view.
		return view == arg1;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		// The view is removed from the pager but stays on the Banner, so it can be added again
		// without first being detached.
		Banner bean = list.get(position);
		if(bean.getmImageView() != null)
			((ViewPager)container).removeView(bean.getmImageView());
	}
	
	@Override
	public void finishUpdate(View arg0) {}
	@Override
	public Object instantiateItem(View container, final int position) {
		final Banner bean = list.get(position);
		// Each Banner gets its view only once; later calls reuse the cached ImageView.
		if(bean.getmImageView() == null){
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView image = new ImageView(mContext);
			image.setScaleType(ScaleType.FIT_XY);
			image.setLayoutParams(mParams);
			bean.setmImageView(image);
		}
		
		// With no bitmap yet, a file already at getImagePathName is decoded directly. Otherwise
		// the image is downloaded on a new thread, saved to that path, and shown through mHandler.
		// Only this branch sets its click listener; both branches add the view to the pager.
		if(bean.getmBitmap() == null){
			final File file = new File(bean.getImagePathName());
			if(file.isFile()){
				Bitmap mBitmap = BitmapFactory.decodeFile(file.getPath());
				bean.setmBitmap(mBitmap);
				bean.getmImageView().setImageBitmap(mBitmap);
			}else{
				new Thread(){
					public void run() {
						HttpClient mClient = new DefaultHttpClient();
						HttpGet mGet = new HttpGet(bean.getImageUrl());
						try {
							HttpResponse res = mClient.execute(mGet);
							// Only a 200 response is decoded. Any other code leaves the bitmap
							// null, so the next instantiateItem for this banner tries again.
							if(res.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
								Bitmap bit = BitmapFactory.decodeStream(res.getEntity().getContent());
								bean.setmBitmap(bit);
								// The file is written before the message is sent, so a later call
								// that finds no bitmap reads it from disk rather than the network.
								BitmapUtils.saveBitmap(bit, file.getPath());
								Message msg = mHandler.obtainMessage();
								msg.obj = bean ;
								// arg1 carries the page index; obj carries the banner whose view is
								// updated.
								msg.arg1 = position ;
								msg.what = IWhat.MESSAGE_REFRESH_VIEW ;
								msg.sendToTarget();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Shutting down in finally releases this thread's client whether the
							// request succeeded or threw.
							mClient.getConnectionManager().shutdown();
						}
					};
				}.start();
			}
			((ViewPager)container).addView(bean.getmImageView(), 0);
			bean.getmImageView().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The fallback is stored in clz, so every later click on any page uses it too.
					if(clz==null)
						clz = SimpleBrowserView.class;
					intent.setClass(mContext, clz);
					intent.putExtra(IWhat.URL, bean.getLink());
					// NEW_TASK lets the start work when mContext is not an Activity context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The activity is started only for a link that is non-null, non-empty and not
					// the literal text "null"; otherwise the click does nothing.
					if(bean.getLink() != null && !bean.getLink().equals("") && !bean.getLink().equals("null"))
					mContext.startActivity(intent);
				}
			});
		}else{
			bean.getmImageView().setImageBitmap(bean.getmBitmap());
			((ViewPager)container).addView(bean.getmImageView(), 0);
		}
		
		return bean.getmImageView();
	}
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {}
	@Override
	public Parcelable saveState() {return null;}
	@Override
	public void startUpdate(View arg0) {}

	class ImageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case IWhat.MESSAGE_REFRESH_VIEW :
				Banner bean = (Banner) msg.obj ;
				Bitmap bit = bean.getmBitmap() ;
				int index = msg.arg1 ;
				// The banner comes from the message, so a setBannerList call in the meantime
				// does not change which banner's view is updated.
				bean.getmImageView().setImageBitmap(bit);
				break;

			default:
				break;
			}
			
		}
	}
}
