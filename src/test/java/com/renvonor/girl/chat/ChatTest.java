package com.renvonor.girl.chat;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.data.cloud.messaging.firebase.FirebaseServiceMessaging;
import com.dorlalor.apisawscloud.data.cloud.messaging.manager.Messenger;
import com.dorlalor.apisawscloud.logic.local.bbdd.UserData;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvonor.girl.chat.activies.Dummy;
import com.renvonor.girl.chat.activies.MainActivity;
import com.renvonor.girl.chat.activies.SplashActivity;
import com.renvonor.girl.chat.bases.BaseActivity;
import com.renvonor.girl.chat.fragments.ChatFragment;
import com.renvonor.girl.chat.helpers.ChatDatasource;
import com.renvonor.girl.chat.notifications.model.ChatMessage;
import com.renvonor.girl.chat.notifications.model.WrapChat;
import com.renvonor.girl.chat.utils.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestBase {

    /**
     * Base 36 of nanoTime, short and different for each test instance. The servers' send log is
     * not cleared between tests, so texts must be unique to be found.
     */
    private final String id = Long.toString(System.nanoTime(), 36);

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * data holds alternating keys and values, e.g. ("ads", "{...}") becomes one entry ads={...}.
     * An odd count fails on data[i + 1]. "from" carries the topic the way FCM addresses topic
     * pushes.
     */
    private static RemoteMessage message(String topic, String... data) {
        Bundle b = new Bundle();
        b.putString("from", "/topics/" + topic);
        for (int i = 0; i < data.length; i += 2) b.putString(data[i], data[i + 1]);
        return new RemoteMessage(b);
    }

    private static void push(RemoteMessage... messages) {
        // A new service instance per call. The messages are delivered in order on the calling
        // thread, one after another, the way pushes would arrive.
        FirebaseServiceMessaging service = Robolectric.buildService(FirebaseServiceMessaging.class).create().get();
        for (RemoteMessage m : messages) service.onMessageReceived(m);
    }

    /** text from one user to another as the chat sends it, taken back from the FCM stand-in as the push. */
    private static RemoteMessage chat(User from, User to, String text) throws Exception {
        // A single message in the conversation, as the chat screen sends one at a time.
        ArrayList<ChatMessage> m = new ArrayList<>();
        m.add(new ChatMessage(true, text, null, "now", true));
        // Spaces in the seudo become "-----" before sending. The title check in
        // chatFromPeopleSendsShowsAndReceives expects "Me-----Ann" in that form.
        Messenger.getInstance().sendMessageToTpicOrToken(to.getTopic(),
                new WrapChat(from.getMail(), from.getSeudo().replace(" ", "-----"), m), null);
        JsonObject sent = sent(text);
        // Up to 500 tries 20 ms apart, about 10 s. If the send never appears, sent stays null and
        // the loop below throws a NullPointerException.
        for (int i = 0; sent == null && i < 500; i++, Thread.sleep(20)) sent = sent(text); // the looper stays as it is
        List<String> data = new ArrayList<>();
        // Flattens the sent data object into key, value pairs for message(). getAsString keeps
        // each value's text as sent, so JSON-encoded values such as whitUserId keep their quotes.
        for (Map.Entry<String, JsonElement> e : sent.getAsJsonObject("data").entrySet()) {
            data.add(e.getKey());
            data.add(e.getValue().getAsString());
        }
        // Addressed to the receiver's topic, so the service treats it as a push for that user.
        return message(to.getTopic(), data.toArray(new String[0]));
    }

    private static void chatPush(User from, User to, String text) throws Exception {
        push(chat(from, to, text));
    }

    /** The last send that the FCM stand-in got with text in it, or null. */
    private static JsonObject sent(String text) throws Exception {
        // Keeps the last match in the array, so a later send with the same text wins. The match is
        // on the element's whole JSON, so text may sit in any field.
        JsonObject found = null;
        for (JsonElement e : JsonParser.parseString(get("http://127.0.0.1:4569/fcm/send")).getAsJsonArray()) {
            if (e.toString().contains(text)) found = e.getAsJsonObject();
        }
        return found;
    }

    private static View top(MainActivity main) {
        // Idles first so pending fragment transactions are committed before the container is read.
        // Returns null when no fragment is there.
        shadowOf(getMainLooper()).idle();
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return f == null ? null : f.getView();
    }

    /** The on-screen row of list whose view id holds text, or null. */
    private static View row(ListView list, int viewId, String text) {
        // Only rows laid out on screen (getChildCount) are searched, so callers wrap this in
        // waitUntil when the list may still be loading.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(viewId);
            if (t != null && text.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private static List<Notification> notifications() {
        // The notifications Robolectric's shadow recorded as posted, in posting order.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void chatFromPeopleSendsShowsAndReceives() throws Exception {
        // other's seudo holds a comma and a space, and me's a space, to exercise the "-----"
        // replacement.
        User me = user("me" + id + "@x.com", "Me Ann" + id), other = user("ot" + id + "@x.com", "Otto, " + id),
                third = user("th" + id + "@x.com", "Theo" + id);
        // Inserted into the users table so both appear in the people list.
        new UserData().insertUser(other);
        new UserData().insertUser(third);
        saveUser(me);
        ChatDatasource db = new ChatDatasource(app());
        // One received message with 3 unread, so opening the chat can be checked to show the
        // history and reset the count.
        ArrayList<ChatMessage> old = new ArrayList<>();
        old.add(new ChatMessage(false, "old" + id, null, "d", true));
        db.saveWrapChat(new WrapChat(other.getMail(), old));
        db.update_NotViewed(other.getMail(), 3);
        MainActivity main = launch(MainActivity.class);
        ListView people = top(main).findViewById(R.id.rv);
        // The people list fills from the server in the background.
        waitUntil(() -> row(people, R.id.user_name, other.getSeudo()) != null);
        row(people, R.id.user_name, other.getSeudo()).findViewById(R.id.user_init_chat).performClick();
        View chat = top(main);
        ListView list = chat.findViewById(R.id.messagesContainer);
        // Opening the chat sets the stored unread count to 0.
        assertEquals(0, db.getNum_NotViewed(other.getMail()));
        assertNotNull(row(list, R.id.txtMessage, "old" + id));

        ((EditText) chat.findViewById(R.id.messageEdit)).setText("hi" + id);
        View send = chat.findViewById(R.id.chatSendButton);
        send.performClick();
        assertNotNull(row(list, R.id.txtMessage, "hi" + id));
        // Index 1 because "old" is at 0: the new message is appended to the stored conversation.
        assertEquals("hi" + id, db.getChatById(other.getMail()).getConversation().get(1).getMessage());
        // Sending adds the receiver to the session's conversations.
        assertTrue(Session.getInstance().getConversations().contains(other));
        // A one-slot array, because the lambda cannot assign a local variable.
        JsonObject[] sent = new JsonObject[1];
        waitUntil(() -> (sent[0] = sent("hi" + id)) != null);
        assertEquals("/topics/" + other.getTopic(), sent[0].get("to").getAsString());
        JsonObject data = sent[0].getAsJsonObject("data");
        // whitUserId and title are sent JSON-encoded, hence the surrounding quotes.
        assertEquals("\"" + me.getMail() + "\"", data.get("whitUserId").getAsString());
        assertEquals("\"Me-----Ann" + id + "\"", data.get("title").getAsString());
        // The conversation field is a JSON array in string form; ms holds the text.
        JsonObject m = JsonParser.parseString(data.get("conversation").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("hi" + id, m.get("ms").getAsString());

        send.performClick(); // empty: not sent
        // Still 2 (old and hi) in both the adapter and the database.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, db.getChatById(other.getMail()).getConversation().size());

        // empty taps count too: the 10th tap, a send, asks for an interstitial
        InterstitialAd ad = new InterstitialAd(main);
        ad.setAdUnitId("x");
        // Puts a fresh, unloaded ad into the activity's interstitial field by reflection.
        // isLoading then shows whether the activity asked for an ad.
        Field f = BaseActivity.class.getDeclaredField("interstitial");
        f.setAccessible(true);
        f.set(main, ad);
        // Taps 3 to 9 on the empty field. With the first send and the empty tap, that is nine taps
        // in all and no load yet.
        for (int tap = 3; tap < 10; tap++) send.performClick();
        assertFalse(ad.isLoading());
        ((EditText) chat.findViewById(R.id.messageEdit)).setText("ten" + id);
        // The 10th tap, with text, starts the load.
        send.performClick();
        assertTrue(ad.isLoading());

        // other's chat is open, so its push is shown directly in the list.
        chatPush(other, me, "yo" + id);
        assertNotNull(row(list, R.id.txtMessage, "yo" + id));
        // third's chat is not open: its push raises third's unread count to 1 and is not added
        // here. The list keeps old, hi, ten and yo, 4 rows.
        chatPush(third, me, "hey" + id);
        waitUntil(() -> db.getNum_NotViewed(third.getMail()) == 1);
        assertEquals(4, list.getAdapter().getCount());

        main.onBackPressed(); // chat closed: its listener is removed, pushes go offline
        shadowOf(getMainLooper()).idle();
        // With the chat closed, other's push is stored as unread, taking its count from 0 to 1.
        chatPush(other, me, "later" + id);
        assertEquals(1, db.getNum_NotViewed(other.getMail()));
    }

    @Test
    public void conversationsShowContactsWithBadgesAndOpenChat() throws Exception {
        // The contacts and chats below are only in the local database, not the users table.
        saveUser(user("me" + id + "@x.com", "Mia" + id));
        User a = user("a" + id + "@x.com", "Ann" + id), b = user("b" + id + "@x.com", "Bob" + id),
                c = user("c" + id + "@x.com", "Cid" + id);
        // b gets genero 1, the ic_boy icon; a keeps the 2 set by user(), which gives ic_girl.
        b.setGenero(1);
        b.setUbicacion("Peru");
        b.setAge(31);
        ChatDatasource db = new ChatDatasource(app());
        User[] us = {a, b, c};
        // 150 shows as "99" on the badge, 7 as is, and 0 hides the badge.
        int[] counts = {150, 7, 0};
        for (int i = 0; i < 3; i++) {
            db.saveContact(us[i]);
            db.saveWrapChat(new WrapChat(us[i].getMail(), new ArrayList<ChatMessage>()));
            db.update_NotViewed(us[i].getMail(), counts[i]);
        }
        MainActivity main = launch(MainActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Opens the conversations screen the way the drawer does.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.conversations));
        ListView list = top(main).findViewById(R.id.recyclerView);
        View ra = row(list, R.id.user_name, a.getSeudo()), rb = row(list, R.id.user_name, b.getSeudo()),
                rc = row(list, R.id.user_name, c.getSeudo());
        // 150 is capped on the badge as "99".
        assertEquals("99", text(ra, R.id.not_veiwed));
        assertEquals("7", text(rb, R.id.not_veiwed));
        assertEquals(View.VISIBLE, rb.findViewById(R.id.not_veiwed).getVisibility());
        assertEquals(View.GONE, rc.findViewById(R.id.not_veiwed).getVisibility());
        assertEquals("Peru", text(rb, R.id.user_country));
        assertEquals("31", text(rb, R.id.user_age));
        assertEquals(R.drawable.ic_boy, shadowOf(((ImageView) rb.findViewById(R.id.user_genero)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_girl, shadowOf(((ImageView) ra.findViewById(R.id.user_genero)).getDrawable()).getCreatedFromResId());
        // Finds c's position, then binds it into a's row, which showed "99". A recycled view
        // reused for a row with 0 unread must hide the badge again.
        int pc = 0;
        while (!c.equals(list.getAdapter().getItem(pc))) pc++;
        assertEquals(View.GONE, list.getAdapter().getView(pc, ra, list).findViewById(R.id.not_veiwed).getVisibility()); // a reused row

        // Tapping b's row opens a chat whose header shows b's seudo.
        rb.findViewById(R.id.layout_item).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChatFragment);
        assertEquals(b.getSeudo(), text(top(main), R.id.meLbl));
    }

    @Test
    public void pushWithNoChatOpenIsStoredAndNotified() throws Exception {
        User me = user("me" + id + "@x.com", "Mo" + id), sender = user("s" + id + "@x.com", "Sam, " + id);
        new UserData().insertUser(sender);
        saveUser(me);
        ChatDatasource db = new ChatDatasource(app());
        // sender is not yet a conversation, so the push path has to look the sender up.
        assertFalse(Session.getInstance().getConversations().contains(sender));
        push(chat(sender, me, "one" + id), chat(sender, me, "two" + id)); // both before the sender's lookup is back
        // Both messages are counted and stored in order, though both arrived before the lookup
        // answered.
        waitUntil(() -> db.getNum_NotViewed(sender.getMail()) == 2);
        assertTrue(Session.getInstance().getConversations().contains(sender));
        // The looked-up user is saved as a contact.
        assertEquals(sender.getSeudo(), db.getContactById(sender.getMail()).getSeudo());
        List<ChatMessage> stored = db.getChatById(sender.getMail()).getConversation();
        assertEquals("one" + id, stored.get(0).getMessage());
        assertEquals("two" + id, stored.get(1).getMessage());
        // With no chat open, the push posts a notification that opens SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With notifications cleared and the session marked logged, a push is counted and vibrates
        // for 500 ms, and no notification is posted.
        Session.getInstance().setLogged(true);
        chatPush(sender, me, "three" + id);
        assertEquals(3, db.getNum_NotViewed(sender.getMail()));
        assertTrue(notifications().isEmpty());
        assertEquals(500, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        User gone = user("g" + id + "@x.com", "Gil" + id); // not in the users table: its lookup fails
        chatPush(gone, me, "four" + id);
        // Though the lookup fails, the message is still stored under the sender's mail.
        waitUntil(() -> db.getChatById(gone.getMail()) != null);
        assertEquals("four" + id, db.getChatById(gone.getMail()).getConversation().get(0).getMessage());
    }

    @Test
    public void adsPushOpensDummyWithAdDialog() throws Exception {
        User me = user("me" + id + "@x.com", "Mo" + id);
        saveUser(me);
        // An "ads" push carries text, link and pathPhoto as JSON in one data field.
        push(message(me.getTopic(), "ads", "{\"text\":\"Buy" + id + "\",\"link\":\"http://ad.example/" + id + "\",\"pathPhoto\":\"x.png\"}"));
        Notification n = notifications().get(0);
        // Opens Dummy with the intent saved in the notification, as a tap on it would.
        Dummy dummy = Robolectric.buildActivity(Dummy.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Buy" + id, ((TextView) dialog.findViewById(R.id.text_detail)).getText().toString());
        assertEquals("http://ad.example/" + id, ((TextView) dialog.findViewById(R.id.text_link)).getText().toString());
        // Closing the ad dialog finishes Dummy.
        dialog.findViewById(R.id.close).performClick();
        assertTrue(dummy.isFinishing());
    }

    @Test
    public void datasourceStoresConversationsCountsAndContacts() {
        ChatDatasource db = new ChatDatasource(app());
        // Unknown mail: no chat, no contact, a count of 0, and an update that changes 0 rows.
        assertNull(db.getChatById("none@x.com"));
        assertNull(db.getContactById("none@x.com"));
        assertEquals(0, db.getNum_NotViewed("none@x.com"));
        assertEquals(0, db.update_NotViewed("none@x.com", 4));

        ArrayList<ChatMessage> msgs = new ArrayList<>();
        msgs.add(new ChatMessage(true, "a", null, "d", true));
        // Saving returns 1 for the one row written.
        assertEquals(1, db.saveWrapChat(new WrapChat("p@x.com", msgs)));
        assertEquals(1, db.update_NotViewed("p@x.com", 5));
        msgs.add(new ChatMessage(false, "b", null, "d", false));
        // Saving the same mail again replaces the conversation in its row: still one chat, the
        // unread count 5 kept, and "b" at index 1.
        assertEquals(1, db.saveWrapChat(new WrapChat("p@x.com", msgs)));
        assertEquals("b", db.getChatById("p@x.com").getConversation().get(1).getMessage());
        assertEquals(5, db.getNum_NotViewed("p@x.com"));
        assertEquals(1, db.getAllWrapChat().size());

        // Contacts are stored separately from chats, keyed by mail.
        db.saveContact(user("p@x.com", "Pia"));
        db.saveContact(user("q@x.com", "Quin"));
        assertEquals("Pia", db.getContactById("p@x.com").getSeudo());
        assertEquals(2, db.getAllContact().size());
    }
}
