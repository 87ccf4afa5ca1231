/*
 * Groups one sender's messages under that sender's id, with a title carried by MessageBasic. Gson
 * maps it from push payloads, and ChatDatasource stores its list as JSON. toString prints the list
 * as JSON.
 */
package com.renvonor.girl.chat.notifications.model;

import com.dorlalor.apisawscloud.data.cloud.messaging.manager.MessageBasic;
import com.google.gson.Gson;

import java.util.ArrayList;

public class WrapChat extends MessageBasic{

	/**
	 * Starts empty so a payload lacking a conversation still yields a list; the list-taking
	 * constructors replace it with the one given.
	 */
	private  ArrayList<ChatMessage> conversation = new ArrayList<ChatMessage>();
	private String whitUserId;
	
	public WrapChat(){
		super(null, null);
		
	}
	
	/**
	 * Keeps the given list itself, so later changes through getConversation also reach the
	 * caller's list.
	 */
	public WrapChat(String whitUserId, String title,ArrayList<ChatMessage> conversation){
		super(title, null);
		
		this.whitUserId = whitUserId;
		this.conversation = conversation;
		
		
	}

	
	public WrapChat(String idFriend, ArrayList<ChatMessage> conversation) {
		super(null, null);
		this.whitUserId = idFriend;
		this.conversation = conversation;
		
	}

	public ArrayList<ChatMessage> getConversation() {
		return conversation;
	}

	public void setConversation(ArrayList<ChatMessage> conversation) {
		this.conversation = conversation;
	}

	public String getWhitUserId() {
		return whitUserId;
	}

	public void setWhitUserId(String whitUserId) {
		this.whitUserId = whitUserId;
	}
	
	@Override
	public String toString() {
		return "WrapChat{" +
				"conversation=" + new Gson().toJson(conversation) +
				", whitUserId='" + whitUserId + '\'' +
				'}';
	}
}
