package com.renvonor.girl.chat;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.*;

import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.logic.local.bbdd.UserData;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvonor.girl.chat.activies.MainActivity;
import com.renvonor.girl.chat.fragments.*;
import com.renvonor.girl.chat.utils.Session;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /**
     * Set by settings() or by the feedback test; open, top and forResult all read it, so they only
     * work after one of those launches.
     */
    private MainActivity main;

    @Test
    public void settingsSaveWritesServerHeaderAndGoesBack() throws Exception {
        User me = me();
        SettingsFragment s = settings(me);
        EditText seudo = v(s, R.id.input_seudo);
        // The form starts filled from the stored user; the pseudonym and body match what me() set.
        assertEquals("Ana", t(seudo));
        assertEquals("25", t(v(s, R.id.input_age)));
        assertEquals("Spain", t(v(s, R.id.country_selector)));
        assertEquals("hello", t(v(s, R.id.body)));
        View save = v(s, R.id.save);
        // Save stays hidden until a field changes, and editing the pseudonym makes it visible.
        assertEquals(View.GONE, save.getVisibility());
        seudo.setText("Anabel");
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // Saving returns to HomeFragment, and the change then shows up in the UserData row found
        // by mail and in the drawer header name.
        waitUntil(() -> top() instanceof HomeFragment);
        assertEquals("Anabel", new UserData().getFastUSer("mail", me.getMail()).getSeudo());
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Anabel", t(nav.getHeaderView(0).findViewById(R.id.user_name)));
        assertTrue(((AdView) main.findViewById(R.id.ad_view)).isLoading());
    }

    @Test
    public void settingsValidateRules() throws Exception {
        SettingsFragment s = settings(me());
        EditText seudo = v(s, R.id.input_seudo), age = v(s, R.id.input_age);
        seudo.setText("Ab");
        // validate gives 0 and sets an error on the field when a check fails: here a two-letter
        // pseudonym, and next an empty age.
        assertEquals(0, s.validate());
        assertNotNull(seudo.getError());
        seudo.setText("Ana");
        age.setText("");
        assertEquals(0, s.validate());
        assertNotNull(age.getError());
        age.setText("25");
        // With valid fields and the stored description "hello" it gives 1, and editing the body to
        // "bye" makes it 2.
        assertEquals(1, s.validate());
        ((EditText) v(s, R.id.body)).setText("bye");
        assertEquals(2, s.validate());
    }

    @Test
    public void changePhotoPicksCropsUploadsAndShows() throws Exception {
        User me = me();
        SettingsFragment s = settings(me);
        ImageView image = v(s, R.id.image);
        // Tapping the image opens a dialog whose negative button reads update_photo, and idling
        // lets that click's intent start.
        image.performClick();
        Button update = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(main.getString(R.string.update_photo), t(update));
        update.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity sa = shadowOf(main);
        IntentForResult pick = forResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(9162, pick.requestCode);
        // The pick request is answered with a 21x21 PNG written to the cache dir.
        sa.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(new File(main.getCacheDir(), "picked.png")))));
        IntentForResult crop = forResult();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The crop activity never runs here, so the test writes the result file itself at the path
        // the crop intent names in EXTRA_OUTPUT before returning RESULT_OK.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(out.getPath()));
        sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        // A width of 21 shows that the displayed bitmap is the test image that came back from the
        // crop.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 21);
        String key = Session.getInstance().getUser().getPathFoto();
        // The uploaded key is the user's topic, then digits, then ".jpg" (topic "t1" could give
        // "t1123.jpg"); the test then fetches it under photo_base_url and waits until the stored
        // row holds the same key.
        assertTrue(key.matches(me.getTopic() + "\\d+\\.jpg"));
        get(main.getString(R.string.photo_base_url) + key);
        waitUntil(() -> key.equals(new UserData().getFastUSer("mail", me.getMail()).getPathFoto()));
    }

    @Test
    public void feedbackSendsEventTracksScreenAndGoesBack() throws Exception {
        saveUser(me());
        main = launch(MainActivity.class);
        Fragment avis = open(R.id.nav_send);
        assertTrue(avis instanceof AvisFragment);
        // nanoTime makes the body unique, so hit() finds this run's event and not one left by an
        // earlier test.
        String body = "avis" + System.nanoTime();
        ((EditText) v(avis, R.id.body)).setText(body);
        v(avis, R.id.btn_submit).performClick();
        // The event hit has category chat1, action avi and the body as label; its cid then ties it
        // to the screenview hit for "App ChatAvisFragment".
        waitUntil(() -> top() instanceof HomeFragment && hit("t", "event", "ec", "chat1", "ea", "avi", "el", body) != null);
        String cid = hit("el", body).get("cid");
        waitUntil(() -> hit("t", "screenview", "cid", cid, "cd", "App ChatAvisFragment") != null);
    }

    /**
     * The mail is unique on each call, so each test gets its own stored row; "hello" is what the
     * settings form shows as body.
     */
    private static User me() {
        User u = user("p" + System.nanoTime() + "@example.com", "Ana");
        u.setDescription("hello");
        return u;
    }

    /**
     * The user is stored both through saveUser and as a UserData row, which the save test reads
     * back by mail.
     */
    private SettingsFragment settings(User u) throws Exception {
        saveUser(u);
        new UserData().insertUser(u);
        main = launch(MainActivity.class);
        return (SettingsFragment) open(R.id.settings);
    }

    /**
     * Calls the activity's navigation handler with the drawer's menu item instead of tapping it,
     * then idles the looper so the posted fragment change has run before top() reads the
     * container.
     */
    private Fragment open(int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    /** Skips the splash's plain start, which is listed there too. */
    private IntentForResult forResult() {
        IntentForResult r;
        // Plain starts appear in this list with a negative request code. If the list runs out, r
        // is null and the loop throws NullPointerException.
        do r = shadowOf(main).getNextStartedActivityForResult(); while (r.requestCode < 0);
        return r;
    }

    private static String t(View v) {
        return ((TextView) v).getText().toString();
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The generic return lets callers assign straight to EditText or ImageView; a view of another
     * type throws ClassCastException at that assignment.
     */
    private static <V extends View> V v(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    private static File png(File file) throws Exception {
        // Writes a black 21x21 RGB image; the photo test checks that width.
        ImageIO.write(new BufferedImage(21, 21, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The first analytics hit holding all the given key/value pairs, or null. */
    private static Map<String, String> hit(String... kv) throws Exception {
        // kv is read as key, value pairs, as in hit("el", body). An odd count throws
        // ArrayIndexOutOfBoundsException at kv[i + 1].
        List<Map<String, String>> hits = new Gson().fromJson(get("http://127.0.0.1:4570/collect"),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        outer:
        for (Map<String, String> h : hits) {
            for (int i = 0; i < kv.length; i += 2) {
                // Comparing from the expected value means a hit lacking the key (null) simply
                // fails to match; any mismatch moves on to the next hit.
                if (!kv[i + 1].equals(h.get(kv[i]))) continue outer;
            }
            return h;
        }
        return null;
    }
}
