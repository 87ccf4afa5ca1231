/*
 * Non-cancelable dialog that shows a loading message, which setTextView can replace while the
 * dialog is open.
 */
package com.renvonor.girl.chat.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.bases.BaseDialog;

public class Dialog_loading_generic extends BaseDialog {


    public Dialog_loading_generic(Context context, String  text) {
        super(context);
        textView.setText(text);
    }

    /**
     * Initialized after BaseDialog's constructor has inflated view, so the lookup finds the
     * layout's text.
     */
    TextView textView = (TextView) view.findViewById(R.id.text_loading);

    @Override
    public int getResourceId() {
        return R.layout.dialog_loading;
    }



    public void setTextView(String text) {
        textView.setText(text);
    }
}
