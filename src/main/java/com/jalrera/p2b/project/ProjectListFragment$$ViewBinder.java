/*
 * ButterKnife view binder for ProjectListFragment. bind looks up four required views in the layout
 * by id, casts each to its field type and stores it in the fragment's fields, and unbind clears
 * those fields again.
 */
package com.jalrera.p2b.project;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

import butterknife.ButterKnife;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.canyinghao.canrefresh.classic.JalreRaClassicRefreshView;
import com.jalrera.p2b.R;

public class ProjectListFragment$$ViewBinder<T extends ProjectListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name if the id is missing from the layout,
        // so each @Bind field is filled or binding stops.
        view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
        target.mRefresh = (CanRefreshLayout) finder.castView(view, R.id.refresh, "field 'mRefresh'");
        view = finder.findRequiredView(source, R.id.can_refresh_footer, "field 'mFooter'");
        target.mFooter = (ClassicRefreshView) finder.castView(view, R.id.can_refresh_footer, "field 'mFooter'");
        view = finder.findRequiredView(source, R.id.can_refresh_header, "field 'mHeader'");
        target.mHeader = (JalreRaClassicRefreshView) finder.castView(view, R.id.can_refresh_header, "field 'mHeader'");
        view = finder.findRequiredView(source, R.id.can_content_view, "field 'mScrollView'");
        target.mScrollView = (NestedScrollView) finder.castView(view, R.id.can_content_view, "field 'mScrollView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields lets the fragment drop its references to the views after
        // ButterKnife.unbind.
        target.mRefresh = null;
        target.mFooter = null;
        target.mHeader = null;
        target.mScrollView = null;
    }
}
