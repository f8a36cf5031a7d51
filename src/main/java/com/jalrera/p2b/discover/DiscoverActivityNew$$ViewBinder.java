/*
 * Looks up the four views that DiscoverActivityNew marks with Bind, by their ids in the source,
 * casts each to its field's type and stores it on the target. findRequiredView fails with the
 * quoted field name if an id is absent. unbind clears the same four fields so the activity stops
 * holding the views.
 */
package com.jalrera.p2b.discover;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrera.p2b.R;

public class DiscoverActivityNew$$ViewBinder<T extends com.jalrera.p2b.discover.DiscoverActivityNew> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.list, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.list2, "field 'mGridView2'");
    target.mGridView2 = finder.castView(view, R.id.list2, "field 'mGridView2'");
    view = finder.findRequiredView(source, R.id.layout_sign, "field 'mSignLayout'");
    target.mSignLayout = finder.castView(view, R.id.layout_sign, "field 'mSignLayout'");
    view = finder.findRequiredView(source, R.id.tv_notice_more, "field 'mTvMore'");
    target.mTvMore = finder.castView(view, R.id.tv_notice_more, "field 'mTvMore'");
  }

  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mGridView2 = null;
    target.mSignLayout = null;
    target.mTvMore = null;
  }
}
