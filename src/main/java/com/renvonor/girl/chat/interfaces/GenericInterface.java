/*
 * Declares a single no-argument callback, onAction, that implementers supply.
 */
package com.renvonor.girl.chat.interfaces;

public interface GenericInterface {

	public void onAction();
}
