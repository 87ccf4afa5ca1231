/*
 * Base fragment that inflates its layout, binds views with ButterKnife and hands setup to
 * initComponents. Each onCreateView also registers the fragment as the NavigationUtils
 * communicator and records its class name as the top fragment. onStart reports the screen to
 * GglManager.
 */
package com.renvonor.girl.chat.bases;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.renvonor.girl.chat.helpers.GglManager;
import com.renvonor.girl.chat.utils.NavigationUtils;

/**
 * <p>
 * A simple implementation of {@link android.support.v4.app.Fragment}.
 */
public  abstract class BaseFragment extends Fragment implements NavigationUtils.Communicator {

    private String name;

    public String getName() {
        // Recomputed on each call from the runtime class, e.g. "ChatFragment".
        name=this.getClass().getSimpleName();
        return name;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registration happens before the container check, so a fragment without a container still
        // becomes the communicator and top fragment.
        NavigationUtils.setCommunicator(this);
        NavigationUtils.topFragment=getName();

        if (container == null) {
            // Without a container nothing is inflated or bound, and initComponents is not called.
            return null;
        }
        Log.i("OKH","onCreateView "+name);
        name=this.getClass().getSimpleName();
        View view = inflater.inflate(getLayoutIdResource(), container, false);
        ButterKnife.bind(this, view);
        initComponents();
        return view;
    }

    public abstract void initComponents();

    @Override
    public void onReceive(Bundle bundle) {
        Log.i("OKH","recibido");
    }

    public abstract int getLayoutIdResource();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onStart() {
        super.onStart();
        // The name has no separator, e.g. "App ChatAvisFragment".
        GglManager.getInstance().trackScreen("App Chat"+this.getClass().getSimpleName());
    }
}
