package com.renvonor.girl.chat.utils;

import com.renvonor.girl.chat.R;

import java.text.DateFormat;
import java.util.Date;

public class Utils {

    /**
     * The current date and time as text, stored as a user's first and last dates.
     */
    public static String getDateByLastDate() {
        return DateFormat.getDateTimeInstance().format(new Date());
    }

    /**
     * Whether interstitial ads may show, from the enable_interstitial setting.
     */
    public static boolean isEnableIntertitial() {
        return Session.getInstance().getContext().getResources().getBoolean(R.bool.enable_interstitial);
    }
}
