/*
 * Registration screen that turns the form into a User, saves it in the background and then opens
 * MainActivity. login runs validate first, builds the User, starts InsertUserAgent, shows a
 * progress dialog and subscribes the messenger to the user's new topic. The insert task stores the
 * user in Session and marks it logged in only after insertUser returns without throwing. Its
 * onPostExecute hides the progress dialog and either navigates or shows a failure toast. The
 * country picker callback sets countrySelected, which validate requires before the form can pass.
 */
package com.renvonor.girl.chat.activies;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.bases.BaseActivity;
import com.renvonor.girl.chat.utils.NavigationUtils;
import com.renvonor.girl.chat.utils.Session;
import com.renvonor.girl.chat.utils.Utils;
import com.renvonor.girl.chat.utils.UtilsUi;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.data.cloud.messaging.manager.Messenger;
import com.dorlalor.apisawscloud.logic.local.bbdd.UserData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

public class LoginActivity extends BaseActivity {
   private final static String TAG = LoginActivity.class.getName();
   CountryPicker picker;
   /**
    * Set only by the picker callback. While it is false, validate rejects the form.
    */
   boolean countrySelected = false;
   private AdView mAdView;
   @Bind(R.id.input_email)
   EditText email;
   @Bind(R.id.input_seudo)
   EditText seudo;
   @Bind(R.id.input_age)
   EditText age;


   @Bind(R.id.girl)
   RadioButton girl;
   @Bind(R.id.boy)
   RadioButton boy;
   @Bind(R.id.RadioGroup)
   RadioGroup group;
   @Bind(R.id.country_selector)
   TextView selectorCountry;


   @OnClick(R.id.btn_login)
   public void login() {
      if (validate()) {

         User _user = new User();
         _user.setMail(email.getText().toString());
         // 2 = girl, 1 = boy
         _user.setGenero((group.getCheckedRadioButtonId() == girl.getId()) ? 2 : 1);
         _user.setSeudo(seudo.getText().toString());
         // The topic is "topic_" followed by the current time in milliseconds. That value is used
         // for the messenger subscription and, in MainActivity, as the prefix of uploaded photo
         // names.
         _user.setTopic("topic_" + System.currentTimeMillis() + "");
         _user.setPathFoto("");
         // validate has already confirmed that this text parses as an int, so this parse does not
         // throw here.
         _user.setAge(Integer.parseInt(age.getText().toString()));
         _user.setUbicacion(selectorCountry.getText().toString());
         _user.setValoracion("5");
         _user.setLastDate(Utils.getDateByLastDate());
         _user.setFirstDate(Utils.getDateByLastDate());

         // The insert runs off the main thread. The progress dialog shown next is hidden in
         // onPostExecute. The topic subscription starts without waiting for the insert to finish.
         new InsertUserAgent().execute(_user);
         UtilsUi.showProgress(this, getString(R.string.registring));
         Messenger.getInstance().suscribe(_user.getTopic());
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      Log.i("OKH", "LoginAct onCreate");
      super.onCreate(savedInstanceState);
   }

   /**
    * The checks run in order and stop at the first failing field, so only one error is shown at a
    * time. For example, a bad email together with an empty age marks only the email. The country
    * is checked only when every other field has passed.
    */
   public boolean validate() {
      boolean valid = true;
      if (email.getText().toString().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
         valid = false;
         email.setError(getString(R.string.error_email));
      } else

      if (seudo.getText().toString().isEmpty() || (seudo.getText().toString().length() < 3)) {
         valid = false;
         seudo.setError(getString(R.string.error_seudo));
      } else if (age.getText().toString().isEmpty()) {
         valid = false;
         age.setError(getString(R.string.error_age));
      } else {
         try {
            // Rejects ages that don't fit an int, such as "12a". This branch returns right away
            // without reaching the country check.
            Integer.parseInt(age.getText().toString());
         } catch (Exception e) {
            age.setError(getString(R.string.error_age));
            return false;
         }

         if (!countrySelected) {
            valid = false;
            selectorCountry.setError(getString(R.string.error_country));

         }

      }
      return valid;
   }


   @Override
   public int getLayoutId() {
      return R.layout.login_layout;
   }

   @Override
   public void initComponents() {
      Log.i("OKH", "LoginAct initComponents");
      selectorCountry.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A new picker is created on each tap. Its listener writes the chosen name into the
            // selector, marks the country as chosen and closes the picker.
            picker = CountryPicker.newInstance(getString(R.string.slection_country));
            picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
            picker.setListener(new CountryPickerListener() {
               @Override
               public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                  selectorCountry.setText(name);
                  countrySelected = true;
                  picker.dismiss();
               }
            });
         }
      });

      mAdView = (AdView) findViewById(R.id.ad_view);
      mAdView.setAdListener(new AdListener() {
         @Override
         public void onAdLoaded() {
            super.onAdLoaded();
         }
      });
      // The banner ad loads with a default request. The listener only defers to its superclass.
      AdRequest _adRequest = new AdRequest.Builder()
              .build();

      mAdView.loadAd(_adRequest);
   }

   @Override
   public void initFragment() {

   }

   /**
    * Returns false when the insert or the session update throws. Because the session is written
    * after insertUser, a failed insert leaves Session untouched.
    */
   private class InsertUserAgent extends AsyncTask<User, Void, Boolean> {

      @Override
      protected Boolean doInBackground(User... userInfo) {
         try {
            Log.i("OKH", "LoginAct InsertUserAgent");
            UserData repositoryUsers = new UserData();
            repositoryUsers.insertUser(userInfo[0]);
            Session.getInstance().setUser(userInfo[0]);
            Session.getInstance().setLogged(true);

            return true;
         } catch (Exception e) {
            return false;
         }

      }

      @Override
      protected void onPostExecute(Boolean registred) {
         UtilsUi.hidProress();
         if (registred) {
            NavigationUtils.navigateToActivity(LoginActivity.this, MainActivity.class, true, null);
         } else {
            Toast.makeText(LoginActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
         }
      }
   }
}
