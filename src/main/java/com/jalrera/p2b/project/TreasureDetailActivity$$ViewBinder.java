/*
 * Copies views from the activity's layout into its fields and later clears them. bind looks up
 * each id through the Finder, which requires the view to be present, casts it to the field's
 * declared type and assigns it. unbind sets the same fields back to null so the activity stops
 * holding those views.
 */
package com.jalrera.p2b.project;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrera.p2b.R;

public class TreasureDetailActivity$$ViewBinder<T extends TreasureDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Every line follows one pattern. findRequiredView fails when the id is absent from
        // source, and the description string names the field in that failure. castView then
        // converts to the field's type, so a layout view of another class fails at bind time
        // rather than at first use.
        target.mInputEdit = finder.castView((View) finder.findRequiredView(source, R.id.input, "field 'mInputEdit'"), R.id.input, "field 'mInputEdit'");
        target.mPayButton = finder.castView((View) finder.findRequiredView(source, R.id.button, "field 'mPayButton'"), R.id.button, "field 'mPayButton'");
        target.mRootLayout = finder.castView((View) finder.findRequiredView(source, R.id.root_layout, "field 'mRootLayout'"), R.id.root_layout, "field 'mRootLayout'");
        target.mScrollLayout = finder.castView((View) finder.findRequiredView(source, R.id.header, "field 'mScrollLayout'"), R.id.header, "field 'mScrollLayout'");
        target.mOutLayout = finder.castView((View) finder.findRequiredView(source, R.id.layout_out, "field 'mOutLayout'"), R.id.layout_out, "field 'mOutLayout'");
        target.mLayout = finder.castView((View) finder.findRequiredView(source, R.id.tblayout, "field 'mLayout'"), R.id.tblayout, "field 'mLayout'");
        target.mFooter = finder.castView((View) finder.findRequiredView(source, R.id.footer, "field 'mFooter'"), R.id.footer, "field 'mFooter'");
        target.mTvPull = finder.castView((View) finder.findRequiredView(source, R.id.tv_pull, "field 'mTvPull'"), R.id.tv_pull, "field 'mTvPull'");
        target.mTvPullTip = finder.castView((View) finder.findRequiredView(source, R.id.tv_pull_tip, "field 'mTvPullTip'"), R.id.tv_pull_tip, "field 'mTvPullTip'");
        target.mLinearLayoutUp = finder.castView((View) finder.findRequiredView(source, R.id.ll_up, "field 'mLinearLayoutUp'"), R.id.ll_up, "field 'mLinearLayoutUp'");
        target.mLinearLayoutUp2 = finder.castView((View) finder.findRequiredView(source, R.id.ll_up2, "field 'mLinearLayoutUp2'"), R.id.ll_up2, "field 'mLinearLayoutUp2'");
        target.ivUpDown2 = finder.castView((View) finder.findRequiredView(source, R.id.iv_up_down2, "field 'ivUpDown2'"), R.id.iv_up_down2, "field 'ivUpDown2'");
        target.ivUpDown = finder.castView((View) finder.findRequiredView(source, R.id.iv_up_down, "field 'ivUpDown'"), R.id.iv_up_down, "field 'ivUpDown'");
        target.bezierView = finder.castView((View) finder.findRequiredView(source, R.id.bezierView, "field 'bezierView'"), R.id.bezierView, "field 'bezierView'");
        target.mOpenAmountLayout = finder.castView((View) finder.findRequiredView(source, R.id.layout_open_amount, "field 'mOpenAmountLayout'"), R.id.layout_open_amount, "field 'mOpenAmountLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the set of fields that bind assigns. Any field added to bind needs a
        // matching null here.
        target.mInputEdit = null;
        target.mPayButton = null;
        target.mRootLayout = null;
        target.mScrollLayout = null;
        target.mOutLayout = null;
        target.mLayout = null;
        target.mFooter = null;
        target.mTvPull = null;
        target.mTvPullTip = null;
        target.mLinearLayoutUp = null;
        target.mLinearLayoutUp2 = null;
        target.ivUpDown2 = null;
        target.ivUpDown = null;
        target.bezierView = null;
        target.mOpenAmountLayout = null;
    }
}
