/*
 * Holds one chat message. Gson reads and writes these fields under their short names, so renaming
 * a field changes both received and stored JSON.
 */
package com.renvonor.girl.chat.notifications.model;

public class ChatMessage {

	// Short field names are the JSON keys used by Gson
	private boolean m;
	private String ms;
	private boolean see = false;
	private String dt;

	public boolean isSee() {
		return see;
	}

	public void setSee(boolean see) {
		this.see = see;
	}

	/**
	 * Reports whether the local user sent this message; MessengerOffline sets it false on every
	 * received message.
	 */
	public boolean getIsme() {
		return m;
	}

	public void setMe(boolean isme) {
		m = isme;
	}

	public ChatMessage() {
	}

	public ChatMessage(boolean isMe, String message, Long user_id,
			String date_time, boolean see) {
		super();
		this.m = isMe;
		this.ms = message;
		this.see = see;
		this.dt = date_time;
	}

	public String getMessage() {
		return ms;
	}

	public void setMessage(String message) {
		this.ms = message;
	}

	public String getDate() {
		return dt;
	}

	public void setDate(String date_time) {
		this.dt = date_time;
	}
}
