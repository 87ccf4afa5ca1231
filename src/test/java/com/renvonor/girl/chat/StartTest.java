/*
 * Checks which screen the app opens at start: LoginActivity with no saved user, and MainActivity
 * once one is saved. The first test also builds SplashActivity and finds the timer threads its
 * setup started by comparing the live thread sets before and after. It then backs out and destroys
 * the splash, runs three seconds of main-looper time, and asserts that no activity was started and
 * that each of those threads ends within five seconds.
 */
package com.renvonor.girl.chat;

import com.renvonor.girl.chat.activies.LoginActivity;
import com.renvonor.girl.chat.activies.MainActivity;
import com.renvonor.girl.chat.activies.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void freshInstallOpensLogin() throws Exception {
        assertNotNull(launch(LoginActivity.class));

        // Back on the splash before its delay ends: no screen opens and its ad timer stops.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        // java.util.Timer names its thread "Timer-" plus a number by default, so this keeps only
        // timers, not other threads started during setup.
        timers.removeIf(t -> !t.getName().startsWith("Timer-"));
        assertFalse(timers.isEmpty());
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Runs every task the splash posted for the next three seconds of looper time, so a
        // delayed start would show up in the next check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        for (Thread t : timers) {
            t.join(5000);
            assertFalse(t.isAlive());
        }
    }

    @Test
    public void savedUserOpensMain() throws Exception {
        saveUser(user("ana@example.com", "Ana"));
        assertNotNull(launch(MainActivity.class));
    }
}
