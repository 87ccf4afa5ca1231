package com.renvonor.girl.chat.asyncTask;

import android.os.AsyncTask;

import com.renvonor.girl.chat.interfaces.GenericInterface;
import com.renvonor.girl.chat.utils.Session;
import com.dorlalor.apisawscloud.data.cloud.bbdd.AmazonClientManager;
import com.dorlalor.apisawscloud.data.cloud.s3transfer.RepositoryS3;

public class PrepararApis extends AsyncTask<Void, Void, Void> {
	GenericInterface interfaz;
	public PrepararApis(GenericInterface interfaz) {
		super();
		this.interfaz = interfaz;
	}
	
	
	/**
	 * The Amazon client is set up before the S3 repository, both with the session context off the
	 * UI thread.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		//Preparar cuenta de amazon usando la librería 
		AmazonClientManager.initClient(Session.getInstance().getContext());
		//preparamos las credenciales de s3 para poder guardar o leer archivos
		RepositoryS3.getInstance().Init(Session.getInstance().getContext());
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		// onAction runs on the UI thread only after both setups have returned.
		if (interfaz != null)
			interfaz.onAction();
	}
}
