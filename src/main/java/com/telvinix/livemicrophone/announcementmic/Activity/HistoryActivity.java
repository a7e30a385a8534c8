/*
 * Lists the files in a folder on external storage named after the app, and opens a file for
 * playback when the adapter reports a tap. onCreate only wires the views. onResume rebuilds the
 * list from disk each time, so files added or removed elsewhere show up on return, and then runs
 * the ad decision. The adapter calls back through the playaudio interface's play method, which
 * starts PlayRecorgingActivity with the file path in the "url" extra. A banner AdView, if one was
 * created, is destroyed on pause and on destroy.
 */
package com.telvinix.livemicrophone.announcementmic.Activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.livemicrophone.announcementmic.Adapter.WorkAdapter;
import com.telvinix.livemicrophone.announcementmic.Adapter.Work_model;
import com.telvinix.livemicrophone.announcementmic.R;
import com.telvinix.livemicrophone.announcementmic.Utils.Constant;
import com.telvinix.livemicrophone.announcementmic.Utils.ConstantMethod;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class HistoryActivity extends AppCompatActivity implements WorkAdapter.playaudio, View.OnClickListener {

    ArrayList<Work_model> work_models;
    RecyclerView rv_work;
    WorkAdapter workAdapter;
    private MediaPlayer mediaPlayer;
    RelativeLayout rl_no_data;
    ImageView backy;
    AdRequest banner_adRequest;
    AdView adView;
    RelativeLayout rel_ad_layout;
    /**
     * Assigned in onResume just before AdMobConsent and passed to the consent process as its
     * activity argument.
     */
    Activity history_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        ConstantMethod.BottomNavigationColor(HistoryActivity.this);
        mediaPlayer = new MediaPlayer();
        rl_no_data = findViewById(R.id.rl_no_data);
        rv_work = findViewById(R.id.rv_work);
        // The list's item count does not change the RecyclerView's own size, so it can skip full
        // layout passes when items change.
        rv_work.setHasFixedSize(true);
        backy=findViewById(R.id.backy);
        backy.setOnClickListener(this);

    }

    /**
     * Called by WorkAdapter with a file's absolute path. Any exception while starting the player
     * is printed and swallowed.
     */
    @Override
    public void play(String path) {
        try{
            Intent i = new Intent(HistoryActivity.this,PlayRecorgingActivity.class);
            i.putExtra("url",path);
            startActivity(i);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backy:
                onBackPressed();
                break;
        }
    }
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onResume() {
        try {
            super.onResume();
            // The path is the external storage root plus the app_name string. listFiles returns
            // null if the folder is missing or unreadable, which leaves the list empty.
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));
            work_models = new ArrayList<>();
            File[] listOfFiles = folder.listFiles();
            if (listOfFiles != null) {
                // Reverses File's natural pathname order. Since all entries share the folder, this
                // sorts by name descending: a, b, c list as c, b, a.
                Arrays.sort(listOfFiles, Collections.reverseOrder());
                for (File file : listOfFiles) {
                    // Every entry is listed, subfolders included, with its name, absolute path and
                    // file URI.
                    work_models.add(new Work_model(file.getName(),file.getAbsolutePath(),Uri.fromFile(file)));
                }
            }
            // A new adapter is built on each resume. When the folder is empty, the adapter is
            // removed and the no-data view is shown.
            if (work_models.size() > 0) {
                rl_no_data.setVisibility(View.GONE);
                rv_work.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                workAdapter = new WorkAdapter(HistoryActivity.this, work_models);
                rv_work.setAdapter(workAdapter);
            } else {
                rl_no_data.setVisibility(View.VISIBLE);
                rv_work.setAdapter(null);
            }
            history_activity = HistoryActivity.this;
            // Runs after the list is built, so an ad failure cannot stop the list from filling.
            AdMobConsent();

        }catch (Exception e)
        {
            e.toString();
        }
    }

    /**
     * Uses the same flag tree as the exit screen. Cases that may load an ad call LoadAd for a
     * banner, and every leaf that does not load or ask for consent calls Hide_Ad_Layout.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads are switched off: the banner layout is always hidden.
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
                        boolean purches_status = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
                        if (purches_status)
                        {
                            LoadAd();
                        }
                        else
                        {
                            Hide_Ad_Layout();
                        }
                    }
                    else
                    {
                        ConstantMethod.DoConsentProcess(HistoryActivity.this,history_activity);
                    }
                }
                else
                {
                    boolean  verify = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
                    if (verify)
                    {
                        LoadAd();
                    }
                    else
                    {
                        Hide_Ad_Layout();
                    }
                }
            }
            else
            {
                Hide_Ad_Layout();
            }
        }
        else
        {
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout()
    {
        rel_ad_layout = findViewById(R.id.ad_layout_banner);
        rel_ad_layout.setVisibility(View.GONE);
    }
    // This is Load Banner Ad.
    private void LoadAd()
    {
        // Builds the request, creates an AdView in code with an adaptive size, starts the load and
        // appends the view to ad_layout_banner at full width. Any exception is printed and
        // swallowed.
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean show_non_personalize_ad = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);
            if (show_non_personalize_ad)
            {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            }
            else
            {
                banner_adRequest = new AdRequest.Builder().build();
            }


            adView = new AdView(this);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(Constant.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams adParams = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout_banner);
            rel_ad_layout.addView(adView,adParams);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the width from pixels to dp; for example, 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // Gives an adaptive banner size for the current orientation at that dp width.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Frees the player created in onCreate.
        mediaPlayer.release();
        if (adView != null)
        {
            adView.destroy();
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        // The banner is destroyed on pause as well as on destroy; adView keeps its reference.
        if (adView != null)
        {
            adView.destroy();
        }
    }
}
