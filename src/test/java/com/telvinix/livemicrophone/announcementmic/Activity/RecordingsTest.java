/*
 * Robolectric tests for the recordings list and the player screen. Each recording is an empty file
 * in the app folder that ShadowMediaPlayer is told lasts DURATION_MS, so playback, the seek bar
 * and completion run on the main looper without real audio. The list tests check order, the empty
 * view and the tap that opens the player; the player tests check play, pause, completion,
 * lifecycle, an unreadable file, delete and share.
 */
package com.telvinix.livemicrophone.announcementmic.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvinix.livemicrophone.announcementmic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * 95400 ms gives a seek bar maximum of 95, since the screen counts whole seconds and 95400 /
     * 1000 = 95.
     */
    private static final int DURATION_MS = 95400;
    private File folder;

    @Before
    public void appFolder() {
        // The same folder AudioLive writes to: the app name under external storage.
        folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    private File recording(String name) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        // Fails if the file already exists, so names must differ within a test.
        assertTrue(file.createNewFile());
        // Duration DURATION_MS and a preparation delay of 0, so prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        return file;
    }

    private ActivityController<PlayRecorgingActivity> play(File file) {
        // The path goes in the url extra, the key HistoryActivity also uses when a row is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayRecorgingActivity.class)
                .putExtra("url", file.getAbsolutePath());
        return Robolectric.buildActivity(PlayRecorgingActivity.class, intent).setup();
    }

    private static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void historyListsTheRecordingsNewestFirstAndOpensATappedOne() throws IOException {
        // The second name sorts higher, so name-descending order puts it first.
        recording("Live_20261201_100000_000.wav");
        File newest = recording("Live_20261202_090000_000.wav");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_work);
        // Measuring and laying out makes the RecyclerView create its rows; 1000 by 1000 has room
        // for both.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        assertEquals(View.GONE, history.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals(newest.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        // The tap goes through WorkAdapter's play callback, which HistoryActivity answers by
        // starting the player.
        list.getChildAt(0).performClick();
        Intent started = shadowOf(history).getNextStartedActivity();
        assertEquals(PlayRecorgingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), started.getStringExtra("url"));
    }

    @Test
    public void historyWithoutRecordingsShowsTheEmptyView() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, history.findViewById(R.id.rl_no_data).getVisibility());
        // With no files the adapter is never set, rather than set to an empty one.
        assertNull(((RecyclerView) history.findViewById(R.id.rv_work)).getAdapter());
    }

    @Test
    public void playShowsTheRecordingAndPlaysPausesAndCompletes() throws IOException {
        File file = recording("Live_20261202_090000_000.wav");
        PlayRecorgingActivity activity = play(file).get();
        View button = activity.findViewById(R.id.img_play_pause);
        assertEquals(file.getName(), ((TextView) activity.findViewById(R.id.txt_file_name)).getText().toString());
        assertEquals(DURATION_MS / 1000, ((SeekBar) activity.findViewById(R.id.sk_audio)).getMax());

        // Kept to check that the first play releases this player instead of reusing it.
        MediaPlayer prepared = activity.mMediaPlayer;
        button.performClick();
        // END means released; the screen then plays a new player held in mMediaPlayer.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(prepared).getState());
        assertTrue(activity.mMediaPlayer.isPlaying());
        assertTrue(activity.animationDrawable.isRunning());
        assertEquals(R.drawable.pasue, imageOf(button));
        button.performClick();
        // Pausing also releases the player, so the next play starts from a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mMediaPlayer).getState());
        assertFalse(activity.animationDrawable.isRunning());
        assertEquals(R.drawable.play, imageOf(button));

        button.performClick();
        // Idling one second past the end lets the progress updates and the completion callback
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION_MS + 1000));
        assertEquals(DURATION_MS / 1000, ((SeekBar) activity.findViewById(R.id.sk_audio)).getProgress());
        assertFalse(activity.isPlay);
        assertFalse(activity.animationDrawable.isRunning());
        assertEquals(R.drawable.play, imageOf(button));
        // No progress callback may remain once playback has completed.
        assertFalse(activity.mHandler.hasCallbacks(activity.runnable));

        MediaPlayer completed = activity.mMediaPlayer;
        button.performClick();
        // Playing again after completion also releases the finished player first.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(completed).getState());
    }

    @Test
    public void playAfterLeavingOrOnAnUnreadableFileShowsPlayAgain() throws IOException {
        File file = recording("Live_20261202_090000_000.wav");
        ActivityController<PlayRecorgingActivity> controller = play(file);
        PlayRecorgingActivity activity = controller.get();
        View button = activity.findViewById(R.id.img_play_pause);
        button.performClick();
        // Pausing the activity mid-play must stop playback, so the screen shows play on return.
        controller.pause().resume();
        assertFalse(activity.isPlay);
        assertEquals(R.drawable.play, imageOf(button));
        button.performClick();
        assertTrue(activity.mMediaPlayer.isPlaying());
        button.performClick();

        // From here, setting this path as a data source throws IOException, as for an unreadable
        // file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.getAbsolutePath()), new IOException("unreadable"));
        // The failed attempt must leave the screen idle, not showing pause.
        button.performClick();
        assertFalse(activity.isPlay);
        assertFalse(activity.animationDrawable.isRunning());
        assertEquals(R.drawable.play, imageOf(button));
    }

    @Test
    public void deleteAsksFirstAndYesRemovesTheRecording() throws IOException {
        File file = recording("Live_20261202_090000_000.wav");
        PlayRecorgingActivity activity = play(file).get();

        activity.findViewById(R.id.rl_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and keeps both the file and the screen.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(file.exists());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.rl_delete).performClick();
        // Yes deletes the file and closes the player, which then has nothing left to play.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheRecordingThroughTheFileProvider() throws IOException {
        File file = recording("Live_20261202_090000_000.wav");
        PlayRecorgingActivity activity = play(file).get();

        activity.findViewById(R.id.rl_share).performClick();
        // The share goes out as a chooser wrapping ACTION_SEND.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI from the app's FileProvider rather than a file path; its path ends with
        // the file name.
        assertEquals("content", uri.getScheme());
        assertEquals("com.telvinix.livemicrophone.announcementmic.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + file.getName()));
    }
}
