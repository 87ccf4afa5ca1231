/*
 * Binds the splash title TextView to SplashActivity.title by id, failing when the layout lacks
 * that view, and clears the field on unbind.
 */
package com.renvonor.girl.chat.activies;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renvonor.girl.chat.R;

public class SplashActivity$$ViewBinder<T extends com.renvonor.girl.chat.activies.SplashActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.splashText, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.splashText, "field 'title'");
    }

    @Override
    public void unbind(T target) {
        target.title = null;
    }
}
