/*
 * Fragment on BaseFragment that reports layout resource id 0 and does no setup in initComponents.
 */
package com.renvonor.girl.chat.fragments;

import com.renvonor.girl.chat.bases.BaseFragment;

public class DetailsFragment extends BaseFragment {
    @Override
    public int getLayoutIdResource() {
        return 0;
    }

    @Override
    public void initComponents() {

    }
}
