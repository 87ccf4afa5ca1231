/*
 * Full-screen activity that shows any ad stored in the session and clears the app's notifications.
 * The window feature and fullscreen flags are set before super.onCreate because Android only
 * accepts requestWindowFeature before content is added. The session context is also stored at that
 * point.
 */
package com.renvonor.girl.chat.activies;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.bases.BaseActivity;
import com.renvonor.girl.chat.dialogs.Dialog_Ads;
import com.renvonor.girl.chat.interfaces.GenericInterface;
import com.renvonor.girl.chat.notifications.model.AdsEnigma;
import com.renvonor.girl.chat.notifications.model.MessengerOffline;
import com.renvonor.girl.chat.utils.Session;

public class Dummy extends BaseActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {

      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(
              WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);

      Session.getInstance().setContext(getApplicationContext());

      super.onCreate(savedInstanceState);


   }

   @Override
   public int getLayoutId() {
      return R.layout.dummy_activity;
   }

   @Override
   public void initComponents() {
      AdsEnigma ad = Session.getInstance().getAd();
      if (ad != null) {
         // Dismissing the ad dialog finishes this activity. With no ad in the session, the
         // activity stays open on its own layout.
         new Dialog_Ads(this, ad, new GenericInterface() {
            @Override
            public void onAction() {
               finish();
            }
         }).show();
      }
      MessengerOffline.hideAllNotifications(this);



   }

   @Override
   public void initFragment() {

   }

}
