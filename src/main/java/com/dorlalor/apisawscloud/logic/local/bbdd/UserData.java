package com.dorlalor.apisawscloud.logic.local.bbdd;

import com.dorlalor.apisawscloud.data.cloud.bbdd.GenericDAO;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;

/**
 * Access to the users table.
 */
public class UserData extends GenericDAO<User> {

    /**
     * Stores a new user. Service errors reach the caller.
     */
    public void insertUser(User user) {
        create(user);
    }

    /**
     * Returns the first user whose attribute key equals value, or null when there is none.
     */
    public User getFastUSer(String key, String value) {
        return fastFind(key, value);
    }
}
