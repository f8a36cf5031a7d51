/*
 * Binds the bond transfer activity's layout views to its annotated fields, and clears them again.
 * bind looks up each id in source through the finder, which reports the quoted field description
 * if the view is missing. It then casts the view to the field's declared type. unbind nulls the
 * same twelve fields, so the activity stops holding the views.
 */
package com.jalrera.p2b.my.bond;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrera.p2b.R;

/**
 * Generic over T, so any subclass of the activity can reuse this binder for the same fields.
 */
public class BondTransferActivityNew$$ViewBinder<T extends BondTransferActivityNew> implements ButterKnife.ViewBinder<T> {
    /**
     * The single view local is reused as a temporary for each lookup, and every lookup is
     * immediately followed by its cast into the matching field.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.input, "field 'mInputEdit'");
        target.mInputEdit = finder.castView(view, R.id.input, "field 'mInputEdit'");
        view = finder.findRequiredView(source, R.id.root_layout, "field 'mRootLayout'");
        target.mRootLayout = finder.castView(view, R.id.root_layout, "field 'mRootLayout'");
        // Here the ids and field names do not match: header feeds mScrollLayout and tblayout feeds
        // mLayout. Renaming either side must keep these pairs intact.
        view = finder.findRequiredView(source, R.id.header, "field 'mScrollLayout'");
        target.mScrollLayout = finder.castView(view, R.id.header, "field 'mScrollLayout'");
        view = finder.findRequiredView(source, R.id.layout_out, "field 'mOutLayout'");
        target.mOutLayout = finder.castView(view, R.id.layout_out, "field 'mOutLayout'");
        view = finder.findRequiredView(source, R.id.tblayout, "field 'mLayout'");
        target.mLayout = finder.castView(view, R.id.tblayout, "field 'mLayout'");
        view = finder.findRequiredView(source, R.id.footer, "field 'mFooter'");
        target.mFooter = finder.castView(view, R.id.footer, "field 'mFooter'");
        view = finder.findRequiredView(source, R.id.bezierView, "field 'bezierView'");
        target.bezierView = finder.castView(view, R.id.bezierView, "field 'bezierView'");
        view = finder.findRequiredView(source, R.id.tv_pull_tip, "field 'mTvPullTip'");
        target.mTvPullTip = finder.castView(view, R.id.tv_pull_tip, "field 'mTvPullTip'");
        view = finder.findRequiredView(source, R.id.iv_up_down, "field 'ivUpDown'");
        target.ivUpDown = finder.castView(view, R.id.iv_up_down, "field 'ivUpDown'");
        view = finder.findRequiredView(source, R.id.ll_up, "field 'mLinearLayoutUp'");
        target.mLinearLayoutUp = finder.castView(view, R.id.ll_up, "field 'mLinearLayoutUp'");
        view = finder.findRequiredView(source, R.id.ll_up2, "field 'mLinearLayoutUp2'");
        target.mLinearLayoutUp2 = finder.castView(view, R.id.ll_up2, "field 'mLinearLayoutUp2'");
        view = finder.findRequiredView(source, R.id.iv_up_down2, "field 'ivUpDown2'");
        target.ivUpDown2 = finder.castView(view, R.id.iv_up_down2, "field 'ivUpDown2'");
    }

    /**
     * Must null exactly the fields that bind assigns; a field added to bind needs a matching line
     * here.
     */
    @Override public void unbind(T target) {
        target.mInputEdit = null;
        target.mRootLayout = null;
        target.mScrollLayout = null;
        target.mOutLayout = null;
        target.mLayout = null;
        target.mFooter = null;
        target.bezierView = null;
        target.mTvPullTip = null;
        target.ivUpDown = null;
        target.mLinearLayoutUp = null;
        target.mLinearLayoutUp2 = null;
        target.ivUpDown2 = null;
    }
}
