/*
 * Declares a single callback that receives the chosen User object.
 */
package com.renvonor.girl.chat.interfaces;

import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;

public interface UserSelected {

	public void onUserSelected(User user);

}
