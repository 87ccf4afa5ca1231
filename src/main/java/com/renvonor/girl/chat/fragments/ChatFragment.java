/*
 * One-to-one chat screen with the user passed in the arguments. It loads the stored conversation,
 * resets its unread count and registers a Messenger notificator on the session user's topic.
 * Incoming pushes go through a handler that either shows the message here or, for another sender,
 * stores it and raises that chat's unread count. Sending appends to the conversation, publishes to
 * the partner's topic, displays and saves the message, and every tenth tap asks the host for an
 * interstitial. onDetach unregisters the notificator.
 */
package com.renvonor.girl.chat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.activies.MainActivity;
import com.renvonor.girl.chat.adapters.ChatAdapter;
import com.renvonor.girl.chat.asyncTask.GetUserID;
import com.renvonor.girl.chat.bases.BaseFragment;
import com.renvonor.girl.chat.factories.FragmentsFacotry;
import com.renvonor.girl.chat.helpers.ChatDatasource;
import com.renvonor.girl.chat.helpers.GglManager;
import com.renvonor.girl.chat.interfaces.RequestResult;
import com.renvonor.girl.chat.notifications.model.ChatMessage;
import com.renvonor.girl.chat.notifications.model.WrapChat;
import com.renvonor.girl.chat.utils.NavigationUtils;
import com.renvonor.girl.chat.utils.Session;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.data.cloud.messaging.manager.AdapterNotificator;
import com.dorlalor.apisawscloud.data.cloud.messaging.manager.Messenger;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class ChatFragment extends BaseFragment{


    @Bind(R.id.messageEdit)
    EditText messageET;
    @Bind(R.id.messagesContainer)
    ListView messagesContainer;
    @Bind(R.id.chatSendButton)
    ImageButton sendBtn;
    @Bind(R.id.meLbl)
    TextView companionLabel;
    ChatAdapter adapter;
    /**
     * Copy of the stored conversation that the adapter displays; wrapChat holds the list that gets
     * saved, so new messages go to both.
     */
    ArrayList<ChatMessage> chatHistory;
    User user;
    /**
     * Replaced in initComponents by the stored chat, which is null when none exists yet.
     */
    WrapChat wrapChat=new WrapChat();
    /**
     * Counts send taps toward the interstitial shown on every tenth tap.
     */
    int counter_Intertitial=0;

    @Override
    public int getLayoutIdResource() {
        return R.layout.chat_fragment;
    }

    @Override
    public void initComponents() {
        Bundle bundle = getArguments();
        String idUser = "";
        if (bundle != null) {
            user = (User) bundle.getSerializable("idUser");
            if(user!=null){
                // Looked up by the partner's mail, the same key storageConv uses with the sender
                // id.
                wrapChat = new ChatDatasource(getActivity()).getChatById(user.getMail());// devuelve los mensajes suyos y de él
                Log.i("OKH","chat precreado android "+idUser);
                NavigationUtils.navigateToFragment(getActivity(), FragmentsFacotry.FragmentName.CHAT, bundle, 0, true);

            }

        }

        // With no stored chat, an empty one is started and the partner is saved as a contact.
        if(wrapChat==null){
            wrapChat= new WrapChat(user.getMail(),new ArrayList<ChatMessage>());
            if(user!=null){
                new ChatDatasource(getActivity()).saveContact(user);
            }

        }
        // Opening the chat sets its unread count to zero, and the returned value is logged.
        Log.i("OKH","numero de columnas no vistas "+new ChatDatasource(getActivity()).update_NotViewed(user.getMail(),0));

        // Registered on each initComponents call and removed by topic in onDetach.
        Messenger.getInstance().addNewNotficator(new AdapterNotificator<WrapChat>(Session.getInstance().getUser().getTopic()) {
            @Override
            public void messageReceivedInBackground(Map<String, String> jsonMessage) {

                Log.i("OKH", "mensaje recibido ******" + new Gson().toJson(jsonMessage) + " user " + user.getMail());
                Message message = new Message();
                // The map's string form goes to the handler, which parses it as a WrapChat and
                // updates the views on the handler's thread.
                message.obj = jsonMessage.toString();
                handler.sendMessage(message);

            }
        });


        companionLabel.setText(user.getSeudo());
        loadHistory();

        Log.i("OKH","chat Messages"+wrapChat.toString());

        logStoredChats();

        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Incremented before the empty check, so empty taps also count toward the
                // interstitial.
                counter_Intertitial++;
                String messageText = messageET.getText().toString();


                if (TextUtils.isEmpty(messageText)) {
                    return;
                }

                // Messages sent here pass true as the first argument; received ones pass false.
                final ChatMessage chatMessage = new ChatMessage(true, messageText, null, DateFormat.getDateTimeInstance().format(new Date()),true);

                messageET.setText("");

                wrapChat.getConversation().add(chatMessage);

                ArrayList<ChatMessage> message = new ArrayList<ChatMessage>();
                message.add(chatMessage);
                // The sender's pseudonym travels with spaces replaced by "-----", e.g. "Blue Sky"
                // becomes "Blue-----Sky", and storageConv turns it back.
                Messenger.getInstance().sendMessageToTpicOrToken(user.getTopic(), new WrapChat(Session.getInstance().getUser().getMail(), Session.getInstance().getUser().getSeudo().replace(" ", "-----"), message), null);
                // The adapter's list is separate from wrapChat, so the message was added to
                // wrapChat above before it is shown and saved.
                displayMessage(chatMessage);
                new ChatDatasource(getActivity()).saveWrapChat(wrapChat);

                // Adds the partner to the session's conversation list once; contains relies on
                // User equality.
                if(!Session.getInstance().getConversations().contains(user)){
                    Session.getInstance().getConversations().add(user);
                }

                // On the tenth tap the ad is requested and the counter returns to 0. The cast
                // requires the host activity to be a MainActivity.
                if(counter_Intertitial>=10){
                    ((MainActivity)getActivity()).showItert();
                    counter_Intertitial=0;

                }
                GglManager.getInstance().trackEvent("chat1","message","sended from "+ Session.getInstance().getUser().getSeudo(),1L);


            }
        });




    }




    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String jsonMessage = (String) msg.obj;

            WrapChat data= new Gson().fromJson(jsonMessage, WrapChat.class);


            // Only messages from the open chat's partner are shown; the partner mail is trimmed
            // but the incoming id is not.
            if (user.getMail().trim().equals(data.getWhitUserId())) {
                // Only the first message of the incoming conversation is shown and saved here,
                // stamped with the local receive time.
                final ChatMessage chatMessage = new ChatMessage(false, data.getConversation().get(0).getMessage(), null, DateFormat.getDateTimeInstance().format(new Date()),true);

                wrapChat.getConversation().add(chatMessage);

                Log.i("OKH", "RECEIVED message online user: " + user.getMail() + "; from " + wrapChat.getWhitUserId());
                displayMessage(chatMessage);
                new ChatDatasource(getActivity()).saveWrapChat(wrapChat);

            } else {
               // guardarlo en local
                storageConv(data);
                ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);

            }

            // Analytics failures are ignored so they cannot interrupt message handling.
            try {
                GglManager.getInstance().trackEvent("chat1","message","received "+ Session.getInstance().getUser().getSeudo(),1L);
            }catch(Exception e){

            }

        }
    };


    public void displayMessage(ChatMessage message) {
        adapter.add(message);
        adapter.notifyDataSetChanged();
        scroll();
    }

    private void scroll() {
        // Selects the last row so the newest message is visible.
        messagesContainer.setSelection(messagesContainer.getCount() - 1);
    }

    private void loadHistory(){

        chatHistory = new ArrayList<ChatMessage>();

        chatHistory.addAll(wrapChat.getConversation());

        adapter = new ChatAdapter(getActivity(), chatHistory);
        messagesContainer.setAdapter(adapter);

        scroll();
    }


    public void logStoredChats() {
        // The cast requires getAllWrapChat to return an ArrayList.
        ArrayList<WrapChat> wraps = (ArrayList<WrapChat>) new ChatDatasource(getActivity()).getAllWrapChat();

        for (int i = 0; i < wraps.size(); i++) {
            Log.i("OKH", "with user  id: " + wraps.get(i).getWhitUserId() + " ;" + new Gson().toJson(wraps.get(i)));
            Log.i("OKH", "------------");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("OKH","------------ onDetach");
        // Removes by the same topic used to register in initComponents.
        Messenger.getInstance().removeAdapterbyTopic(Session.getInstance().getUser().getTopic());
    }

    public void storageConv(final WrapChat wrap){
        // Each incoming message is marked as coming from the other side and as unseen before it is
        // stored.
        for(int i=0;i<wrap.getConversation().size();i++){
            wrap.getConversation().get(i).setMe(false);
            wrap.getConversation().get(i).setSee(false);
        }

        // Reverses the sender's "-----" substitution, e.g. "Blue-----Sky" becomes "Blue Sky"
        // again.
        wrap.setTitle(wrap.getTitle().replace("-----", " "));

        WrapChat oldwrap = new ChatDatasource(getActivity()).getChatById(wrap.getWhitUserId());

        // For an unknown sender, the user is fetched first, then the chat and contact are stored.
        // On error the chat is stored without the contact.
        if(oldwrap==null){
            new GetUserID(new RequestResult() {
                @Override
                public void onSucces(Object result) {
                    store();
                    new ChatDatasource(getActivity()).saveContact((User)result);
                }
                @Override
                public void onError() {
                    store();
                }
                // Another push from this sender may have stored the chat meanwhile: these
                // messages are added to it.
                void store() {
                    WrapChat stored = new ChatDatasource(getActivity()).getChatById(wrap.getWhitUserId());
                    if(stored!=null) stored.getConversation().addAll(wrap.getConversation());
                    updateChatStorageLocal(getActivity(),stored!=null ? stored : wrap);
                }
            }).execute(wrap.getWhitUserId());
        }

        else{
            // For an existing chat, the new messages are appended and the unread count is raised.
            oldwrap.getConversation().addAll(wrap.getConversation());
            updateChatStorageLocal(getActivity(),oldwrap);
        }

    }


    public void updateChatStorageLocal(Context context, WrapChat oldwrap){
        new ChatDatasource(context).saveWrapChat(oldwrap);
        // Saves the chat, then raises its unread count by one, e.g. from 2 to 3. Each call counts
        // one push, however many messages it carried.
        new ChatDatasource(context).update_NotViewed(oldwrap.getWhitUserId(),new ChatDatasource(context).getNum_NotViewed(oldwrap.getWhitUserId())+1);

    }
}
