package com.renvonor.girl.chat.asyncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.dorlalor.apisawscloud.data.cloud.bbdd.GenericDAO;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.logic.local.bbdd.UserData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pages are delivered only through the listener. The returned list goes to an empty onPostExecute.
 */
public class GetAllUser  extends AsyncTask<Integer, List<User>, List<User>>{
	
	@Override
	protected List<User> doInBackground(Integer... agrs) {
		// Only the first argument is read, so executing with no arguments throws
		// ArrayIndexOutOfBoundsException.
		return new UserData().getAllItemsPagined(agrs[0], new GenericDAO.onReceivePagedDate<User>(){

			@Override
			public void onReceivePagedDate(ArrayList<User> data, Map<String, AttributeValue> lastEvaluatedKey) {
				// The callback is passed into a call made on the worker thread.
				Log.i("OKH", " publishProgress "+data.size());
				if(listener!=null){
					listener.onResulPagedUser(data,lastEvaluatedKey);
				}
			}

			});
	}

	@Override
	protected void onPostExecute(List<User> result) {
				

	}
	private onResulPagedUser listener;
	
	public void setListener(onResulPagedUser listener){
		this.listener = listener;
	}
	
	public interface onResulPagedUser{
		public void onResulPagedUser(List<User> result, Map<String, AttributeValue> lastEvaluatedKey);
	}
	
	
}
