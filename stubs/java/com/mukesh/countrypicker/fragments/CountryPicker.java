/*
 * Stand-in for the com.mukesh country picker library, which is served under no Maven coordinates:
 * a dialog listing the countries that java.util.Locale knows, by their display names.
 */
package com.mukesh.countrypicker.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import java.util.Locale;
import java.util.TreeMap;

/**
 * Builds a TreeMap from each ISO country's display name in the default locale to its code, so the
 * dialog lists names alphabetically and a name shared by two codes keeps only the later one.
 */
public class CountryPicker extends DialogFragment {

    private CountryPickerListener listener;

    public static CountryPicker newInstance(String title) {
        CountryPicker picker = new CountryPicker();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        picker.setArguments(arguments);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TreeMap<String, String> countries = new TreeMap<>();
        for (String code : Locale.getISOCountries()) {
            countries.put(new Locale("", code).getDisplayCountry(), code);
        }
        final String[] names = countries.keySet().toArray(new String[0]);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSelectCountry(names[which], countries.get(names[which]), "", 0);
                        }
                    }
                })
                .create();
    }
}
