/*
 * Holds one rotating banner's remote image URL, its click link and its local cache folder, and
 * converts lists of banners to and from JSON. The constructor makes the folder end with a
 * separator. getImagePathName appends a file name derived from imageUrl to that folder to give the
 * local file path. bannerToJsonArray writes only imageUrl and link for each banner.
 * jsonArrayToBanner reads them back and gives every banner the same folder.
 */
package com.synero.tools.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.synero.tools.ui.AppConfig;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banner类(轮显图片的实体类)
 */
public class Banner implements Serializable {
	private String imageUrl;
	private String link;
	private String mPath;
	private ImageView mImageView;
	private Bitmap mBitmap;
	
	@Override
	public String toString() {
		return "Banner [imageUrl=" + imageUrl + ", link=" + link + ", mPath="
				+ mPath + ", mImageView=" + mImageView + ", mBitmap="
				+ mBitmap + "]";
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}
	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}
	public String getmPath() {
		return mPath;
	}
	public void setmPath(String mPath) {
		this.mPath = mPath;
	}
	public ImageView getmImageView() {
		return mImageView;
	}
	public void setmImageView(ImageView mImageView) {
		this.mImageView = mImageView;
	}
	/**
	 * Appends File.separator unless the path already ends with it; with "/" as separator,
	 * "/data/banner" becomes "/data/banner/" and "/data/banner/" is kept. A null path throws
	 * NullPointerException.
	 */
	public Banner (String path){
		if(path.lastIndexOf(File.separator) + 1 != path.length()) {
			path += File.separator;
		}
		mPath = path;
	}
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
	
	public String getImagePathName() {
		return mPath + AppConfig.encodeFileName(imageUrl);
	}
	
	/**
	 * 将List<Banner>对象存储的轮显图片信息转化为Json字符串
	 * @param banners List<Banner>对象
	 * @return Banner的json字符串
	 */
	public static String bannerToJsonArray(List<Banner> banners) {
		JSONArray jsonArray = new JSONArray();
		try {
			// Any exception stops the loop and the entries built so far are returned. A null list
			// fails on size() inside the try, so the result is "[]".
			for (int i = 0; i < banners.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				Banner banner = banners.get(i);
				// The key written here is "imageUrl", which jsonArrayToBanner reads when
				// "pictureUrl" is absent.
				jsonObject.put("imageUrl", banner.getImageUrl());
				jsonObject.put("link", banner.getLink());
				jsonArray.put(jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

    /**
     * 将Http请求返回的JsonArray字符串解析得到存储图片信息的List<Banner>
     * @param jsonArray JsonArray对象
     * @param mLocalBannerPath 轮显图片在本地的存储路径
     * @return List<Banner>
     */
	public static List<Banner> jsonArrayToBanner(JSONArray jsonArray,String mLocalBannerPath) {
		List<Banner> banners = new ArrayList<Banner>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				Banner banner = new Banner(mLocalBannerPath);
				// Prefers "pictureUrl", falls back to "imageUrl", and uses an empty string when
				// neither exists. An element that is not an object makes optJSONObject return
				// null, which ends the loop with the banners parsed so far.
				banner.setImageUrl(jsonObject.optString("pictureUrl", jsonObject.optString("imageUrl")));
				banner.setLink(jsonObject.optString("link"));
				banners.add(banner);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return banners;
	}

}
