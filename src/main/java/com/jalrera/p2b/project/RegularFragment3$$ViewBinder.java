/*
 * Binds the four @Bind fields of RegularFragment3. bind looks up the refresh layout, RecyclerView,
 * footer and loader layout by id in the inflated view and assigns them, and unbind sets the same
 * four fields back to null. RegularFragment3 calls bind through ButterKnife.bind in onCreateView
 * and unbind in onDestroyView, so the fields only hold views between those two calls.
 */
package com.jalrera.p2b.project;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.jalrera.p2b.R;

public class RegularFragment3$$ViewBinder<T extends RegularFragment3> implements ButterKnife.ViewBinder<T>{
    public RegularFragment3$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails, naming the field, when the id is missing from the layout.
        target.mRefresh = (CanRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.refresh, "field \'mRefresh\'"), R.id.refresh, "field \'mRefresh\'");
        target.mRecycleView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.can_content_view, "field \'mRecycleView\'"), R.id.can_content_view, "field \'mRecycleView\'");
        target.mFooter = (ClassicRefreshView) finder.castView((View) finder.findRequiredView(source, R.id.can_refresh_footer, "field \'mFooter\'"), R.id.can_refresh_footer, "field \'mFooter\'");
        target.mLoaderLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.regular_load_layout, "field \'mLoaderLayout\'"), R.id.regular_load_layout, "field \'mLoaderLayout\'");
    }

    @Override
    public void unbind(T target) {
        target.mRefresh = null;
        target.mRecycleView = null;
        target.mFooter = null;
        target.mLoaderLayout = null;
    }
}
