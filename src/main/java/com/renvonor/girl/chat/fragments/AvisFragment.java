/*
 * Feedback screen. The title gets a script font from the assets, and submit sends the body text as
 * an analytics event label and then goes back.
 */
package com.renvonor.girl.chat.fragments;

import android.graphics.Typeface;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.bases.BaseFragment;
import com.renvonor.girl.chat.helpers.GglManager;

public class AvisFragment extends BaseFragment {


    @Bind(R.id.contact_form_title)
    TextView title;

    @Bind(R.id.subject)
    TextView subject;

    @Bind(R.id.body)
    TextView body;


    @Override
    public int getLayoutIdResource() {
        return R.layout.contact_us_fragment;
    }

    @Override
    public void initComponents() {
        // Loaded from the assets on every view creation; createFromAsset throws if the file is not
        // there.
        Typeface bubbly = Typeface.createFromAsset(getActivity().getAssets(), "GreatVibes-Regular.otf");
        title.setTypeface(bubbly);
    }

    @OnClick(R.id.btn_submit)
    public void onSubmit() {

        // Only the body text is sent; subject is bound but not read.
        GglManager.getInstance().trackEvent("chat1","avi",body.getText().toString(),1L);
        getActivity().onBackPressed();

    }
}
