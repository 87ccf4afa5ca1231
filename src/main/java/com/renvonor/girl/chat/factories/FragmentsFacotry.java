/*
 * Maps a FragmentName to a new fragment for navigation. Each call creates a fresh instance. A null
 * name, NEWS and EVENTS all yield null, so callers must handle a null result.
 */
package com.renvonor.girl.chat.factories;

import com.renvonor.girl.chat.bases.BaseFragment;
import com.renvonor.girl.chat.fragments.AvisFragment;
import com.renvonor.girl.chat.fragments.ChatFragment;
import com.renvonor.girl.chat.fragments.ConversationsFragment;
import com.renvonor.girl.chat.fragments.HomeFragment;
import com.renvonor.girl.chat.fragments.SettingsFragment;

public class FragmentsFacotry {

    public static BaseFragment newInstcance(FragmentName factoryName){
        if(factoryName==null){

            return null;
        }
        // Stays null for names that have no case below.
        BaseFragment selected_fragment=null;

        switch (factoryName){

            case HOME:
                selected_fragment = new HomeFragment();
            break;

            case CHAT:
                selected_fragment= new ChatFragment();
            break;

            case CONVERS:
                selected_fragment=new ConversationsFragment();
            break;

            case SETTINGS:
                selected_fragment=new SettingsFragment();
            break;

            case AVIS:
                selected_fragment=new AvisFragment();
            break;

            // NEWS and EVENTS have no fragment and return null.
            case NEWS:

            break;

            case EVENTS:

            break;

        }

        return selected_fragment;


    }


    /**
     * Seven screen names, five of which map to a fragment.
     */
    public enum FragmentName{
        HOME,
        SETTINGS,
        NEWS,
        CONVERS,
        AVIS,
        EVENTS,
        CHAT;
    }

}
