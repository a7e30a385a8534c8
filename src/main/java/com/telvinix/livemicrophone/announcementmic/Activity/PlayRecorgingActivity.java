/*
 * Plays back one saved recording whose path arrives as the "url" intent extra, and lets the user
 * share or delete it. onCreate prepares a MediaPlayer only to size the seek bar in whole seconds,
 * while each tap on play goes through playAudio, which builds a new player and starts a Handler
 * loop that moves the seek bar once a second. The isPlay flag, the beat animation and the
 * play/pause icon are kept in step by the click handler, the completion listener, playAudio's
 * failure path and onPause. Back and a confirmed, successful delete both set action_name and then
 * end the screen, either through the interstitial path or by finish(). onResume runs the ad
 * decision, which loads ads or hides the ad layout.
 */
package com.telvinix.livemicrophone.announcementmic.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.livemicrophone.announcementmic.R;
import com.telvinix.livemicrophone.announcementmic.Utils.Constant;
import com.telvinix.livemicrophone.announcementmic.Utils.ConstantMethod;
import com.telvinix.livemicrophone.announcementmic.Views.AppTextViewNormal;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.IOException;

public class PlayRecorgingActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backy, img_play_pause,img_delete, img_share;
    String path;
    SeekBar sk_audio;
    MediaPlayer mMediaPlayer;
    Handler mHandler;
    ImageView animimg;
    /**
     * The seek bar updater built in playAudio. It reposts itself every 1000 ms, so the pause tap,
     * completion, onPause and onDestroy each remove it from mHandler by this reference.
     */
    Runnable runnable;
    /**
     * True from a play tap until a pause tap, completion, a failed prepare or onPause. The play
     * button branch reads it to choose between starting and stopping.
     */
    Boolean isPlay = false;
    AnimationDrawable animationDrawable;
    AppTextViewNormal txt_file_name;
    RelativeLayout rl_delete, rl_share, rel_native_ad;
    UnifiedNativeAd unified_native_ad;
    AdRequest native_ad_request, interstitial_adRequest;
    /**
     * Records why the screen is closing, BACK or DELETE_YES_CLICK, so that NextScreen can act on
     * it after an interstitial closes.
     */
    String action_name = "back", BACK = "back",DELETE_YES_CLICK="delete_yes_click";
    private InterstitialAd mInterstitialAd;
    /**
     * Set to this in onResume and passed along with the context to
     * ConstantMethod.DoConsentProcess.
     */
    Activity play_recording_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_recorging);
        ConstantMethod.BottomNavigationColor(PlayRecorgingActivity.this);

        mHandler = new Handler();
        sk_audio = findViewById(R.id.sk_audio);
        img_play_pause = findViewById(R.id.img_play_pause);
        txt_file_name = findViewById(R.id.txt_file_name);
        img_share = findViewById(R.id.img_share);
        img_delete = findViewById(R.id.img_delete);

        rl_share = findViewById(R.id.rl_share);
        rl_delete = findViewById(R.id.rl_delete);
        rl_delete.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        img_play_pause.setOnClickListener(this);

        backy = findViewById(R.id.backy);
        backy.setOnClickListener(this);
        // The path must be present: new File(null) on the next line throws NullPointerException.
        path = getIntent().getStringExtra("url");
        File file = new File(path);
        txt_file_name.setText(file.getName());
        mMediaPlayer = new MediaPlayer();
        animimg = findViewById(R.id.animane);
        animimg.setBackgroundResource(R.drawable.animbeat);

        // The background set just above is the animbeat drawable. It is cast to AnimationDrawable
        // so the play handlers can start and stop it.
        animationDrawable = (AnimationDrawable) animimg.getBackground();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // This first player is prepared only so its duration can size the seek bar. Playback
        // always uses a new player from playAudio.
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Seek bar units are whole seconds through integer division. For example, a 95,400 ms
        // recording gives a max of 95.
        sk_audio.setMax(mMediaPlayer.getDuration() / 1000);

    }

    /**
     * Each play releases the last MediaPlayer and builds a fresh one from the path, so playback
     * always restarts from the beginning rather than resuming.
     */
    private void playAudio() {
        mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        // On natural completion, the progress loop stops, the animation and icon return to the
        // idle state and isPlay is cleared, so the next tap starts playing again.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mHandler.removeCallbacks(runnable);
                animationDrawable.stop();
                img_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.play));
                  isPlay=false;
            }
        });

        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing can play, so the button returns to play.
            animationDrawable.stop();
            img_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.play));
            isPlay = false;
            return;
        }
        // start is reached only after a successful prepare, because the catch block returns.
        mMediaPlayer.start();
        // Converts the current position to seconds to match the max set in onCreate, so 42,700 ms
        // sets progress 42. It then reposts itself 1000 ms later until it is removed from
        // mHandler.
        runnable = new Runnable() {
            @Override
            public void run() {

                if( mMediaPlayer!=null) {
                    sk_audio.setProgress(mMediaPlayer.getCurrentPosition() / 1000);
                }

                mHandler.postDelayed(this, 1000);
            }
        };
        // post runs the first update at once rather than after a one-second delay.
        mHandler.post(runnable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backy:
                onBackPressed();
                break;
            case R.id.img_play_pause:
                // State and UI are switched before playAudio runs, so a failed prepare inside it
                // can set them back to idle.
                if (!isPlay) {
                    isPlay = true;
                    animationDrawable.start();
                    img_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.pasue));
                    playAudio();
                } else {
                    animationDrawable.stop();
                    img_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    isPlay = false;
                    // The update loop is removed before the player is released, so no later tick
                    // asks the released player for its position.
                    mHandler.removeCallbacks(runnable);
                    // The player is stopped and released only if it is still playing. Otherwise it
                    // is left as is until the next playAudio or onDestroy releases it.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                    }
                }
                break;
            case R.id.rl_delete:
                // Delete asks first through a dialog, and only the Yes button touches the file.
                final Dialog dialog=new Dialog(this,R.style.TransparentBackground);
                dialog.setContentView(R.layout.item_delete_confirm);
                final Button btn_yes,btn_no;
                btn_yes=dialog.findViewById(R.id.btn_yes);
                btn_no=dialog.findViewById(R.id.btn_no);
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file=new File(path);
                        // If the file is already gone or delete() returns false, nothing happens
                        // and the dialog stays open.
                        if(file.exists()) {
                            if(file.delete()){
                                dialog.dismiss();
                                // Set before leaving so that NextScreen, if it runs after an
                                // interstitial closes, sees the delete action.
                                action_name = DELETE_YES_CLICK;
                                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                                // ads are always treated as removed
                                boolean check_remove_ads = true;
                                if (!check_remove_ads) {
                                    ShowInterstitialAd();
                                } else {
                                    finish();
                                }
                            }
                        }

                    }
                });
                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.rl_share:
                // The file is shared as a content URI from the FileProvider authority rather than
                // as a raw path. getUriForFile throws IllegalArgumentException if that authority
                // is not declared as a provider.
                Uri fileUri = FileProvider.getUriForFile(PlayRecorgingActivity.this,
                        "com.telvinix.livemicrophone.announcementmic.fileprovider",
                        new File(path));

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(shareIntent, "Share Sound File"));
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Marking BACK first means an interstitial closing later also leads NextScreen to finish.
        action_name = BACK;
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads are always treated as removed
        boolean check_remove_ads = true;
        if (!check_remove_ads) {
            ShowInterstitialAd();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stored on each resume so DoConsentProcess receives this activity along with the context.
        play_recording_activity = this;
        AdMobConsent();
    }
    /**
     * Decides on each resume whether to load ads or hide the ad layout. With ads not removed, ads
     * load only when the device is online and GOOGLE_PLAY_STORE_USERS_ONLY is set, and for EEA
     * users only once ADS_CONSENT_SET is true. An EEA user without consent is sent to the consent
     * process, and the layout is left as it is.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads are always treated as removed
        boolean check_remove_ads = true;
        if (!check_remove_ads) {
            if (ConstantMethod.isOnline(PlayRecorgingActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    // for Europe economic area Users...
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadUnifiedNativeAd();
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else{
                        ConstantMethod.DoConsentProcess(PlayRecorgingActivity.this, play_recording_activity);
                    }
                } else {
                    // for other countries Except Europe economic area...
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadUnifiedNativeAd();
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }
    /**
     * GONE removes the ad area from the layout, so the rest of the screen takes its space.
     */
    private void Hide_Ad_Layout(){
        rel_native_ad =findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }
    /**
     * Requests one unified native ad. When it arrives, it is bound into a freshly inflated
     * native_ad_unified view that replaces anything already in native_ad_layout. A load failure is
     * only logged.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, Constant.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });
        // Video in the native ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.e("Unified Native:", "Failed to load native ad!");
                    }
                }).build();
        // The npa extra is attached to the request only when SHOW_NON_PERSONALIZE_ADS is set;
        // otherwise a plain request is built.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request =new AdRequest.Builder().addNetworkExtrasBundle
                    (AdMobAdapter.class, extras).build();
        } else {
            native_ad_request =  new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }
    /**
     * Registers each asset view with the ad view and fills it. Headline, body and call-to-action
     * get text, while the icon, price, store, rating and advertiser are each hidden when the ad
     * lacks that asset.
     */
    public void PopulateUnifiedNativeAdView(
            UnifiedNativeAd nativeAd,
            UnifiedNativeAdView adView) {

        // Kept so that onPause and onDestroy can destroy the ad.
        unified_native_ad= nativeAd;

        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView =adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View ad_starsView = adView.findViewById(R.id.ad_stars);
        View ad_priceView = adView.findViewById(R.id.ad_price);
        View ad_storeView = adView.findViewById(R.id.ad_store);
        View ad_advertiser = adView.findViewById(R.id.ad_advertiser);
        View callToActionview = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(ad_starsView);
        adView.setPriceView(ad_priceView);
        adView.setStoreView(ad_storeView);
        adView.setAdvertiserView(ad_advertiser);
        adView.setCallToActionView(callToActionview);

        MediaView videoMedia = adView.findViewById(R.id.ad_media);
        adView.setMediaView(videoMedia);

        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button) callToActionview).setText(nativeAd.getCallToAction());

        // A missing icon uses GONE, so it takes no space, while the other optional assets below
        // use INVISIBLE, which keeps their space.
        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            ad_priceView.setVisibility(View.INVISIBLE);
        } else {
            ad_priceView.setVisibility(View.VISIBLE);
            ((TextView) ad_priceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            ad_storeView.setVisibility(View.INVISIBLE);
        } else {
            ad_storeView.setVisibility(View.VISIBLE);
            ((TextView) ad_storeView).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            ad_starsView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ad_starsView)
                    .setRating(nativeAd.getStarRating().floatValue());
            ad_starsView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            ad_advertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ad_advertiser).setText(nativeAd.getAdvertiser());
            ad_advertiser.setVisibility(View.VISIBLE);
        }
        // These lines set the final visibility after the null checks, whatever the ad supplied:
        // body, stars and advertiser are shown, and store and price are removed.
        bodyView.setVisibility(View.VISIBLE);
        ad_starsView.setVisibility(View.VISIBLE);
        ad_advertiser.setVisibility(View.VISIBLE);
        ad_storeView.setVisibility(View.GONE);
        ad_priceView.setVisibility(View.GONE);
        // setNativeAd comes last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The update loop is removed before the player is released, so no queued tick runs against
        // the released player.
        mHandler.removeCallbacks(runnable);
        mMediaPlayer.release();
        // unified_native_ad stays null until PopulateUnifiedNativeAdView runs, so an ad is
        // destroyed only if one was bound.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback and the progress loop when the screen leaves the foreground, but only if
        // playback was started and is still running. The button then shows play again.
        if (isPlay) {
            if (mMediaPlayer.isPlaying()) {
                mHandler.removeCallbacks(runnable);
                mMediaPlayer.stop();
                mMediaPlayer.release();
                animationDrawable.stop();
                img_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.play));
                isPlay = false;
            }
        }
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
        }
    }

    /**
     * Builds the request with the same npa rule as the native ad, then creates and loads the
     * interstitial. Closing the ad calls NextScreen, which is how the screen finishes after an ad
     * has been shown. An exception is only printed, so ShowInterstitialAd may later find
     * mInterstitialAd null or not loaded.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle
                        (AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
            mInterstitialAd.loadAd(interstitial_adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only if one was created and has finished loading. Otherwise
     * NextScreen runs at once, so leaving the screen never waits on an ad.
     */
    private void ShowInterstitialAd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }
    /**
     * Both known actions finish the screen, and any other action_name value does nothing.
     */
    public void NextScreen() {
        if(action_name.equalsIgnoreCase(BACK)){
            finish();
        }else if(action_name.equalsIgnoreCase(DELETE_YES_CLICK)){
            finish();
        }
    }

}
