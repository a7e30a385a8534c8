/*
 * Runs a live microphone screen: a record button starts and stops an AudioLive thread, and while
 * it runs an elapsed-time counter and an animation are shown. Record clicks go through onrecord,
 * which switches between a start branch and a stop branch. The start branch registers the
 * noisy-audio receiver, starts the thread and resets and starts the timer; the stop branch undoes
 * each of these. Two toggles change micMode and quality, and they restart the thread when a
 * session is active so that the new values take effect. onCreate asks for the record-audio
 * permission and a denial closes the screen; onPause ends any running session, and onResume
 * decides whether the banner ad layout is shown.
 */
package com.telvinix.livemicrophone.announcementmic.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.livemicrophone.announcementmic.OtherClasses.AudioLive;
import com.telvinix.livemicrophone.announcementmic.R;
import com.telvinix.livemicrophone.announcementmic.Utils.Constant;
import com.telvinix.livemicrophone.announcementmic.Utils.ConstantMethod;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class LivmicActivity extends Activity implements View.OnClickListener{
    private AudioLive audioLive;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1;
    /**
     * Audio source handed to each new AudioLive; MicModeToggleListener switches it between MIC and
     * VOICE_COMMUNICATION.
     */
    public int micMode = MediaRecorder.AudioSource.MIC;
    boolean micModeOn = false;
    boolean qualityHigh = false;
    /**
     * Matches the broadcast sent when audio output is about to move to the speaker; it is
     * registered only for the length of a session.
     */
    private IntentFilter intentFilter=new IntentFilter(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * True from startrecord until stoprecord; onrecord, both toggles and onPause branch on it.
     */
    public boolean isrecording = false;
    private  BecomingNoisyReceiver myNoisyAudioStreamReceiver = new BecomingNoisyReceiver();
    /**
     * Encoding handed to each new AudioLive; the quality toggle switches it between 8-bit and
     * 16-bit PCM.
     */
    public int quality = AudioFormat.ENCODING_PCM_8BIT;
    AudioManager audioManager;
    private ImageButton recordButton;
    ImageView backy,mic_main;
    private TextView timeText;
    ImageView mic_sub;
    /**
     * Timer state: StartTime is the uptime at session start, MillisecondTime is the time since
     * then, TimeBuff holds earlier time, and UpdateTime is their sum.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    int Seconds, Minutes, MilliSeconds;
    /**
     * Created in onCreate on the main thread, so runnable runs there and can update timeText
     * directly.
     */
    Handler handler;
    private TextView text1;
    AnimationDrawable micAnimation;
    private TextView subtitleText1;
    private TextView subtitleText2;
    RelativeLayout rel_ad_layout;
    /**
     * Set in onResume and passed to the consent process as the activity to act on.
     */
    Activity live_mic_activity = null;
    AdRequest banner_adRequest;
    AdView adView;
    private ImageView flash;
    ImageButton micModeButton,qualityButton;

    /**
     * Both branches send the same request and differ only in the log line; the user's answer
     * arrives in onRequestPermissionsResult.
     */
    private void checkpermission(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
                Log.i("permision","with explain");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
            } else {
                Log.i("permision","no explain");
                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.RECORD_AUDIO},
                                        MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
            }
        }
    }

    /**
     * Uses the outer audioManager, which onCreate sets before any receiver registration can
     * happen.
     */
    class BecomingNoisyReceiver extends BroadcastReceiver{
        /**************************************************
*       MUTE SOUND ON RECEIVING ACTION_AUDIO_BECOMING_NOISY
***************************************************/
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                Log.i("register","Mute");
                audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_MUTE,
                    AudioManager.FLAG_SHOW_UI);
            }
        }
    }
    /**
     * Closing the screen leads to onPause, which stops a running session.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Each call creates a fresh AudioLive thread with the current micMode and quality, so a
     * change to either only applies to a new thread.
     */
    public void startrecord(){
        isrecording=true;
        audioLive= new AudioLive(micMode,quality);
        audioLive.start();
    }

    /**
     * Ends only the thread; the receiver, timer and animation are left to onrecord, and the
     * toggles call this together with startrecord to swap threads.
     */
    public void stoprecord(){
        isrecording =false;
        AudioLive.isrecord=false;
        try {
            // join waits for the AudioLive thread to end; clearing the static isrecord flag first
            // comes before it. Call this only after startrecord, since audioLive is null until
            // then.
            audioLive.join();
        } catch (InterruptedException e) {
            // On interruption the audioLive field still refers to the old thread, and startrecord
            // replaces it anyway.
            e.printStackTrace();
        }
    }

    /**
     * Splits the total elapsed time into minutes, seconds and milliseconds; for example,
     * UpdateTime 125430 gives Seconds 125, then Minutes 2, Seconds 5 and MilliSeconds 430, shown
     * as "2:05:430".
     */
    public Runnable runnable = new Runnable() {

        public void run() {
            MillisecondTime = SystemClock.uptimeMillis() - StartTime;

            UpdateTime = TimeBuff + MillisecondTime;

            Seconds = (int) (UpdateTime / 1000);

            Minutes = Seconds / 60;

            Seconds = Seconds % 60;

            MilliSeconds = (int) (UpdateTime % 1000);

            timeText.setText("" + Minutes + ":" + String.format("%02d", Seconds) + ":" + String.format("%03d", MilliSeconds));

            // Reposts itself with no delay, so it keeps running on the main thread until
            // onrecord's stop branch removes it.
            handler.postDelayed(this, 0);

        }

    };

    @Override
    public void onClick(View view) {
        // Only the back view is routed here; the record button and both toggles have their own
        // listeners.
        switch (view.getId()) {
            case R.id.backy:
                onBackPressed();
                break;
        }
    }

    /**
     * Off maps to 8-bit quality and on maps to 16-bit; the button background follows the state.
     */
    class QualityToggleListener implements View.OnClickListener {
        public void onClick(View v) {
            if (qualityHigh) {
                qualityButton.setBackgroundResource(R.drawable.ic_switch_off);
                quality = AudioFormat.ENCODING_PCM_8BIT;
                qualityHigh = false;
            } else {
                qualityButton.setBackgroundResource(R.drawable.ic_switch_on);
                quality = AudioFormat.ENCODING_PCM_16BIT;
                qualityHigh = true;
            }
            // As with the mic mode toggle, a running session is restarted so that the new quality
            // reaches a fresh AudioLive thread.
            if (isrecording) {
                stoprecord();
                startrecord();
            }
        }
    }

    /**
     * Off maps to the plain mic source and on maps to the voice communication source; the button
     * background follows the state.
     */
    class MicModeToggleListener implements View.OnClickListener {
        public void onClick(View v) {
            if (micModeOn) {
                micModeButton.setBackgroundResource(R.drawable.ic_switch_off);
                micMode = MediaRecorder.AudioSource.MIC;
                micModeOn = false;
            } else {
                micModeButton.setBackgroundResource(R.drawable.ic_switch_on);
                micMode = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                micModeOn = true;
            }
            // A running recording is restarted so that the new micMode value reaches a new
            // AudioLive thread.
            if (isrecording) {
                stoprecord();
                startrecord();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livmic);

        ConstantMethod.BottomNavigationColor(LivmicActivity.this);
        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);

        timeText = findViewById(R.id.texttime);
        micModeButton = findViewById(R.id.mySwitch);
        qualityButton = findViewById(R.id.switchquality);
        backy = findViewById(R.id.backy);
        backy.setOnClickListener(this);
        mic_main = findViewById(R.id.mic_main);
        mic_sub = findViewById(R.id.mic_sub);


        handler = new Handler();
        findViewById(R.id.textView);
        findViewById(R.id.text);
        findViewById(R.id.textView2);

        // The background has to be set before getBackground, so that the cast gets the recording
        // animation drawable.
        mic_sub.setBackgroundResource(R.drawable.recording);
        micAnimation = (AnimationDrawable) mic_sub.getBackground();

        recordButton = findViewById(R.id.imageButton);
        micModeButton.setOnClickListener(new MicModeToggleListener());
        qualityButton.setOnClickListener(new QualityToggleListener());
        // The answer arrives asynchronously; onCreate carries on and attaches the record listener
        // right away.
        checkpermission();
        recordButton.setOnClickListener(new RecordButtonListener());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A cancelled request gives empty arrays, and it closes the screen in the same way as a
        // denial.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_RECORD_AUDIO: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
                return;
            }
        }
    }

    public void onrecord(){
        if (isrecording)
        {
            // Unregistering mirrors the registration in the start branch; unregistering a receiver
            // that is not registered throws IllegalArgumentException, so this must stay inside the
            // isrecording check.
            unregisterReceiver(myNoisyAudioStreamReceiver);
            stoprecord();
            micAnimation.stop();
            // The start branch sets TimeBuff back to zero, so each new session counts from 0 and
            // does not continue the old total.
            TimeBuff += MillisecondTime;
            // Stops the ticks; timeText keeps the last time that was shown.
            handler.removeCallbacks(runnable);
            recordButton.setImageResource(R.drawable.record_start);
        }
        else
        {
            registerReceiver(myNoisyAudioStreamReceiver,intentFilter);
            startrecord();
            // All counters are cleared before StartTime is taken, so the first tick shows a value
            // close to zero.
            MillisecondTime = 0L;
            StartTime = 0L;
            TimeBuff = 0L;
            UpdateTime = 0L;
            Seconds = 0;
            Minutes = 0;
            MilliSeconds = 0;
            mic_main.setVisibility(View.GONE);
            // Uptime is used rather than wall-clock time, so changes to the device clock do not
            // affect the counter.
            StartTime = SystemClock.uptimeMillis();
            handler.postDelayed(runnable, 0);
            micAnimation.start();
            // The runnable posted above runs only after this click handler returns, so its first
            // tick replaces this label almost at once.
            timeText.setText("< < LIVE > >");
            recordButton.setImageResource(R.drawable.record_stop);
        }
    }

    class RecordButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            onrecord();
       }
    }

    @Override
    protected void onResume() {
        try {
            // Any exception thrown here, including one from the ad logic, is caught and discarded,
            // so the screen keeps running.
            super.onResume();

            live_mic_activity = this;

            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * In the non-purchase path, an offline device hides the banner, and an EEA user without stored
     * consent goes to the consent process. Every other case loads an ad only when
     * GOOGLE_PLAY_STORE_USERS_ONLY is true, and hides the banner otherwise.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed, so the banner layout is hidden.
        boolean isPurchase = true;

        if (isPurchase) {
            Hide_Ad_Layout();
        } else {
            if (ConstantMethod.isOnline(this)) {
                boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (eea_user) {
                    boolean eea_user_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (eea_user_consent_set) {
                        boolean afterLoad_onlyOn_GoogleStore = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (afterLoad_onlyOn_GoogleStore) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(LivmicActivity.this, live_mic_activity);
                    }
                } else {
                    boolean beforeLoad_onlyOn_GoogleStore = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (beforeLoad_onlyOn_GoogleStore) {
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        }
    }

    /**
     * The layout is looked up on each call because rel_ad_layout is not assigned in onCreate.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout_banner);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {

        try {
            Bundle extras = new Bundle();
            // The "npa" extra asks AdMob for non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            // Check if allowed to show non-personalized ads
            boolean non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

            if (non_personalize_ads) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            // A new AdView is built and added to the banner layout on each call, and onPause
            // destroys it.
            adView = new AdView(this);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(Constant.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout_banner);
            rel_ad_layout.addView(adView, layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units; for example, 1080 px at
     * density 2.625 gives an adWidth of 411.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView is null until LoadAd runs, so the check covers the case where no ad was ever
        // loaded.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onrecord's stop branch ends the session, the timer and the animation and shows the
        // record button again, so the next record click takes the start branch.
        if (isrecording) {
            // This ends the session before the screen is hidden, so no thread or receiver keeps
            // running in the background.
            onrecord();
        }
        if (adView != null) {
            adView.destroy();
        }
    }
}
