/*
 * Full-screen splash that shows a script-font title for about three seconds and then routes the
 * user. The delay posts a Runnable that sends an empty message to the same handler, and its
 * handleMessage calls navigation. navigation sets up the cloud client and S3 repository with the
 * context stored in Session during initComponents. It then opens MainActivity for a saved user
 * with a non-empty mail, and LoginActivity otherwise.
 */
package com.renvonor.girl.chat.activies;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.bases.BaseActivity;
import com.renvonor.girl.chat.notifications.model.MessengerOffline;
import com.renvonor.girl.chat.utils.NavigationUtils;
import com.renvonor.girl.chat.utils.Session;
import com.dorlalor.apisawscloud.data.cloud.bbdd.AmazonClientManager;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.data.cloud.s3transfer.RepositoryS3;

public class SplashActivity extends BaseActivity {

    @Bind(R.id.splashText)
    TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initComponents() {
        MessengerOffline.hideAllNotifications(this);
        // The font is read from the app's assets on each creation of this screen.
        Typeface font = Typeface.createFromAsset(getAssets(), "GreatVibes-Regular.otf");
        title.setTypeface(font);
        Session.getInstance().setContext(getApplicationContext());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 3000);
    }

    @Override
    public void initFragment() {

    }

    /**
     * Created during construction on the main thread, so this handler runs navigation on the main
     * looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            navigation();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay ends opens no next screen.
        handler.removeCallbacksAndMessages(null);
    }

    public void navigation() {
        User _user = Session.getInstance().getUserPreference();
        // These run after the delay, when the session context has already been set in
        // initComponents.
        AmazonClientManager.initClient(Session.getInstance().getContext());
        RepositoryS3.getInstance().Init(Session.getInstance().getContext());
        // A saved user with an empty mail counts as no user and goes to login. The saved user is
        // copied into the session before MainActivity reads it.
        if (_user != null && !_user.getMail().isEmpty()) {
            Session.getInstance().setUser(_user);
            NavigationUtils.navigateToActivity(this, MainActivity.class, true, null);
        } else {
            NavigationUtils.navigateToActivity(this, LoginActivity.class, true, null);
        }
    }


}
