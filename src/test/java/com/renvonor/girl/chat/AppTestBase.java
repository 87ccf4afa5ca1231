package com.renvonor.girl.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;
import com.dorlalor.apisawscloud.data.cloud.bbdd.AmazonClientManager;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.data.cloud.messaging.manager.Messenger;
import com.renvonor.girl.chat.activies.SplashActivity;
import com.renvonor.girl.chat.utils.NavigationUtils;
import com.renvonor.girl.chat.utils.Session;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: each starts with fresh process-wide state and an empty Users-swing table
 * in the running stubs/ servers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshProcess() throws Exception {
        // Robolectric keeps static state between tests in one run; a real process would start anew.
        setStatic(Session.class, "instance", null);
        setStatic(NavigationUtils.class, "communicator", null);
        ((Map<?, ?>) field(Messenger.class, "notificators").get(Messenger.getInstance())).clear();
        AmazonClientManager.initClient(RuntimeEnvironment.getApplication());
        AmazonDynamoDBClient ddb = AmazonClientManager.getInstance().ddb();
        for (Map<String, com.amazonaws.services.dynamodbv2.model.AttributeValue> item
                : ddb.scan(new ScanRequest("Users-swing")).getItems()) {
            ddb.deleteItem("Users-swing", java.util.Collections.singletonMap("mail", item.get("mail")));
        }
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Body of a GET, e.g. what a stand-in kept. */
    protected static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    protected static User user(String mail, String seudo) {
        User user = new User();
        user.setMail(mail);
        user.setSeudo(seudo);
        user.setAge(25);
        user.setGenero(2);
        user.setTopic("topic_" + System.nanoTime());
        user.setPathFoto("");
        user.setUbicacion("Spain");
        user.setValoracion("5");
        return user;
    }

    /** Launches the app as the launcher does and returns the screen opened after the splash. */
    protected static <T extends Activity> T launch(Class<T> expected) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return expected.cast(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get());
    }

    /** Saves user as a phone that registered before would have it, so the start opens MainActivity. */
    protected static void saveUser(User user) {
        Session.getInstance().setContext(RuntimeEnvironment.getApplication());
        Session.getInstance().setUser(user);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }
}
