/*
 * Binds ConversationsFragment's rv field to the required R.id.recyclerView view through the
 * ButterKnife finder, and clears that reference again on unbind.
 */
package com.renvonor.girl.chat.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.renvonor.girl.chat.R;

public class ConversationsFragment$$ViewBinder<T extends ConversationsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no such id; the quoted string names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'rv'");
    target.rv = finder.castView(view, R.id.recyclerView, "field 'rv'");
  }

  @Override public void unbind(T target) {
    target.rv = null;
  }
}
