/*
 * Lets the logged-in user edit their profile: pseudonym, age, country, description and photo.
 * initComponents fills the fields from the Session user, opens a CountryPicker when the country
 * text is tapped, loads the current photo, and shows the save button if it was GONE once any
 * watched field is edited. save runs validate and, only on result 2, writes the field values into
 * currentUser, stores it in the Session and sends it with UpdateUser behind a progress dialog,
 * going back on success. Tapping the photo offers Crop.pickImage; onReceive then evicts the cached
 * image for the old path and downloads the one at the session user's current path.
 */
package com.renvonor.girl.chat.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.activies.MainActivity;
import com.renvonor.girl.chat.asyncTask.UpdateUser;
import com.renvonor.girl.chat.bases.BaseFragment;
import com.renvonor.girl.chat.interfaces.RequestResult;
import com.renvonor.girl.chat.utils.Session;
import com.renvonor.girl.chat.utils.UtilsUi;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.logic.local.caching.ImageDownloader;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;
import com.soundcloud.android.crop.Crop;

public class SettingsFragment extends BaseFragment {


    @Bind(R.id.input_seudo)
    EditText seudo;
    @Bind(R.id.input_age)
    EditText age;
    @Bind(R.id.body)
    EditText descritpion;
    @Bind(R.id.image)
    CircularImageView image;
    @Bind(R.id.country_selector)
    TextView selectorCountry;
    @Bind(R.id.save)
    AppCompatButton buttonSave;


    /**
     * Built anew on each tap of the country field; the selection listener dismisses the instance
     * held here.
     */
    CountryPicker picker;

    boolean countrySelected=false;

    /**
     * Last downloaded profile photo; while null, the photo dialog shows R.drawable.avatar instead.
     */
    Bitmap bitmap;
    /**
     * Taken from the Session in initComponents; validate compares the fields against it and save
     * writes the edits into it before handing it back to the Session.
     */
    User currentUser;

    @OnClick(R.id.save)
    public void save(){
        // 2 = valid and changed
        if (validate()==2){
            currentUser.setUbicacion(selectorCountry.getText().toString());
            currentUser.setDescription(descritpion.getText().toString());
            // parseInt throws NumberFormatException for text that is not a whole number in int
            // range; validate only checks that age is non-empty.
            currentUser.setAge(Integer.parseInt(age.getText().toString()));
            currentUser.setSeudo(seudo.getText().toString());
            // The Session user is set before the request runs, so it holds the edits even when
            // UpdateUser reports an error.
            Session.getInstance().setUser(currentUser);

            UtilsUi.showProgress(getActivity(),getString(R.string.updating_user));
            UpdateUser updateUser = new UpdateUser(new RequestResult() {
                @Override
                public void onSucces(Object result) {
                    UtilsUi.hidProress();
                    // Any exception from the MainActivity cast or updateBanner_nav_user is
                    // ignored, so onBackPressed still runs.
                    try {
                        ((MainActivity) getActivity()).updateBanner_nav_user();
                    }catch (Exception ex){}
                    // The screen closes only on success; onError just hides the progress dialog
                    // and leaves the edits in place.
                    getActivity().onBackPressed();
                }

                @Override
                public void onError() {
                    UtilsUi.hidProress();
                }
            });
            updateUser.execute(currentUser);

        }

    }

    @Override
    public int getLayoutIdResource() {
        return R.layout.settings_fragment;
    }

