/*
 * Fragment for one pager page. It inflates the layout resource id passed in its arguments and
 * keeps the root view, so the hosting activity can reach it later through getRootView.
 */
package com.synero.tools.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synero.tools.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@SuppressLint("ValidFragment")
public class IFragment extends Fragment {
  /**
   * Set only by the one-argument constructor. onCreateView reads its own position from the
   * arguments instead of this field.
   */
  public int position = 0;
  private View rootView;

  public IFragment() {
  }

  public IFragment(int position) {
    this.position = position;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final Bundle args = getArguments();
    // The arguments must hold both "POSITION" and "LAYOUT" before the view is built.
    final int position = args.getInt("POSITION");
    int layout = args.getInt("LAYOUT");
    // Inflated with no parent, so the view is not attached here; the returned view is attached by
    // the fragment framework.
    rootView = inflater.inflate(layout, null);
    PullToRefreshListView mView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
    rootView.setTag("mView");
    return rootView;
  }

  /**
   * Returns null until onCreateView has run for this fragment.
   */
  public View getRootView() {
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

}
