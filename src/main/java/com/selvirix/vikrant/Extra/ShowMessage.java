/*
 * Builds modal message dialogs and centered toasts from custom layouts for a given context. Both
 * dialog methods inflate show_message_layout, fill its title and description, and show a
 * non-cancelable AlertDialog. The layout's button is the only way to close it.
 * ShowRegistrationMessage also sends the DealerRegistration screen back when the title marks
 * success. ShowToast inflates toast_layout into a long, centered Toast.
 */
package com.selvirix.vikrant.Extra;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selvirix.vikrant.Activity.DealerRegistration;
import com.selvirix.vikrant.R;

public class ShowMessage {
    private Context mContext;

    private ShowMessage(Context context) {
        mContext = context;
    }

    public static ShowMessage getInstance(Context context) {
        // Every call builds a fresh instance bound to the given context. None is kept, so no
        // screen is held after it is gone.
        return new ShowMessage(context);
    }

    public void ShowMessage(final String title,final String description){
        try{
            // Inflated with no parent, so the layout's root attributes are applied only through
            // the dialog's own view handling.
            View view= LayoutInflater.from(mContext).inflate(R.layout.show_message_layout,null);
       TextView title_data=view.findViewById(R.id.title_data);
       TextView description_data=view.findViewById(R.id.description_data);
       Button cancel_ok=view.findViewById(R.id.cancel_ok);
            title_data.setText(title);
            description_data.setText(description);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

            // Back presses and taps outside don't close the dialog; only the cancel_ok listener
            // below dismisses it.
            alertDialog.setCancelable(false);
            alertDialog.setView(view);
            AlertDialog dialog = alertDialog.create();
            dialog.show();
            // The listener captures the created dialog, so attaching it after show() still
            // dismisses that same dialog.
            cancel_ok.setOnClickListener(v -> {
                        dialog.dismiss();
            });
        }catch (Exception e){
            Log.e("error",e.getMessage());
        }
    }

    public void ShowRegistrationMessage(final String title,final String description, DealerRegistration d){

        try{
            View view= LayoutInflater.from(mContext).inflate(R.layout.show_message_layout,null);
            TextView title_data=view.findViewById(R.id.title_data);
            TextView description_data=view.findViewById(R.id.description_data);
            Button cancel_ok=view.findViewById(R.id.cancel_ok);
            title_data.setText(title);
            description_data.setText(description);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

            alertDialog.setCancelable(false);
            alertDialog.setView(view);
            AlertDialog dialog = alertDialog.create();
            dialog.show();
            cancel_ok.setOnClickListener(v -> {

                // The comparison ignores case, so a title such as successfully registered also
                // closes the dialog and calls d.onBackPressed(). Any other title only closes the
                // dialog.
                if(title.equalsIgnoreCase("Successfully Registered")){
                    dialog.dismiss();
                    d.onBackPressed();
                }else{
                    dialog.dismiss();
                }

            });

        }catch (Exception e){
            Log.e("error",e.getMessage());
        }
    }

    /**
     * No try block here, so an inflation or view failure propagates to the caller.
     */
    public void ShowToast(String txt){
        View view= LayoutInflater.from(mContext).inflate(R.layout.toast_layout,null);
        TextView text_data=view.findViewById(R.id.text_data);

        text_data.setText(txt);
        Toast toast=new Toast(mContext);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }


}
