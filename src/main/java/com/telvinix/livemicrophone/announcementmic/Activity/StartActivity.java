/*
 * All three buttons share one listener, the activity itself, which picks the screen to start by
 * the clicked view's id; Back hands over to ExitActivity and ends this screen.
 */
package com.telvinix.livemicrophone.announcementmic.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.telvinix.livemicrophone.announcementmic.R;
import com.telvinix.livemicrophone.announcementmic.Utils.ConstantMethod;

/**
 * Home screen: opens the live mic, the recordings and the privacy policy. Back asks before the
 * app closes.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Tints the system navigation bar from a colour resource through the shared helper, so
        // each screen that calls it matches.
        ConstantMethod.BottomNavigationColor(this);

        findViewById(R.id.btn_live_mic).setOnClickListener(this);
        findViewById(R.id.btn_recordings).setOnClickListener(this);
        findViewById(R.id.btn_privacy_policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three registered buttons fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_live_mic:
                startActivity(new Intent(this, LivmicActivity.class));
                break;
            case R.id.btn_recordings:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.btn_privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitActivity.class));
        // Finished so the home screen is not left under the prompt; as PrivacyAndExitTest shows,
        // the prompt's No and Back start a new StartActivity.
        finish();
    }
}
