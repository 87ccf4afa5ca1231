/*
 * Binds HomeFragment's list view (R.id.rv) and its SwipeRefreshLayout (R.id.swipeContainer)
 * through the ButterKnife finder, each as a required view, and nulls both fields on unbind.
 */
package com.renvonor.girl.chat.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.renvonor.girl.chat.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.swipeContainer, "field 'swipeContainer'");
    target.swipeContainer = finder.castView(view, R.id.swipeContainer, "field 'swipeContainer'");
  }

  @Override public void unbind(T target) {
    // Both references are cleared together so neither outlives the layout they were found in.
    target.rv = null;
    target.swipeContainer = null;
  }
}
