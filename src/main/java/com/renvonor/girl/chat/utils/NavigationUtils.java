package com.renvonor.girl.chat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.bases.BaseFragment;
import com.renvonor.girl.chat.factories.FragmentsFacotry;

/**
 * Moves between screens and fragments, and hands bundles to the fragment on top.
 */
public class NavigationUtils {

    /**
     * Receives a bundle sent with sendBundleToFragment.
     */
    public interface Communicator {
        void onReceive(Bundle bundle);
    }

    /**
     * Simple class name of the fragment whose view was created last.
     */
    public static String topFragment;

    private static Communicator communicator;

    public static void setCommunicator(Communicator communicator) {
        NavigationUtils.communicator = communicator;
    }

    public static void sendBundleToFragment(Bundle bundle) {
        if (communicator != null) {
            communicator.onReceive(bundle);
        }
    }

    public static void navigateToActivity(Activity from, Class to, boolean finish, Bundle extras) {
        Intent intent = new Intent(from, to);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
        if (finish) {
            from.finish();
        }
    }

    /**
     * Replaces the fragment in the container. Nothing happens when the factory gives no fragment
     * or when one of its kind is already in this activity's container. transition is a
     * FragmentTransaction transit, 0 for none.
     */
    public static void navigateToFragment(FragmentActivity activity, FragmentsFacotry.FragmentName name,
                                          Bundle arguments, int transition, boolean addToBackStack) {
        BaseFragment fragment = FragmentsFacotry.newInstcance(name);
        Fragment current = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null || current != null && fragment.getName().equals(current.getClass().getSimpleName())) {
            return;
        }
        fragment.setArguments(arguments);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .setTransition(transition);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getName());
        }
        transaction.commit();
    }

    /**
     * Pops the fragment back stack while it holds more than one entry, else finishes the activity.
     */
    public static void navigateBack(Activity activity) {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            activity.finish();
        }
    }
}
