package com.renvonor.girl.chat.asyncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.renvonor.girl.chat.interfaces.RequestResult;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.logic.local.bbdd.UserData;

public class GetUserID extends AsyncTask<String, Void, User> {

	private RequestResult requestResult;
	
	
	public GetUserID(RequestResult requestResult) {
		super();
		this.requestResult = requestResult;
	}

	@Override
	protected User doInBackground(String... strings) {
		Log.i("OKH","LoginAct GetUserInfoTask");
		// Looks the user up by the "mail" attribute.
		return new UserData().getFastUSer("mail", strings[0]);
	}

	@Override
	protected void onPostExecute(User result) {
		// A null result is reported as onError. With no listener the result is dropped.
		if(requestResult!=null){
			if(result!=null)
				requestResult.onSucces(result);
			else
				requestResult.onError();
		}
	}
}
