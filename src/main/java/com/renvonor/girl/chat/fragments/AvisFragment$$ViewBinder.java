/*
 * Binds AvisFragment's title, subject and body views by id and wires the submit button to
 * onSubmit. findRequiredView fails with the quoted field name when an id is missing from the
 * layout.
 */
package com.renvonor.girl.chat.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renvonor.girl.chat.R;

public class AvisFragment$$ViewBinder<T extends AvisFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contact_form_title, "field 'title'");
    target.title = finder.castView(view, R.id.contact_form_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.subject, "field 'subject'");
    target.subject = finder.castView(view, R.id.subject, "field 'subject'");
    view = finder.findRequiredView(source, R.id.body, "field 'body'");
    target.body = finder.castView(view, R.id.body, "field 'body'");
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    // The debouncing listener ignores rapid repeat clicks, so a quick double press submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onSubmit();
      }
    });
  }

  /**
   * Only the fields are cleared; the button's click listener stays attached.
   */
  @Override public void unbind(final T target) {
    target.title = null;
    target.subject = null;
    target.body = null;
  }
}
