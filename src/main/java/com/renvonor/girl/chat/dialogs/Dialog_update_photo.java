/*
 * Progress dialog that starts with an indeterminate bar and a message; publishProgress switches
 * the bar to a determinate amount.
 */
package com.renvonor.girl.chat.dialogs;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.bases.BaseDialog;

public class Dialog_update_photo extends BaseDialog {


    public Dialog_update_photo(Context context, String  text) {
        super(context);
        progressBar.setIndeterminate(true);
        textView.setText(text);
    }

    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    TextView textView = (TextView) view.findViewById(R.id.text_updating);

    @Override
    public int getResourceId() {
        return R.layout.dialog_photo_updating;
    }



    public void setTextView(String text) {
        textView.setText(text);
    }

    public void publishProgress(int ammount){
        // The first call leaves indeterminate mode. For example, 40 fills 40 of the bar's maximum,
        // which is 100 unless the layout sets another value.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(ammount);
    }
}
