package com.renvonor.girl.chat.asyncTask;

import android.os.AsyncTask;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.dorlalor.apisawscloud.data.cloud.bbdd.GenericDAO;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.logic.local.bbdd.UserData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Resumes paging after the key given to the constructor. Pages reach the listener of GetAllUser's
 * type, not onPostExecute.
 */
public class GetPaginedUser  extends AsyncTask<Integer, List<User>, Map<String, AttributeValue>>{

	private Map<String, AttributeValue> lastEvaluatedKey;
	public GetPaginedUser(Map<String, AttributeValue> lastEvaluatedKey) {
		this.lastEvaluatedKey = lastEvaluatedKey;
	}
	
	@Override
	protected Map<String, AttributeValue> doInBackground(Integer... agrs) {
		// Only agrs[0] is read. The stored key is passed as the position to continue from.
		return new UserData().getnextPageByLastObject(agrs[0], new GenericDAO.onReceivePagedDate<User>(){

			@Override
			public void onReceivePagedDate(ArrayList<User> data, Map<String, AttributeValue> lastEvaluatedKey) {
				// The key given to the listener comes from this page, and the caller passes it to
				// the next task.
				if(listener!=null){
					listener.onResulPagedUser(data,lastEvaluatedKey);
				}
			}},lastEvaluatedKey);
	}

	@Override
	protected void onPostExecute(Map<String, AttributeValue> result) {
				

	}

	private GetAllUser.onResulPagedUser listener;
	
	public void setListener(GetAllUser.onResulPagedUser listener){
		this.listener = listener;
	}
	
	
}
