/*
 * Shows a paged list of users fetched by GetPaginedUser and keeps every page in the Session cache,
 * so a later visit can resume instead of fetching again. initComponents either starts the first
 * fetch (empty cache) or restores the cache and a rebuilt lastKey, then wires both the adapter's
 * more-content callback and the pull-to-refresh gesture to moreContent. Each fetch callback stores
 * the returned lastKey and posts the page to handler, which appends it to users and the session
 * cache, refreshes the adapter and stops the spinner. downloadingMoreContent keeps the adapter
 * callback from starting a second request while one is pending; only handler clears it.
 */
package com.renvonor.girl.chat.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import butterknife.Bind;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.activies.MainActivity;
import com.renvonor.girl.chat.adapters.AdapterUser;
import com.renvonor.girl.chat.asyncTask.GetAllUser;
import com.renvonor.girl.chat.asyncTask.GetPaginedUser;
import com.renvonor.girl.chat.bases.BaseFragment;
import com.renvonor.girl.chat.factories.FragmentsFacotry;
import com.renvonor.girl.chat.interfaces.GenericInterface;
import com.renvonor.girl.chat.interfaces.UserSelected;
import com.renvonor.girl.chat.utils.NavigationUtils;
import com.renvonor.girl.chat.utils.Session;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.data.cloud.messaging.manager.Messenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {


    @Bind(R.id.rv)
    ListView rv;
    @Bind(R.id.swipeContainer)
    android.support.v4.widget.SwipeRefreshLayout  swipeContainer;



    List<User> users=new ArrayList<>();
    AdapterUser adapter;
    boolean precharged=false;
    boolean downloadingMoreContent=false;
    /**
     * Start point passed to GetPaginedUser for the next page; after each fetch it holds the key
     * the task returned, and moreContent treats null with a non-empty list as no further pages.
     */
    protected Map<String, AttributeValue> lastKey;

    /**
     * Handler() attaches to the looper of the thread that constructs the fragment, so page results
     * from the task's callback are handled there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final List<User> user = (List<User>) msg.obj;
            try {
                users.addAll(user);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setUsers(users);
                        adapter.notifyDataSetChanged();
                    }
                });

                swipeContainer.setRefreshing(false);
                downloadingMoreContent=false;
                // The same page goes into the session cache, which initComponents later uses to
                // restore the list without a fetch.
                Session.getInstance().getUsers().addAll(user);
            }catch (Exception e){}
        }
    };


    @Override
    public int getLayoutIdResource() {
        return R.layout.home_fragment;
    }

    @Override
    public void initComponents() {

        Log.i("OKH","Homae Fragmment");

        // An empty session cache triggers a first fetch. Otherwise a copy of the cached list is
        // shown (each page is then added to both) and lastKey is rebuilt from the last user's mail,
        // so paging continues after it instead of restarting.
        if (Session.getInstance().getUsers().isEmpty()){
            getUsers();
        }else{
            users=new ArrayList<>(Session.getInstance().getUsers());
            precharged=true;

            AttributeValue ast = new AttributeValue();
            // With ten cached users the key becomes {mail: S(tenth user's mail)}, a one-attribute
            // map of the same type the paged callback returns.
            ast.setS(users.get(users.size()-1).getMail());

            lastKey =new HashMap<>();
            lastKey.put("mail",ast);

            Log.i("OKH","nada mas "+lastKey);

        }


        // The adapter starts with this users list; handler later appends to that list and passes
        // it again through setUsers.
        adapter= new AdapterUser(getActivity(), users, new UserSelected() {
            @Override
            public void onUserSelected(User user) {
                Log.i("OKH","usuario seleccionado");
                Bundle bundle= new Bundle();
                bundle.putSerializable("idUser",user);
                NavigationUtils.navigateToFragment(getActivity(), FragmentsFacotry.FragmentName.CHAT,bundle,0,true);
            }
        });
        rv.setAdapter(adapter);



        adapter.setAnInterfaceMoreContent(new GenericInterface() {
            @Override
            public void onAction() {

                // While a request is pending, a further call only stops the spinner instead of
                // issuing another request.
                if (!downloadingMoreContent) {

                    Log.i("OKH", "more content");
                    moreContent();
                    downloadingMoreContent=true;
                    swipeContainer.setRefreshing(downloadingMoreContent);
                }else{
                    swipeContainer.setRefreshing(false);
                }
            }
        });

        // Subscribes the Messenger to the logged-in user's topic each time components are
        // initialised.
        Messenger.getInstance().suscribe(Session.getInstance().getUser().getTopic());


        swipeContainer.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                moreContent();
            }
        });


    }

    public void moreContent(){
        Log.i("OKH","lastKey "+lastKey+" "+users.isEmpty());
        // lastKey can only be null with users present after a fetch returned no key, so the
        // spinner stops and showItert is called instead; with an empty list a null key still
        // fetches, which is how the first page is requested.
        if (lastKey==null && !users.isEmpty()){
            swipeContainer.setRefreshing(false);
            ((MainActivity)getActivity()).showItert();
        }else{
            getUsers();
        }
    }


    public void getUsers(){
        // lastKey is passed by its current value; the callback then replaces the field with the
        // key returned for the next page.
        GetPaginedUser paginedUser= new GetPaginedUser(lastKey);
        paginedUser.setListener(new GetAllUser.onResulPagedUser() {
            @Override
            public void onResulPagedUser(List<User> user,Map<String, AttributeValue> pLastKey) {
                // Stored before posting, so a moreContent call made before handler runs already
                // sees the new key.
                lastKey = pLastKey;
                Message msg = new Message();
                msg.obj=user;
                handler.sendMessage(msg);
            }
        });
        paginedUser.execute(10);
    }

}
