/*
 * Spins a loading image in the state entered through c(), while a(), d() and a(float) cancel the
 * spin and b() and setIsHeaderOrFooter do nothing. The constructor builds the rotation and adds
 * the inflated layout, and onFinishInflate then finds the image and text and attaches the
 * rotation, so that must run before c() has a visible effect. A frame animation kept as the image
 * background can be restarted or rewound separately, and the label can be hidden.
 */
package com.canyinghao.canrefresh.classic;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.canyinghao.canrefresh.R;
import com.canyinghao.canrefresh.b;

public class JalreRaClassicRefreshView extends FrameLayout implements b {

    private ImageView loadingImage;
    private TextView loadingText;
    private Animation rotateAnim;

    static final int ROTATE_DURATION = 1200;
    static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    public JalreRaClassicRefreshView(@NonNull Context context) {
        this(context, null);
    }

    public JalreRaClassicRefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JalreRaClassicRefreshView(@NonNull Context context, @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Two full turns per 1200 ms cycle about the image centre; since 720 degrees looks the
        // same as 0, restarting each cycle with a linear interpolator gives a steady 0.6 degrees
        // per millisecond.
        rotateAnim = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnim.setInterpolator(LINEAR_INTERPOLATOR);
        rotateAnim.setDuration(ROTATE_DURATION);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);

        // No parent is passed to inflate, so the layout root's own layout attributes are dropped
        // and addView gives it this FrameLayout's default parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_classic_refresh_jalrera, null);
        addView(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);

        // setAnimation only attaches the rotation; nothing turns until c() calls startNow on it.
        loadingImage.setAnimation(rotateAnim);
    }

    @Override
    public void a() {
        rotateAnim.cancel();
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
        rotateAnim.startNow();
    }

    @Override
    public void d() {
        rotateAnim.cancel();
    }

    @Override
    public void a(float pullDistancePercent) {
        // Any pull progress stops the spin, whatever the value passed.
        rotateAnim.cancel();
    }

    @Override
    public void setIsHeaderOrFooter(boolean isHeaderOrFooter) {
    }

    public void startFrameAnimation() {
        // The image background must be an AnimationDrawable or this cast throws; stopping first
        // makes start begin again from the first frame rather than doing nothing while already
        // running.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.stop();
        animationDrawable.start();
    }

    public void resetFrameAnimation() {
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.stop();
        // Leaves the first frame showing after the stop.
        animationDrawable.selectDrawable(0);
    }

    public void setTextVisible(boolean visible) {
        if (visible) {
            loadingText.setVisibility(VISIBLE);
        } else {
            // GONE also frees the label's space in the layout, unlike INVISIBLE.
            loadingText.setVisibility(GONE);
        }
    }
}
