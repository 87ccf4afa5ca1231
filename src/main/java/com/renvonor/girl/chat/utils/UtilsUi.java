/*
 * Keeps at most one loading dialog on screen through a static field, and builds a two-button
 * dialog around a bitmap. showProgress closes any dialog it opened earlier before it opens a new
 * one, so repeated calls do not stack dialogs.
 */
package com.renvonor.girl.chat.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renvonor.girl.chat.dialogs.Dialog_loading_generic;

public class UtilsUi {

    /**
     * The dialog opened by the last showProgress call, or null; it is static, so every activity
     * shares it.
     */
    private static Dialog_loading_generic progress;

    public static void showProgress(Activity activity, String text) {
        // Closes the earlier dialog first, because reassigning the field would otherwise lose the
        // only reference to a dialog still on screen.
        hidProress();
        progress = new Dialog_loading_generic(activity, text);
        progress.show();
    }

    public static void hidProress() {
        if (progress != null) {
            progress.cancelDialog();
            // Clearing the field makes a second hidProress call do nothing.
            progress = null;
        }
    }

    /**
     * Shows the image with the first action as the positive button and the second as the negative
     * one.
     */
    public static void showDialogImageButton(Activity activity, String firstText, DialogInterface.OnClickListener first,
                                             String secondText, DialogInterface.OnClickListener second, Bitmap image) {
        // setAdjustViewBounds lets the view resize to keep the bitmap's aspect ratio.
        ImageView view = new ImageView(activity);
        view.setAdjustViewBounds(true);
        view.setImageBitmap(image);
        new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(firstText, first)
                .setNegativeButton(secondText, second)
                .show();
    }
}
