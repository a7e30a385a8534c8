/*
 * Stand-in for the app's native library "native-lib". The real one holds the maker's ad ids and
 * keys, which are not in the source; this one returns seven placeholder fields joined by "::", in
 * the order FireBaseInitializeApp.onCreate reads them. None of them is a real id or key.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_telvinix_livemicrophone_announcementmic_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env,
            "placeholder-pub-id::placeholder-app-id::placeholder-banner-unit::"
            "placeholder-interstitial-unit::placeholder-native-unit::"
            "placeholder-inapp-key::placeholder-firebase-key");
}
