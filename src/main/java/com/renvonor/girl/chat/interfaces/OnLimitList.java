/*
 * Declares a single no-argument callback, onLimit, that implementers supply.
 */
package com.renvonor.girl.chat.interfaces;

public interface OnLimitList {

	public void onLimit();

}
