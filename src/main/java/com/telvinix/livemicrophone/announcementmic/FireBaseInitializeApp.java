/*
 * Prepares shared state before any activity runs. It loads the native library, initializes mobile
 * ads and FastSave, records whether the install came from an accepted installer, and fills the
 * Constant fields from one string returned by native code. Activities read these values later, so
 * FastSave.init has to come before the flag is saved, and Constant has to be filled before any ad
 * is loaded. getInstance returns the instance stored in onCreate.
 */
package com.telvinix.livemicrophone.announcementmic;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.livemicrophone.announcementmic.R;
import com.telvinix.livemicrophone.announcementmic.Utils.Constant;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {

    private static FireBaseInitializeApp fire_base_app;

    static {
        // Runs when the class loads, before onCreate, so StringAdmobCode is bound by the time it
        // is called.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        fire_base_app = this;

        MobileAds.initialize(getApplicationContext(),getApplicationContext().getString(R.string.admob_app_id));

        FastSave.init(getApplicationContext());

        // Verify with installer Id.
        boolean is_verify = verifyInstallerId(getApplicationContext());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",is_verify);

        // C++ All id's Get
        String AdmobCode =  StringAdmobCode();
        // The native string must hold at least seven "::"-separated fields, or indexing below
        // throws ArrayIndexOutOfBoundsException at startup. The fields map in fixed order to the
        // Constant entries.
        String[] parts = AdmobCode.split("::");

        Constant.admob_pub_id                   = parts[0];
        Constant.admob_app_id                   = parts[1];
        Constant.admob_banner_ad_unit           = parts[2];
        Constant.admob_interstial_ad_id         = parts[3];
        Constant.ad_mob_native_ad_id            = parts[4];
        Constant.Inapp_PublicKey                = parts[5];
        Constant.firebase_key                   = parts[6];
    }

    //Check if app was installed from a store.
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> listValidInstallerPackageNames = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // true if your app has been downloaded from PlayStore
        return installer != null && listValidInstallerPackageNames.contains(installer);
    }

    public native String StringAdmobCode();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs multidex before onCreate so classes in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }
}