    @Override
    public void initComponents() {

        currentUser = Session.getInstance().getUser();
        selectorCountry.setText(currentUser.getUbicacion());
        selectorCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener sets the country text, which fires watcher, then closes the picker.
                picker = CountryPicker.newInstance(getString(R.string.slection_country));
                picker.show(getActivity().getSupportFragmentManager(),"COUNTRY_PICKER");
                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code,String dialCode, int flagDrawableResID) {
                        selectorCountry.setText(name);
                        countrySelected=true;
                        picker.dismiss();
                    }
                });
            }
        });

        seudo.setText(currentUser.getSeudo());
        // Prefixing "" turns the int age into text, the same form validate compares against with
        // String.valueOf.
        age.setText("" + currentUser.getAge());
        // A null or empty description leaves the field empty, matching validate, which compares a
        // null description as "".
        if (currentUser.getDescription() != null && !currentUser.getDescription().isEmpty())
            descritpion.setText(currentUser.getDescription());

        // The path is appended to the photo_base_url string resource; with no path no download
        // runs and bitmap stays null.
        if (currentUser.getPathFoto()!=null && !currentUser.getPathFoto().isEmpty()){

            ImageDownloader downloader = new ImageDownloader();
            downloader.downloagImage(getString(R.string.photo_base_url)+currentUser.getPathFoto(), new ImageDownloader.onCompletBitmapLisener() {
                @Override
                public void onSucces(Bitmap b) {
                    bitmap=b;
                    image.setImageBitmap(b);
                }

                @Override
                public void onError() {

                }
            });
        }

        // Watchers are added after the fields are filled, so the initial setText calls do not
        // reveal the save button.
        seudo.addTextChangedListener(watcher);
        age.addTextChangedListener(watcher);
        selectorCountry.addTextChangedListener(watcher);
        descritpion.addTextChangedListener(watcher);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog shows bitmap or the default avatar; the cancel button does nothing,
                // and the update_photo button calls Crop.pickImage with the activity.
                UtilsUi.showDialogImageButton(getActivity(),"cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                },getString(R.string.update_photo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.i("OKH","negative");
                        Crop.pickImage(getActivity());
                    }
                },bitmap==null? BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.avatar):bitmap);
            }
        });

        buttonSave.setText(getString(R.string.save_changed));
    }


    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            // Only a GONE button is changed; a VISIBLE or INVISIBLE one is left as it is.
            if (buttonSave.getVisibility()==View.GONE){
                buttonSave.setVisibility(View.VISIBLE);
            }
        }
    };


    // 0 = invalid input, 1 = nothing changed, 2 = valid and changed
    public int validate(){

        // Checks run in order and stop at the first failure, keeping 0 and marking only that
        // field; e.g. pseudonym "ab" gives 0 with an error on seudo even if age is also empty.
        int result=0;

        if (seudo.getText().toString().isEmpty() || seudo.getText().toString().length()<3){
            seudo.setError(getString(R.string.error_seudo));
        }else if (age.getText().toString().isEmpty()){
            age.setError(getString(R.string.error_age));
        }else if (selectorCountry.getText().toString().equals(currentUser.getUbicacion())
                && seudo.getText().toString().equals(currentUser.getSeudo())
                && age.getText().toString().equals(String.valueOf(currentUser.getAge()))
                && descritpion.getText().toString().equals(currentUser.getDescription() == null ? "" : currentUser.getDescription())){
            // Result 1 needs all four texts to equal currentUser's values; e.g. changing only age
            // from 25 to 26 fails the age comparison and gives 2. The photo takes no part in this
            // check.
            result=1;
        }else {
            result=2;
        }

        return result;
    }

    @Override
    public void onReceive(Bundle bundle) {

        // The cache entry is removed under currentUser's path while the download uses the Session
        // user's path; the bundle is not read.
        ImageDownloader.removeCache(getString(R.string.photo_base_url) + currentUser.getPathFoto());
        ImageDownloader imageDownloader = new ImageDownloader();
        imageDownloader.downloagImage(getString(R.string.photo_base_url) + Session.getInstance().getUser().getPathFoto(), new ImageDownloader.onCompletBitmapLisener() {
            @Override
            public void onSucces(Bitmap b) {
                ((MainActivity)getActivity()).showItert();
                // Keeping the new bitmap makes the photo dialog offer the updated image.
                bitmap = b;
                image.setImageBitmap(b);
            }

            @Override
            public void onError() {
                Log.i("OKH","onError");
            }
        });


    }
}
