/*
 * Stateless static helpers that screens call with their own Context or Activity; nothing is
 * cached, so each call goes back to assets, resources, system services or FastSave.
 */
package com.telvinix.livemicrophone.announcementmic.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.livemicrophone.announcementmic.R;

/**
 * Helpers that the screens share.
 */
public class ConstantMethod {

    public static Typeface ChangeTypeFaceGOTHICB(Context context) {
        // Builds a new Typeface from the GOTHICB.TTF asset on every call; createFromAsset throws
        // if the asset is missing.
        return Typeface.createFromAsset(context.getAssets(), "GOTHICB.TTF");
    }

    public static void BottomNavigationColor(Activity activity) {
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.navigation_bar));
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which the check turns into false.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Stores the consent for non-personalised ads.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // Both flags are saved as true, marking consent as given and ads as non-personalised.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
    }
}
