/*
 * Binds list rows through the ISimpleAdapter base. Image slots accept several value types: a
 * String value starts a load through ImageLoaderTools, which later calls back onSaveImage so the
 * bitmap can be cut to the window width before it is shown. The loader is set up once in the
 * constructor with the app image path and a default icon. Because onSaveImage casts the context to
 * Activity, this adapter must be built with an Activity context.
 */
package com.jalrera.p2b.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.synero.tools.adapter.ISimpleAdapter;
import com.synero.tools.image.BitmapUtils;
import com.synero.tools.image.ImageLoaderTools;
import com.synero.tools.net.OnSaveImageListener;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.Keys;
import com.jalrera.p2b.tools.Tools;

import java.util.List;
import java.util.Map;

public class ActivityAdapter extends ISimpleAdapter implements OnSaveImageListener {

    private ImageLoaderTools mLoader;

    public ActivityAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mLoader = ImageLoaderTools.getInstance(mContext, Tools.APP_IMAGE_PATH);
        mLoader.setDefaultImage(R.drawable.icon_default);
    }

    @Override
    protected void useImageLoader(Map dataSet, View v, Object data, String[] from, int i) {
        final ImageView mImageView = (ImageView) v;
        if (data instanceof Integer) {
            setViewImage(mImageView, (Integer) data);
        } else if (data instanceof Bitmap) {
            mImageView.setImageBitmap((Bitmap) data);
        } else if (data instanceof String) {
            String url = (String) data;
            // The listener is registered again before each load so that this adapter receives the
            // save callback for the image.
            mLoader.setOnSaveImageListener(this);
            mLoader.ImageLoader(url, mImageView);
        } else if (data instanceof Drawable) {
            mImageView.setImageDrawable((Drawable) data);
        }
    }

    @Override
    public Bitmap onSaveImage(Bitmap mBitmap) {
        // Throws ClassCastException if mContext is not an Activity.
        return BitmapUtils.cutToWidth(mBitmap, Keys.getInstance(mContext).getWindowsWidth(((Activity) mContext)));
    }

}
