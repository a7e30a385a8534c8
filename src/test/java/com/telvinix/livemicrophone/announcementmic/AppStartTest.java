/*
 * Robolectric tests of start-up and the home screen. Robolectric creates the manifest's
 * Application class, here FireBaseInitializeApp, and runs its onCreate before each test, so
 * Constant is already filled when a test reads it.
 */
package com.telvinix.livemicrophone.announcementmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.livemicrophone.announcementmic.Activity.ExitActivity;
import com.telvinix.livemicrophone.announcementmic.Activity.HistoryActivity;
import com.telvinix.livemicrophone.announcementmic.Activity.LivmicActivity;
import com.telvinix.livemicrophone.announcementmic.Activity.PrivacyPolicyActivity;
import com.telvinix.livemicrophone.announcementmic.Activity.StartActivity;
import com.telvinix.livemicrophone.announcementmic.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFillsTheAdFieldsFromTheNativeString() {
        FireBaseInitializeApp app = (FireBaseInitializeApp) RuntimeEnvironment.getApplication();
        assertEquals(app, FireBaseInitializeApp.getInstance());
        // The seven ad fields in the order the native string holds them.
        String[] fields = {Constant.admob_pub_id, Constant.admob_app_id, Constant.admob_banner_ad_unit,
                Constant.admob_interstial_ad_id, Constant.ad_mob_native_ad_id, Constant.Inapp_PublicKey,
                Constant.firebase_key};
        // Joining with :: must rebuild the native string, so it splits on :: into exactly these
        // fields in this order.
        assertEquals(String.join("::", fields), app.StringAdmobCode());
        for (String field : fields) {
            // None may be empty, so a missing part is caught.
            assertFalse(field.isEmpty());
        }
        // Reading with default true means the test passes only if start-up saved false, as it does
        // when the installer is not the store.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));
    }

    @Test
    public void anInstallFromTheStoreIsVerified() {
        FireBaseInitializeApp app = (FireBaseInitializeApp) RuntimeEnvironment.getApplication();
        // Sets the store's installer name for this package and runs onCreate again, which must now
        // save true.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        app.onCreate();
        assertTrue(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false));
    }

    @Test
    public void homeOpensEachScreenAndBackAsksBeforeExit() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        int[] buttons = {R.id.btn_live_mic, R.id.btn_recordings, R.id.btn_privacy_policy};
        Class<?>[] screens = {LivmicActivity.class, HistoryActivity.class, PrivacyPolicyActivity.class};
        // getNextStartedActivity pops started intents in order, so each click is matched to its
        // own screen.
        for (int i = 0; i < buttons.length; i++) {
            start.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(start).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        start.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // Back must start the exit prompt and finish the home screen.
        assertTrue(start.isFinishing());
    }
}
