/*
 * Fills the four ButterKnife-bound views of a HuoQiActivity from its layout and clears them again,
 * so the activity can only use those fields after bind has run and until unbind runs.
 */
package com.jalrera.p2b.project;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

import butterknife.ButterKnife;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.canyinghao.canrefresh.classic.JalreRaClassicRefreshView;
import com.jalrera.p2b.R;

public class HuoQiActivity$$ViewBinder<T extends HuoQiActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each view is looked up as a required view by id and then cast to its field type, so a
     * missing id or a wrong view type fails here during binding rather than later; the field-name
     * text only labels that failure.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mRefresh = (CanRefreshLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.refresh, "field 'mRefresh'"), R.id.refresh, "field 'mRefresh'");
        target.mFooter = (ClassicRefreshView) finder.castView((View) finder.findRequiredView(source,
                R.id.can_refresh_footer, "field 'mFooter'"), R.id.can_refresh_footer, "field 'mFooter'");
        target.mHeader = (JalreRaClassicRefreshView) finder.castView((View) finder.findRequiredView(source,
                R.id.can_refresh_header, "field 'mHeader'"), R.id.can_refresh_header,
                "field 'mHeader'");
        target.mScrollView = (NestedScrollView) finder.castView((View) finder.findRequiredView(source,
                R.id.can_content_view, "field 'mScrollView'"),
                R.id.can_content_view, "field 'mScrollView'");
    }

    /**
     * Nulls the same four fields that bind sets, so the activity holds no view references
     * afterwards and any later use of them meets null.
     */
    @Override
    public void unbind(T target) {
        target.mRefresh = null;
        target.mFooter = null;
        target.mHeader = null;
        target.mScrollView = null;
    }


}
