/*
 * Reports whether Wi-Fi or mobile data is connected, checking Wi-Fi first. If neither is, it shows
 * a No internet Connection dialog through ShowMessage and returns false.
 */
package com.selvirix.vikrant.Extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class     NetworkStatus {
    private Context mContext;

        public boolean isConnected(Context mContext) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetwork != null && wifiNetwork.isConnected()) {
                return true;
            }

            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null && mobileNetwork.isConnected()) {
                return true;
            }
            // The dialog is a side effect of a false result, so the context passed in must be able
            // to host a dialog, such as an Activity.
            ShowMessage.getInstance(mContext).ShowMessage("No internet Connection","Please turn on internet connection to continue.");
            return false;
        }}
