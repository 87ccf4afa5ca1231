/*
 * Base screen that inflates and binds its layout, lets subclasses set up views and fragments, and
 * runs an interstitial ad cycle. onCreate loads the first ad. A timer thread then rolls a random
 * number on each tick and, about half the time, posts to a handler that shows the ad if it is
 * loaded or otherwise requests a new one. The show flag, set in onStart and cleared in onStop,
 * keeps ads from showing while the screen is not visible.
 */
package com.renvonor.girl.chat.bases;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.ButterKnife;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.helpers.GglManager;
import com.renvonor.girl.chat.notifications.model.MessengerOffline;
import com.renvonor.girl.chat.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends  AppCompatActivity{

    protected InterstitialAd interstitial;
    private boolean show=false;
    // One timer thread per screen, cancelled when the screen is destroyed.
    private Timer timer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("OKH","BaseActivity onCreate");
        // The layout must be set before ButterKnife binds, and binding must come before
        // initComponents so the subclass sees its bound views.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initComponents();
        interstitial= new InterstitialAd(this);
        // The unit id must be set before admobIntr calls loadAd.
        interstitial.setAdUnitId(getString(R.string.intersticial));
        initFragment();
        admobIntr();
        show=true;
        GglManager.getInstance().init(this);

        timer = new Timer();

        // The first ad attempt comes after 60000 ms, then one every 20000 ms until onDestroy.
        timer.schedule(new TimerC(), 60000, 20000);


        //ocultar notificaciones

        try{
            // Any exception while hiding notifications is ignored, so screen creation continues.
            MessengerOffline.hideAllNotifications(this);
        }catch (Exception e){

        }


    }



    public class TimerC extends TimerTask {
        @Override
        public void run() {
            Random rn = new Random();
            int range = 1001 - 0 ;
            // nextInt(1001) returns 0 to 1000, so 500 of the 1001 values pass the test below, just
            // under half of the ticks.
            int randomNum =  rn.nextInt(range);


            if(randomNum<500){
                // The timer thread only posts a message; the ad call itself runs in the handler.
                handler.sendEmptyMessage(0);
            }


        }
    }

    /**
     * Built as the activity is constructed, so the no-argument constructor ties it to that
     * thread's looper, normally the main thread, where the ad calls then run.
     */
    private  Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showItert();
        }
    };


    public void admobIntr(){
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true).build();
        interstitial.loadAd(adRequest);
    }


    @Override
    protected void onStop() {
        super.onStop();
        show=false;
    }

    public void showItert(){
        if (Utils.isEnableIntertitial()) {
            // A loaded ad is shown; otherwise a new load starts so a later tick can show it.
            // Neither happens after onStop.
            if (interstitial.isLoaded()&&show) {
                interstitial.show();
            } else if(show) {
                admobIntr();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        show=true;
    }
    public abstract void initComponents();

    public abstract int getLayoutId();

    public abstract void initFragment();
}
