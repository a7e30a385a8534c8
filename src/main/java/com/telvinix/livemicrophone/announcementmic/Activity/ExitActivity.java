/*
 * Shows a confirmation screen when leaving the app. The yes button closes the app's stack through
 * finishAffinity, while the no button and the back key both go to StartActivity and finish this
 * screen. Each onResume runs AdMobConsent, which decides whether the native ad slot is shown. When
 * an ad loads, LoadUnifiedNativeAd inflates an ad view and PopulateUnifiedNativeAdView binds the
 * ad's assets to it. That method also stores the ad in unified_native_ad, which onPause and
 * onDestroy use to release it.
 */
package com.telvinix.livemicrophone.announcementmic.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.livemicrophone.announcementmic.R;
import com.telvinix.livemicrophone.announcementmic.Utils.Constant;
import com.telvinix.livemicrophone.announcementmic.Utils.ConstantMethod;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener {
    AdRequest native_ad_request;
    /**
     * Set only when an ad has been bound, so the null checks in onPause and onDestroy release an
     * ad only if one was actually loaded.
     */
    UnifiedNativeAd unified_native_ad;
    Button btn_yes;
    Button btn_no;
    RelativeLayout rel_native_ad;
    /**
     * Assigned in onCreate and passed to the consent process as its activity argument; it is null
     * until onCreate runs.
     */
    public Activity exit_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        exit_activity = ExitActivity.this;

        btn_yes = findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(this);
        btn_yes.setTypeface(ConstantMethod.ChangeTypeFaceGOTHICB(this));

        btn_no = findViewById(R.id.btn_no);
        btn_no.setOnClickListener(this);
        btn_no.setTypeface(ConstantMethod.ChangeTypeFaceGOTHICB(this));

        ConstantMethod.BottomNavigationColor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so coming back to this screen runs the ad
        // decision again.
        AdMobConsent();
    }

    /**
     * Walks a tree of stored flags. Being offline, or having an install the installer check did
     * not accept, hides ad_layout. An EEA user with no stored consent goes to the consent process
     * instead. LoadUnifiedNativeAd is reached only when the device is online and the install is
     * verified, and, for EEA users, when consent is already stored.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads are switched off: the ad layout is always hidden.
        if (false)
        {
            if (ConstantMethod.isOnline(this))
            {
                boolean IS_EEA_USER = FastSave.getInstance().getBoolean("EEA_USER",false);
                if (IS_EEA_USER)
                {
                    boolean IS_ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false);
                    if (IS_ADS_CONSENT_SET)
                    {
                        // GOOGLE_PLAY_STORE_USERS_ONLY is written at app start from the installer
                        // check, so this branch asks for an ad only for installs that check
                        // accepted.
                        boolean purches_status = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
                        if (purches_status)
                        {
                            LoadUnifiedNativeAd();
                        }
                        else
                        {
                            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
                            rel_native_ad.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // On this branch nothing is loaded or hidden; the ad layout keeps its
                        // layout-file visibility while consent is handled.
                        ConstantMethod.DoConsentProcess(ExitActivity.this,exit_activity);
                    }
                }
                else
                {
                    boolean  verify = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
                    if (verify)
                    {
                        LoadUnifiedNativeAd();
                    }
                    else
                    {
                        rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
                        rel_native_ad.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }
        }
        else
        {
            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }
    }

    // Loads a native ad into the exit screen.
    private void LoadUnifiedNativeAd()
    {
        AdLoader.Builder builder = new AdLoader.Builder(ExitActivity.this, Constant.ad_mob_native_ad_id);
        // The listener runs once an ad arrives. It empties native_ad_layout before adding the new
        // view, so a second load replaces the old ad instead of stacking views.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
            {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                // Inflated with no parent; assets are bound by PopulateUnifiedNativeAdView before
                // the view is attached to the frame.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        // A failed load only logs; the ad slot is left as it was.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // The "npa" extra set to "1" asks the AdMob adapter for non-personalized ads. It is
        // attached only when SHOW_NON_PERSONALIZE_ADS is stored as true; otherwise a plain request
        // is sent.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        boolean show_non_personalize_ad = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);
        if (show_non_personalize_ad)
        {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else
        {
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);
    }

    /**
     * Registers each asset view with adView so the ad SDK can track clicks and impressions, fills
     * those views from the ad, and hands the ad to the view last.
     */
    public void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        unified_native_ad = nativeAd;

        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starRatingView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View AdvertiserView = adView.findViewById(R.id.ad_advertiser);
        // Each id must exist in native_ad_unified with the type it is cast to below (TextView,
        // Button, ImageView, RatingBar), or the cast throws ClassCastException.
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starRatingView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(AdvertiserView);
        adView.setCallToActionView(callToActionView);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button)callToActionView).setText(nativeAd.getCallToAction());

        // A missing icon is collapsed with GONE, while a missing price, store, rating or
        // advertiser uses INVISIBLE, which keeps its space in the layout.
        if(nativeAd.getIcon() == null)
        {
            iconView.setVisibility(View.GONE);
        }
        else
            {
            ((ImageView)iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if(nativeAd.getPrice()  == null)
        {
            priceView.setVisibility(View.INVISIBLE);
        }
        else
            {
            priceView.setVisibility(View.VISIBLE);
            ((TextView)priceView).setText(nativeAd.getPrice());
        }

        if(nativeAd.getStore()  == null)
        {
            storeView.setVisibility(View.INVISIBLE);
        }
        else
            {
            storeView.setVisibility(View.VISIBLE);
            ((TextView)storeView).setText(nativeAd.getStore());
        }

        if(nativeAd.getStarRating()  == null)
        {
            starRatingView.setVisibility(View.INVISIBLE);
        }
        else
            {
            ((RatingBar)starRatingView).setRating(nativeAd.getStarRating().floatValue());
            starRatingView.setVisibility(View.VISIBLE);
        }

        if(nativeAd.getAdvertiser()  == null)
        {
            AdvertiserView.setVisibility(View.INVISIBLE);
        }
        else
            {
            ((TextView)AdvertiserView).setText(nativeAd.getAdvertiser());
            AdvertiserView.setVisibility(View.VISIBLE);
        }

        // These calls run after the null checks and set the final state. Body, rating and
        // advertiser end up visible even when the ad has no value for them, and store and price
        // are always removed.
        bodyView.setVisibility(View.VISIBLE);
        starRatingView.setVisibility(View.VISIBLE);
        AdvertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
        // Called only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unified_native_ad != null)
        {
            Log.e("Destroy :","Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad is destroyed on pause too; AdMobConsent in onResume is the path through which a
        // new ad can be requested.
        if (unified_native_ad != null)
        {
            Log.e("Pause :","Native Ad paused...");
            unified_native_ad.destroy();
        }
    }

    /**
     * finishAffinity exists from API 16 onward, which this annotation declares.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_no:
                StartActivity();
                break;
            case R.id.btn_yes:
                // Finishes this activity and every activity below it in the task that shares its
                // affinity, which closes the app's visible screens.
                finishAffinity();
                break;

        }
    }

    /**
     * Shared by the no button and the back key. It opens StartActivity and then finishes this
     * screen, so this screen is not left on the back stack.
     */
    public void StartActivity()
    {
        startActivity(new Intent(getApplicationContext(), StartActivity.class));
        finish();
    }

    /**
     * Does not call super, so back never just pops this screen; it always goes to StartActivity.
     */
    public void onBackPressed() {
        StartActivity();
    }
}
