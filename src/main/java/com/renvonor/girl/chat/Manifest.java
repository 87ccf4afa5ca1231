/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.renvonor.girl.chat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.renvonor.girl.chat.permission.C2D_MESSAGE";
    }
}
