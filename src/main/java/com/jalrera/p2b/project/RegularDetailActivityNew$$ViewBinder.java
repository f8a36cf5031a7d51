/*
 * Binds the views of the project detail screen to the matching fields of a
 * RegularDetailActivityNew instance by resource id, and clears them again on unbind. The thirteen
 * bindings in bind line up one for one with the thirteen nulls in unbind, so a field added to one
 * method has to be added to the other.
 */
package com.jalrera.p2b.project;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrera.p2b.R;

// Generated code from Butter Knife. Do not modify!
public class RegularDetailActivityNew$$ViewBinder<T extends com.jalrera.p2b.project.RegularDetailActivityNew> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is first looked up as required, so a missing id fails at once with the quoted field
   * description rather than leaving a null field. It is then cast to the field's declared type, so
   * a layout element of the wrong class fails here too. The source is whatever the finder
   * searches, such as the activity's window.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input, "field 'mInputEdit'");
    target.mInputEdit = finder.castView(view, R.id.input, "field 'mInputEdit'");
    view = finder.findRequiredView(source, R.id.button, "field 'mPayButton'");
    target.mPayButton = finder.castView(view, R.id.button, "field 'mPayButton'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'mRootLayout'");
    target.mRootLayout = finder.castView(view, R.id.root_layout, "field 'mRootLayout'");
    view = finder.findRequiredView(source, R.id.layout_out, "field 'mOutLayout'");
    target.mOutLayout = finder.castView(view, R.id.layout_out, "field 'mOutLayout'");
    view = finder.findRequiredView(source, R.id.tblayout, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.tblayout, "field 'mLayout'");
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.header, "field 'mHeader'");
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
   * Nulls every field that bind filled, in the same order, so the activity stops holding
   * references to the inflated views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.mInputEdit = null;
    target.mPayButton = null;
    target.mRootLayout = null;
    target.mOutLayout = null;
    target.mLayout = null;
    target.mHeader = null;
    target.mFooter = null;
    target.bezierView = null;
    target.mTvPullTip = null;
    target.ivUpDown = null;
    target.mLinearLayoutUp = null;
    target.mLinearLayoutUp2 = null;
    target.ivUpDown2 = null;
  }
}
