/*
 * Shows the privacy policy page from Constant.privacy_policy_url in a zoomable WebView and keeps
 * link clicks inside it. A WebViewClient shows a loading dialog when each page starts and
 * dismisses it when that page finishes, and onDestroy dismisses it as well. LoadingDialog always
 * closes any open dialog before building a new one.
 */
package com.telvinix.livemicrophone.announcementmic.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvinix.livemicrophone.announcementmic.R;
import com.telvinix.livemicrophone.announcementmic.Utils.Constant;
import com.telvinix.livemicrophone.announcementmic.Utils.ConstantMethod;

public class PrivacyPolicyActivity extends AppCompatActivity {
    protected WebView webView;
    /**
     * The loading dialog of this screen. A new page start closes the last one before it shows a
     * new one, and leaving the screen closes it.
     */
    private Dialog loading_dialog;
    private TextView loading_dialog_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);
        ConstantMethod.BottomNavigationColor(PrivacyPolicyActivity.this);

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        // Wide viewport with overview mode fits the page to the screen width, and the zoom
        // settings let the user enlarge it.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(Constant.privacy_policy_url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DismissLoadingDialog();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ShowLoadingDialog("Fetching Privacy & Policy");
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DismissLoadingDialog();
        }
    }
    public void LoadingDialog(String message) {
        DismissLoadingDialog();
        loading_dialog = new Dialog(this,R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);
        loading_dialog_message = loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        // createFromAsset throws if the font at Constant.roboto_font_path is missing from the
        // assets.
        Typeface font =  Typeface.createFromAsset(getAssets(), Constant.roboto_font_path);
        loading_dialog_message.setTypeface(font);
        loading_dialog_message.setText(message);
        loading_dialog.show();
    }
    /**
     * These one-line wrappers are what the WebViewClient and onDestroy call. Dismissing does
     * nothing until a dialog has been created.
     */
    private void ShowLoadingDialog(String message){LoadingDialog(message);}
    private void DismissLoadingDialog(){if (loading_dialog != null) loading_dialog.dismiss();}

}
