package com.renvonor.girl.chat.notifications.model;

/**
 * The ad that a push carries under the key "ads", read with Gson.
 */
public class AdsEnigma {

	private String text;
	private String link;
	private String pathPhoto;

	public String getText() {
		return text;
	}

	public String getLink() {
		return link;
	}

	public String getPathPhoto() {
		return pathPhoto;
	}
}
