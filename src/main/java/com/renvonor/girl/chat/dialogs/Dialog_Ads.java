/*
 * Dialog that shows an ad's link, text and photo. The constructor fills the views inflated by
 * BaseDialog and starts a photo download, and the image appears only when a bitmap arrives. The
 * close button cancels the dialog and then notifies the optional callback.
 */
package com.renvonor.girl.chat.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.bases.BaseDialog;
import com.renvonor.girl.chat.interfaces.GenericInterface;
import com.renvonor.girl.chat.notifications.model.AdsEnigma;
import com.dorlalor.apisawscloud.logic.local.caching.ImageDownloader;

public class Dialog_Ads extends BaseDialog {



    public Dialog_Ads(Context context, AdsEnigma adsEnigma, GenericInterface interfaz) {
        super(context);

        tlink.setText(adsEnigma.getLink());
        tdetails = (TextView) view.findViewById(R.id.text_detail);
        tdetails.setText(adsEnigma.getText());
        close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                // The callback is optional; with null only the dialog closes.
                if(interfaz!=null){
                    interfaz.onAction();
                }
            }
        });

        image = (ImageView) view.findViewById(R.id.ad_image);
        // Hidden until a non-null bitmap arrives, so a failed or empty download leaves no blank
        // space.
        image.setVisibility(View.GONE);

        // The URL is the photo_base_url string followed by the ad's photo path.
        new ImageDownloader().downloagImage(context.getString(R.string.photo_base_url)+adsEnigma.getPathPhoto(), new ImageDownloader.onCompletBitmapLisener() {
            @Override
            public void onSucces(Bitmap b) {
                if(b!=null){
                    image.setImageBitmap(b);
                    image.setVisibility(View.VISIBLE);
                }else {
                    image.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                image.setVisibility(View.GONE);
            }
        });

        // Runs after the link text is set and turns web addresses in it into clickable links.
        Linkify.addLinks(tlink, Linkify.WEB_URLS);
    }


    /**
     * Field initializers run after the super constructor, so view is already inflated here and
     * tlink is set before the constructor body reads it.
     */
    TextView tlink = (TextView) view.findViewById(R.id.text_link);

    TextView  tdetails;
    ImageView close;
    ImageView image;

    @Override
    public int getResourceId() {
        return R.layout.dialog_ads;
    }

}
