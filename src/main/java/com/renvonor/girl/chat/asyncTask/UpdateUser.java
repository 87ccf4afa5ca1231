package com.renvonor.girl.chat.asyncTask;

import android.os.AsyncTask;

import com.renvonor.girl.chat.interfaces.RequestResult;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.logic.local.bbdd.UserData;

public class UpdateUser extends AsyncTask<User, Void, Boolean> {

	RequestResult requestListener;
	
	public UpdateUser(RequestResult requestListener) {
		super();
		this.requestListener = requestListener;
	}

	@Override
	protected Boolean doInBackground(User... params) {
		// Any exception from the update becomes false, so callers only get onError and never the
		// cause.
		try {
			new UserData().update(params[0]);
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(requestListener!=null){
			if(result){
				// onSucces receives the Boolean true. Only params[0] is updated.
				requestListener.onSucces(result);
			}else{
				requestListener.onError();
			}
		}
	}
}
