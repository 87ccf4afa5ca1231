/*
 * Dialog builder base that inflates the subclass's layout in its constructor, binds it with
 * ButterKnife and makes the dialog non-cancelable. show() keeps the created AlertDialog so that
 * cancelDialog can close it later.
 */
package com.renvonor.girl.chat.bases;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseDialog  extends AlertDialog.Builder {


    protected Activity ownerActivity;
    protected AlertDialog alertDialog;
    protected View view;
    private boolean closeSession=false;


    public BaseDialog(Context context) {
        super(context);
        try {
            setOwnerActivity((Activity) context);
        }catch (Exception e){

        }

        // The context must be an Activity, because its inflater builds the dialog view.
        LayoutInflater inflator = ((Activity)context).getLayoutInflater();

        // getResourceId is called from this constructor before subclass field initializers run, so
        // it must only return a constant, as the subclasses do.
        view=inflator.inflate(getResourceId(),null);
        setView(view);


        ButterKnife.bind(view);


        // Back press and outside taps do not close the dialog; it closes through cancelDialog.
        setCancelable(false);
    }


    protected void finishOwnerActivity(){

    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public void setTitle(String title){

    }

    public View getViewDialog() {
        return view;
    }

    @Override
    public AlertDialog show() {
        // Until show() runs, alertDialog stays null.
        alertDialog =super.show();
        return alertDialog;

    }

    //getting and setting the owner activity
    //getter
    protected Activity getOwnerActivity() {
        return this.ownerActivity;
    }

    //setter
    protected void setOwnerActivity(Activity act) {
        this.ownerActivity = act;
    }


    public abstract int getResourceId();


    private View.OnClickListener cancelDialog= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelDialog();
        }
    };


    public void cancelDialog(){
        // Before show() alertDialog is null and the resulting exception is swallowed, so an early
        // call does nothing.
        try {
            alertDialog.cancel();
            alertDialog.dismiss();
        }catch (Exception e){

        }

    }
}
