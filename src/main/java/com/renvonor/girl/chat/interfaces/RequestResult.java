/*
 * Callback pair: onSucces gets the result as an Object, which MessengerOffline casts to User.
 */
package com.renvonor.girl.chat.interfaces;

public interface RequestResult {

	public void onSucces(Object obj);

	public void onError();

}
