package com.renvonor.girl.chat;

import com.renvonor.girl.chat.activies.LoginActivity;
import com.renvonor.girl.chat.activies.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestBase {

    @Test
    public void freshInstallOpensLogin() throws Exception {
        assertNotNull(launch(LoginActivity.class));
    }

    @Test
    public void savedUserOpensMain() throws Exception {
        saveUser(user("ana@example.com", "Ana"));
        assertNotNull(launch(MainActivity.class));
    }
}
