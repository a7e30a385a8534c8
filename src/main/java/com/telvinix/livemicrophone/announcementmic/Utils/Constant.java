package com.telvinix.livemicrophone.announcementmic.Utils;

/**
 * Values shared by the whole app. The ad fields are filled from the native string in
 * FireBaseInitializeApp.onCreate.
 */
public class Constant {
    public static String admob_pub_id;
    public static String admob_app_id;
    public static String admob_banner_ad_unit;
    public static String admob_interstial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String Inapp_PublicKey;
    public static String firebase_key;

    // The policy ships with the app as a page in assets.
    public static String privacy_policy_url = "file:///android_asset/privacy_policy.html";
    // A font in assets.
    public static String roboto_font_path = "Roboto-Regular.ttf";
}
