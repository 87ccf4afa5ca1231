/*
 * Lists the conversation partners held by the Session singleton and opens the chat screen for
 * whichever row is tapped. The user list and adapter are rebuilt on every onResume, so each return
 * to the foreground shows the session's current conversations in rv. A tap passes the chosen User
 * as a serializable bundle extra under "idUser" to NavigationUtils, targeting the CHAT fragment.
 * logStoredChats separately reads every stored WrapChat from ChatDatasource and writes each one as
 * JSON to the log.
 */
package com.renvonor.girl.chat.fragments;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import butterknife.Bind;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.adapters.AdapterConversations;
import com.renvonor.girl.chat.bases.BaseFragment;
import com.renvonor.girl.chat.factories.FragmentsFacotry;
import com.renvonor.girl.chat.helpers.ChatDatasource;
import com.renvonor.girl.chat.interfaces.UserSelected;
import com.renvonor.girl.chat.notifications.model.WrapChat;
import com.renvonor.girl.chat.utils.NavigationUtils;
import com.renvonor.girl.chat.utils.Session;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ConversationsFragment extends BaseFragment {
    @Bind(R.id.recyclerView)
    ListView rv;

    List<User> users=new ArrayList<>();
    AdapterConversations adapter;


    @Override
    public int getLayoutIdResource() {
        return R.layout.conversations_fragment;
    }

    @Override
    public void initComponents() {

    }


    @Override
    public void onResume() {
        super.onResume();
        users = Session.getInstance().getConversations();

        adapter= new AdapterConversations(getActivity(), users, new UserSelected() {
            @Override
            public void onUserSelected(User user) {
                Log.i("OKH","usuario seleccionado para el chat AdapterConversations");
                Bundle bundle= new Bundle();
                bundle.putSerializable("idUser",user);
                NavigationUtils.navigateToFragment(getActivity(), FragmentsFacotry.FragmentName.CHAT,bundle,0,true);
            }
        });
        rv.setAdapter(adapter);
    }

    public void logStoredChats(){
        ChatDatasource ds = new ChatDatasource(getActivity());
        // The cast requires getAllWrapChat to return an ArrayList; any other List type throws
        // ClassCastException here.
        ArrayList<WrapChat> wrapChats = (ArrayList<WrapChat>) ds.getAllWrapChat();
        for (int i=0;i<wrapChats.size();i++){
            Log.i("OKH","with user  id: "+wrapChats.get(i).getWhitUserId()+" ;"+new Gson().toJson(wrapChats.get(i)));
            Log.i("OKH","------------");
        }
    }

}
