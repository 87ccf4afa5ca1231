/*
 * Binds SettingsFragment's five input and display views plus its save button as required views
 * through the ButterKnife finder, and routes clicks on the save button to target.save(). unbind
 * nulls all six fields.
 */
package com.renvonor.girl.chat.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renvonor.girl.chat.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_seudo, "field 'seudo'");
    target.seudo = finder.castView(view, R.id.input_seudo, "field 'seudo'");
    view = finder.findRequiredView(source, R.id.input_age, "field 'age'");
    target.age = finder.castView(view, R.id.input_age, "field 'age'");
    // R.id.body fills the field spelled descritpion; the quoted string is the field name reported
    // if the view is missing.
    view = finder.findRequiredView(source, R.id.body, "field 'descritpion'");
    target.descritpion = finder.castView(view, R.id.body, "field 'descritpion'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.country_selector, "field 'selectorCountry'");
    target.selectorCountry = finder.castView(view, R.id.country_selector, "field 'selectorCountry'");
    // The description names both the field and the click method, since this one view backs both.
    view = finder.findRequiredView(source, R.id.save, "field 'buttonSave' and method 'save'");
    target.buttonSave = finder.castView(view, R.id.save, "field 'buttonSave'");
    // DebouncingOnClickListener ignores further clicks until a reset posted after the first click
    // has run, so a fast double tap usually calls save() once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.save();
        }
      });
  }

  @Override public void unbind(T target) {
    target.seudo = null;
    target.age = null;
    target.descritpion = null;
    target.image = null;
    target.selectorCountry = null;
    target.buttonSave = null;
  }
}
