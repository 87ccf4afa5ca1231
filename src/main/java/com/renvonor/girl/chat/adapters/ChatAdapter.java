/*
 * Backs a chat list with the caller's list of ChatMessage, which is kept rather than copied, so
 * add and any outside change show in getCount and getView. getView reuses convertView and inflates
 * item_chat only when none is passed, then fills the text, date, bubble colour and side of each
 * row. add does not notify the list, so the caller has to call notifyDataSetChanged for a new
 * message to appear.
 */
package com.renvonor.girl.chat.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.notifications.model.ChatMessage;

import java.util.ArrayList;

/**
 * One row per message, with its text and date. Own messages sit on the right in their own colour.
 */
public class ChatAdapter extends BaseAdapter {
	private final ArrayList<ChatMessage> messages;
	private final Context context;

	public ChatAdapter(Context context, ArrayList<ChatMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	public void add(ChatMessage message) {
		messages.add(message);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot, not the message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
		}
		ChatMessage message = messages.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.txtMessage);
		text.setText(message.getMessage());
		// Colour and gravity are set on every call because a recycled row still carries the
		// previous message's settings; the root of item_chat is cast to LinearLayout below.
		text.setBackgroundResource(message.getIsme() ? R.color.bubble_me : R.color.bubble_other);
		((TextView) convertView.findViewById(R.id.txtDate)).setText(message.getDate());
		((LinearLayout) convertView).setGravity(message.getIsme() ? Gravity.END : Gravity.START);
		return convertView;
	}
}
