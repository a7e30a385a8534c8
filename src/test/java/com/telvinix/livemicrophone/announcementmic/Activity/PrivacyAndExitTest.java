/*
 * Robolectric tests for the privacy page and the exit prompt. The privacy test calls the page's
 * WebViewClient callbacks by hand to check that a loading dialog shows while a page loads and
 * never stays open; the exit test checks which choices go back home.
 */
package com.telvinix.livemicrophone.announcementmic.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvinix.livemicrophone.announcementmic.R;
import com.telvinix.livemicrophone.announcementmic.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndExitTest {

    @Test
    public void privacyPolicyLoadsTheShippedPageBehindALoadingDialog() throws IOException {
        ActivityController<PrivacyPolicyActivity> controller = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        PrivacyPolicyActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(Constant.privacy_policy_url, url);
        // Strips the asset URL prefix to open the same page from assets; read() > 0 fails on an
        // empty file, since it returns -1 at end of stream.
        try (InputStream page = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(page.read() > 0);
        }

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        // onPageStarted opens the loading dialog, so it is the latest one shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Fetching Privacy & Policy",
                ((TextView) loading.findViewById(R.id.dialog_loading_txt_message)).getText().toString());
        // A second start before the finish must not leave the first dialog open: both it and the
        // latest one are checked as closed.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        assertFalse(loading.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        client.onPageStarted(webView, url, null);
        // Destroying mid-load must dismiss the dialog too, so none stays showing after the
        // activity is gone.
        controller.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exitNoAndBackGoHomeAndYesClosesTheApp() {
        // Choice 0 presses No and choice 1 presses Back; each must start StartActivity and finish
        // the prompt.
        for (int choice = 0; choice < 2; choice++) {
            ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
            if (choice == 0) {
                exit.findViewById(R.id.btn_no).performClick();
            } else {
                exit.onBackPressed();
            }
            assertEquals(StartActivity.class.getName(),
                    shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
            assertTrue(exit.isFinishing());
        }

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.btn_yes).performClick();
        // Yes starts nothing, so no home screen comes back.
        assertNull(shadowOf(exit).getNextStartedActivity());
        assertTrue(exit.isFinishing());
    }
}
