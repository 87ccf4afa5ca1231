package com.renvonor.girl.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvonor.girl.chat.helpers.ChatDatasource;
import com.renvonor.girl.chat.notifications.model.AdsEnigma;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state: the current user (also saved in preferences for the next start), the login
 * flag, the last pushed ad, the People list and the conversation contacts.
 */
public class Session {

    private static final String PREFERENCES = "session";
    private static final String KEY_USER = "user";
    private static Session instance;

    private Context context;
    private User user;
    private boolean logged = false;
    private AdsEnigma ad;
    private List<User> users = new ArrayList<>();
    private List<User> conversations;

    public static synchronized Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public User getUser() {
        return user;
    }

    /**
     * Keeps the user and saves it as JSON in the preferences, so the next start finds it.
     */
    public void setUser(User user) {
        this.user = user;
        preferences().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /**
     * The user saved in the preferences, or null when none was saved.
     */
    public User getUserPreference() {
        String json = preferences().getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public AdsEnigma getAd() {
        return ad;
    }

    public void setAd(AdsEnigma ad) {
        this.ad = ad;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * Kept in memory; each call also takes in the stored contacts that the list lacks.
     */
    public List<User> getConversations() {
        if (conversations == null) {
            conversations = new ArrayList<>();
        }
        for (User contact : new ChatDatasource(context).getAllContact()) {
            if (!conversations.contains(contact)) {
                conversations.add(contact);
            }
        }
        return conversations;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
