/*
 * Main screen reached after login or from the splash with a stored user. It hosts the navigation
 * drawer, the fragments and a banner ad. initComponents sets up the toolbar and drawer, fills the
 * drawer header from the session user, loads the ad, and refreshes the user's last date on the
 * backend through UpdateUser. Drawer items switch between the HOME, CONVERS, SETTINGS and AVIS
 * fragments or open a share chooser. When a pick result comes back, beginCrop crops the image
 * square into the cache. handleCrop then uploads it to S3 with a timestamped key, stores the new
 * photo path in the session, hands the local path to a fragment and saves the user on the backend,
 * while a dialog reports progress.
 */
package com.renvonor.girl.chat.activies;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.asyncTask.UpdateUser;
import com.renvonor.girl.chat.bases.BaseActivity;
import com.renvonor.girl.chat.dialogs.Dialog_update_photo;
import com.renvonor.girl.chat.factories.FragmentsFacotry.FragmentName;
import com.renvonor.girl.chat.interfaces.RequestResult;
import com.renvonor.girl.chat.utils.NavigationUtils;
import com.renvonor.girl.chat.utils.Session;
import com.renvonor.girl.chat.utils.Utils;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.data.cloud.s3transfer.RepositoryS3;
import com.dorlalor.apisawscloud.logic.local.caching.ImageDownloader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These header views come from the drawer's first header view and are filled by
     * updateBanner_nav_user.
     */
    TextView userName;
    TextView userMail;

    private ImageView image;
    private AdView mAdView;
    View view;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initComponents() {
        // Reaching this screen marks the session as logged in, whichever screen navigated here.
        Session.getInstance().setLogged(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        view = navigationView.getHeaderView(0);
        userName = (TextView) view.findViewById(R.id.user_name);
        userMail = (TextView) view.findViewById(R.id.user_mail);
        image = (ImageView) view.findViewById(R.id.imageView);
        // Expects Session to already hold a user, as set by the login or splash screens before
        // navigating here.
        updateBanner_nav_user();

        mAdView = (AdView) findViewById(R.id.ad_view);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        AdRequest _adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(_adRequest);
        // Updates the last date locally, then pushes the whole session user to the backend. Both
        // callbacks are empty, so the result is ignored.
        User _user = Session.getInstance().getUser();
        _user.setLastDate(Utils.getDateByLastDate());
        Session.getInstance().setUser(_user);
        new UpdateUser(new RequestResult() {
            @Override
            public void onSucces(Object result) {

            }

            @Override
            public void onError() {

            }
        }).execute(Session.getInstance().getUser());


    }

    @Override
    public void initFragment() {
        // The home fragment is the starting content. The boolean and 0 arguments are the same ones
        // the drawer handler passes.
        NavigationUtils.navigateToFragment(this, FragmentName.HOME, null, 0, true);
    }

    /**
     * Shows the user's pseudonym and mail. A non-empty stored photo path is appended to
     * photo_base_url and downloaded asynchronously into the header image. A null or empty path
     * shows the default avatar instead, and a failed download leaves the image as it was.
     */
    public void updateBanner_nav_user() {
        User _user = Session.getInstance().getUser();
        userName.setText(_user.getSeudo());
        userMail.setText(_user.getMail());
        if ((Session.getInstance().getUser().getPathFoto() != null) && !Session.getInstance().getUser().getPathFoto().isEmpty()) {

            new ImageDownloader().downloagImage(getString(R.string.photo_base_url) + Session.getInstance().getUser().getPathFoto(), new ImageDownloader.onCompletBitmapLisener() {

                @Override
                public void onSucces(Bitmap b) {
                    image.setImageBitmap(b);
                }

                @Override
                public void onError() {
                    Log.i("OKH", "onError");
                }
            });


        } else
            image.setImageResource(R.drawable.avatar);

    }

    @Override
    public void onBackPressed() {

        showItert();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is closed does it hand back
        // navigation to NavigationUtils.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Log.i("OKH", "Back");
            NavigationUtils.navigateBack(MainActivity.this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.people) {
            NavigationUtils.navigateToFragment(MainActivity.this, FragmentName.HOME, null, 0, true);
        } else if (id == R.id.conversations) {
            NavigationUtils.navigateToFragment(MainActivity.this, FragmentName.CONVERS, null, 0, true);
        } else if (id == R.id.settings) {
            NavigationUtils.navigateToFragment(MainActivity.this, FragmentName.SETTINGS, null, 0, true);
        } else if (id == R.id.nav_share) {
            // Shares a store link built from this app's package name, put in both the subject and,
            // after the sharing text, the body.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "https://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing) + " https://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if (id == R.id.nav_send) {
            NavigationUtils.navigateToFragment(MainActivity.this, FragmentName.AVIS, null, 0, true);
        }

        // Every drawer selection closes the drawer and returns true, so the item is shown as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private Toolbar toolbar;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A successful pick starts cropping, while a cancelled pick does nothing. Every crop
        // result goes to handleCrop, which sorts out success, error and cancel.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // The crop output is named after the user's mail in the cache dir, so each new crop for
        // the same user overwrites the previous file. asSquare forces a 1:1 crop.
        Uri destination = Uri.fromFile(new File(getCacheDir(), Session.getInstance().getUser().getMail() + ".jpg"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {

            final Bundle data = new Bundle();
            data.putString("path", Crop.getOutput(result).getPath());

            // This one timestamp builds both the upload key and the stored pathFoto, so the two
            // always match. For example, topic "topic_5" with id 7 gives "topic_57.jpg".
            final long id = System.currentTimeMillis();

            final Dialog_update_photo dialog = new Dialog_update_photo(MainActivity.this, getString(R.string.updating_photo));
            dialog.show();
            // Upload progress values are forwarded to the dialog as they arrive.
            RepositoryS3.getInstance().setFileToUpload(
                    new File(Crop.getOutput(result).getPath()),
                    "bucket-app01",
                    Session.getInstance().getUser().getTopic() + id + ".jpg",
                    new RepositoryS3.onCompleted() {
                        @Override
                        public void onProgress(int value) {
                            dialog.publishProgress(value);
                        }

                        @Override
                        public void onCompleted(boolean state) {
                            // The session photo path changes before the backend save, so it stays
                            // updated locally even if UpdateUser later reports an error.
                            if (state) {
                                User tmp = Session.getInstance().getUser();
                                tmp.setPathFoto(tmp.getTopic() + id + ".jpg");
                                Session.getInstance().setUser(tmp);
                                // Passes the local cropped file path, under the key "path", to a
                                // fragment through NavigationUtils.
                                NavigationUtils.sendBundleToFragment(data);
                                new UpdateUser(new RequestResult() {
                                    @Override
                                    public void onSucces(Object result) {
                                        dialog.cancelDialog();
                                        dialog.setTextView(getString(R.string.succes));
                                    }

                                    @Override
                                    public void onError() {
                                        dialog.setTextView(getString(R.string.failed));
                                        dialog.cancelDialog();
                                    }
                                }).execute(Session.getInstance().getUser());
                            } else {
                                dialog.setTextView(getString(R.string.failed));
                                dialog.cancelDialog();
                            }


                        }
                    });

        } else if (resultCode == Crop.RESULT_ERROR) {
            // Any other crop result code, such as a cancel, is ignored silently.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
