/*
 * Wires LoginActivity's form views to its fields and routes the login button to target.login().
 * bind looks up each view by id through the finder, casts it to the field's type and assigns it.
 * unbind clears those field references again. The button is not stored in a field, so unbind has
 * nothing of its own to clear for it.
 */
package com.renvonor.girl.chat.activies;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renvonor.girl.chat.R;

public class LoginActivity$$ViewBinder<T extends com.renvonor.girl.chat.activies.LoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description when the id is missing from the layout, so
        // a layout without a bound view breaks at bind time rather than later.
        view = finder.findRequiredView(source, R.id.input_email, "field 'email'");
        target.email = (EditText) finder.castView(view, R.id.input_email, "field 'email'");
        view = finder.findRequiredView(source, R.id.input_seudo, "field 'seudo'");
        target.seudo = (EditText) finder.castView(view, R.id.input_seudo, "field 'seudo'");
        view = finder.findRequiredView(source, R.id.input_age, "field 'age'");
        target.age = (EditText) finder.castView(view, R.id.input_age, "field 'age'");
        view = finder.findRequiredView(source, R.id.girl, "field 'girl'");
        target.girl = (RadioButton) finder.castView(view, R.id.girl, "field 'girl'");
        view = finder.findRequiredView(source, R.id.boy, "field 'boy'");
        target.boy = (RadioButton) finder.castView(view, R.id.boy, "field 'boy'");
        view = finder.findRequiredView(source, R.id.RadioGroup, "field 'group'");
        target.group = (RadioGroup) finder.castView(view, R.id.RadioGroup, "field 'group'");
        view = finder.findRequiredView(source, R.id.country_selector, "field 'selectorCountry'");
        target.selectorCountry = (TextView) finder.castView(view, R.id.country_selector, "field 'selectorCountry'");
        view = finder.findRequiredView(source, R.id.btn_login, "method 'login'");
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap calls login once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.email = null;
        target.seudo = null;
        target.age = null;
        target.girl = null;
        target.boy = null;
        target.group = null;
        target.selectorCountry = null;
    }
}
