/*
 * Tests the app from launch: registration and its validation, the main screen's header, drawer,
 * navigation and back stack, paging in the people list, and opening a chat from a person's row.
 * launch follows the splash to the next screen. With no saved user that screen is LoginActivity;
 * saveUser makes it MainActivity. The helpers idle the main looper after actions, because
 * Robolectric runs queued work only when told to.
 */
package com.renvonor.girl.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.logic.local.bbdd.UserData;
import com.renvonor.girl.chat.activies.LoginActivity;
import com.renvonor.girl.chat.activies.MainActivity;
import com.renvonor.girl.chat.fragments.AvisFragment;
import com.renvonor.girl.chat.fragments.ChatFragment;
import com.renvonor.girl.chat.fragments.ConversationsFragment;
import com.renvonor.girl.chat.fragments.HomeFragment;
import com.renvonor.girl.chat.fragments.SettingsFragment;
import com.renvonor.girl.chat.utils.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EntryTest extends AppTestBase {

    @Test
    public void registerStoresUserAndOpensMain() throws Exception {
        // No saved user, so the splash leads to login.
        LoginActivity login = launch(LoginActivity.class);
        text(login, R.id.input_email).setText("reg@example.com");
        text(login, R.id.input_seudo).setText("Regina");
        text(login, R.id.input_age).setText("31");
        // The girl option is stored as genero 2.
        login.findViewById(R.id.girl).performClick();
        pickCountry(login, "Spain");
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        // Registration writes to the server before MainActivity starts, so the test polls.
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(login.isFinishing());
        User stored = new UserData().getFastUSer("mail", "reg@example.com");
        // The app creates the topic itself, and the rating starts at "5".
        assertTrue(stored.getTopic().startsWith("topic_"));
        assertEquals("5", stored.getValoracion());
        assertEquals("Spain", stored.getUbicacion());
        assertEquals(2, stored.getGenero());
        assertNotNull(stored.getFirstDate());
        assertNotNull(stored.getLastDate());
        assertEquals(stored.getTopic(), Session.getInstance().getUser().getTopic());
        // The session user and the stored preference hold the same user.
        assertEquals(stored.getTopic(), Session.getInstance().getUserPreference().getTopic());
    }

    @Test
    public void validateRules() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        EditText mail = text(login, R.id.input_email), seudo = text(login, R.id.input_seudo),
                age = text(login, R.id.input_age);
        TextView country = (TextView) login.findViewById(R.id.country_selector);
        mail.setText("not-a-mail");
        assertFalse(login.validate());
        assertNotNull(mail.getError());
        assertNull(seudo.getError());
        mail.setText("v@example.com");
        seudo.setText("ab");
        assertFalse(login.validate());
        assertNotNull(seudo.getError());
        assertNull(age.getError());
        seudo.setText("Vera");
        assertFalse(login.validate());
        assertNotNull(age.getError());
        assertNull(country.getError());
        // Clears the earlier error, so the assertion below proves that "old" raises a new one.
        age.setError(null);
        age.setText("old");
        assertFalse(login.validate());
        assertNotNull(age.getError());
        age.setText("40");
        // A country typed as text is rejected; only one chosen in the picker passes.
        country.setText("Spain");
        assertFalse(login.validate());
        assertNotNull(country.getError());
        pickCountry(login, "France");
        assertTrue(login.validate());
    }

    @Test
    public void mainHeaderDrawerAndBack() throws Exception {
        saveUser(user("me@example.com", "Mina"));
        MainActivity main = launch(MainActivity.class);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Mina", ((TextView) header.findViewById(R.id.user_name)).getText().toString());
        assertEquals("me@example.com", ((TextView) header.findViewById(R.id.user_mail)).getText().toString());
        // pathFoto is empty, so the header shows the default avatar.
        assertEquals(R.drawable.avatar, shadowOf(((ImageView) header.findViewById(R.id.imageView))
                .getDrawable()).getCreatedFromResId());
        // Launching updates the user's lastDate on the server.
        waitUntil(() -> {
            User u = new UserData().getFastUSer("mail", "me@example.com");
            return u != null && u.getLastDate() != null;
        });
        assertTrue(top(main) instanceof HomeFragment);
        nav(main, R.id.people);
        // People is pushed on the back stack above Home.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        nav(main, R.id.conversations);
        assertTrue(top(main) instanceof ConversationsFragment);
        nav(main, R.id.nav_send);
        assertTrue(top(main) instanceof AvisFragment);
        nav(main, R.id.settings);
        assertTrue(top(main) instanceof SettingsFragment);
        // Share starts a chooser and leaves the fragment as it is.
        nav(main, R.id.nav_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("details?id=com.renvonor.girl.chat"));

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the open drawer; Settings stays.
        back(main);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(top(main) instanceof SettingsFragment);
        back(main);
        assertTrue(top(main) instanceof AvisFragment);
        back(main);
        // Two backs from Avis reach Home, and one more finishes the activity.
        back(main);
        assertTrue(top(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        MainActivity again = launch(MainActivity.class); // same process: People shows again
        assertTrue(top(again) instanceof HomeFragment);
        assertNotNull(list(again));
    }

    @Test
    public void peoplePagesAndSessionList() throws Exception {
        // 23 users, me included, so paging gives 10, 20 and then 23.
        User me = user("u00@example.com", "User00");
        for (int i = 0; i < 23; i++) {
            new UserData().insertUser(i == 0 ? me : user(String.format("u%02d@example.com", i), "User" + i));
        }
        saveUser(me);
        MainActivity main = launch(MainActivity.class);
        ListAdapter[] adapter = new ListAdapter[1];
        waitUntil(() -> (adapter[0] = list(main).getAdapter()) != null && adapter[0].getCount() == 10);
        assertEquals(10, Session.getInstance().getUsers().size());
        // Binding the row 5 from the end asks for the next page.
        adapter[0].getView(adapter[0].getCount() - 5, null, list(main));
        waitUntil(() -> adapter[0].getCount() == 20);
        nav(main, R.id.conversations);
        nav(main, R.id.people); // shows the session's 20 again, then pages on after them
        adapter[0] = list(main).getAdapter();
        assertEquals(20, adapter[0].getCount());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeContainer);
        // No public getter exists, so the refresh listener is read by reflection and called as a
        // swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> adapter[0].getCount() >= 23);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The second refresh finds no more users; the pause lets any late page arrive before the
        // count is checked.
        Thread.sleep(1500);
        idle();
        assertEquals(23, adapter[0].getCount());
        // Still 23: the extra refresh added no duplicates.
        assertEquals(23, Session.getInstance().getUsers().size());
    }

    @Test
    public void peopleRowOpensChat() throws Exception {
        User me = user("me@example.com", "Mina");
        User bob = user("bob@example.com", "Bobby");
        bob.setPathFoto("entrytest-bob.png");
        // Puts the photo into the bucket on the local S3 server, so bob's pic can load.
        HttpURLConnection put = (HttpURLConnection)
                new URL("http://127.0.0.1:4568/bucket-app01/entrytest-bob.png").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(Files.readAllBytes(Paths.get("src/main/res/drawable/avatar.png")));
        }
        assertEquals(200, put.getResponseCode());
        new UserData().insertUser(me);
        new UserData().insertUser(bob);
        saveUser(me);
        MainActivity main = launch(MainActivity.class);
        // 2 rows: me and bob.
        waitUntil(() -> list(main).getAdapter() != null && list(main).getAdapter().getCount() == 2);
        row(main, "bob@example.com").findViewById(R.id.user_init_chat).performClick();
        idle();
        assertChatWithBob(main);

        back(main);
        // Tapping the photo opens an image dialog whose "Chat" button also opens the chat.
        row(main, "bob@example.com").findViewById(R.id.pic).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(((ImageView) shadowOf(dialog).getView()).getDrawable());
        assertEquals("Chat", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertChatWithBob(main);
    }

    private static void assertChatWithBob(MainActivity main) {
        assertTrue(top(main) instanceof ChatFragment);
        assertEquals("Bobby", ((TextView) main.findViewById(R.id.meLbl)).getText().toString());
    }

    /**
     * Builds a fresh view through getView with no view to recycle, so rows that are not on screen
     * work too. Throws when the mail is not listed.
     */
    private static View row(MainActivity main, String mail) {
        ListView rv = list(main);
        for (int i = 0; i < rv.getAdapter().getCount(); i++) {
            if (((User) rv.getAdapter().getItem(i)).getMail().equals(mail)) {
                return rv.getAdapter().getView(i, null, rv);
            }
        }
        throw new AssertionError(mail + " not listed");
    }

    private static void pickCountry(LoginActivity login, String name) {
        // Opens the picker dialog fragment tagged COUNTRY_PICKER and clicks the item whose text
        // equals name.
        login.findViewById(R.id.country_selector).performClick();
        idle();
        Fragment picker = login.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ListView items = ((android.support.v7.app.AlertDialog) ((DialogFragment) picker).getDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (name.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }
        idle();
    }

    private static void nav(MainActivity main, int id) {
        // Calls the drawer's handler directly, as a tap on that menu item would.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // Robolectric draws no frames: this finishes the slide
        idle();
    }

    private static void back(MainActivity main) {
        main.onBackPressed();
        // Idles for 1 s so back-stack pops and drawer animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Fragment top(AppCompatActivity activity) {
        // Returns the fragment itself, not its view, unlike top in ChatTest.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.rv);
    }

    private static EditText text(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }
}
