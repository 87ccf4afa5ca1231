/*
 * Binds ChatFragment's message field, message list, send button and companion label by id, and
 * clears them on unbind. No click is bound here; ChatFragment sets the send listener itself in
 * initComponents.
 */
package com.renvonor.girl.chat.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renvonor.girl.chat.R;

public class ChatFragment$$ViewBinder<T extends ChatFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if its id is missing, so all four views must
    // exist in chat_fragment.
    view = finder.findRequiredView(source, R.id.messageEdit, "field 'messageET'");
    target.messageET = finder.castView(view, R.id.messageEdit, "field 'messageET'");
    view = finder.findRequiredView(source, R.id.messagesContainer, "field 'messagesContainer'");
    target.messagesContainer = finder.castView(view, R.id.messagesContainer, "field 'messagesContainer'");
    view = finder.findRequiredView(source, R.id.chatSendButton, "field 'sendBtn'");
    target.sendBtn = finder.castView(view, R.id.chatSendButton, "field 'sendBtn'");
    view = finder.findRequiredView(source, R.id.meLbl, "field 'companionLabel'");
    target.companionLabel = finder.castView(view, R.id.meLbl, "field 'companionLabel'");
  }

  @Override public void unbind(final T target) {
    target.messageET = null;
    target.messagesContainer = null;
    target.sendBtn = null;
    target.companionLabel = null;
  }
}
