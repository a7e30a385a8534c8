/*
 * Drives the live mic screen under Robolectric with shadowed audio: a source provider gives every
 * new AudioRecord the SAMPLES bytes on its first read and nothing after, and a track listener
 * records each played chunk and its encoding. Because AudioLive plays on its own thread, tests
 * click the record button and then poll the captured lists. They cover the WAV file kept for a
 * session, a restart on each toggle, closing on a denied permission, muting on the noisy broadcast
 * and stopping on pause.
 */
package com.telvinix.livemicrophone.announcementmic.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvinix.livemicrophone.announcementmic.OtherClasses.AudioLive;
import com.telvinix.livemicrophone.announcementmic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LivmicActivityTest {
    /**
     * Eight bytes each session hears once; with the default 8-bit encoding they are also exactly
     * what is played and what the WAV data block must hold.
     */
    private static final byte[] SAMPLES = {(byte) 128, (byte) 160, (byte) 200, (byte) 160, (byte) 128, 96, 56, 96};

    // Each microphone session hears SAMPLES once, then silence.
    private final List<AudioRecord> records = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists, since the audio callbacks add from AudioLive's thread while the test
     * thread reads and polls them.
     */
    private final List<byte[]> played = new CopyOnWriteArrayList<>();
    private final List<Integer> playedEncodings = new CopyOnWriteArrayList<>();

    @Before
    public void feedTheMicrophone() {
        // The provider is asked once per AudioRecord, and the returned source tells sessions apart
        // by that record.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // Later reads return zero bytes; AudioLive skips reads that are not positive, so
                // each session plays and saves one chunk of eight bytes.
                if (records.contains(record)) {
                    return 0;
                }
                records.add(record);
                System.arraycopy(SAMPLES, 0, data, offset, SAMPLES.length);
                return SAMPLES.length;
            }
        });
        // Called for each track.write with the written bytes and the track's format, so one
        // session adds one entry to both lists.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            playedEncodings.add(format.getEncoding());
            played.add(data);
        });
    }

    private ActivityController<LivmicActivity> launchWithPermission() {
        // Granted before setup so the screen has the permission from the start;
        // aDeniedPermissionClosesTheScreen covers the other path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(LivmicActivity.class).setup();
    }

    private void waitUntilPlayed(int chunks) throws InterruptedException {
        // Polls up to 1000 times at 5 ms, about five seconds, for AudioLive's thread to play the
        // expected number of chunks.
        for (int i = 0; i < 1000 && played.size() < chunks; i++) {
            Thread.sleep(5);
        }
        // Exact count, so an extra chunk from a stale session also fails.
        assertEquals(chunks, played.size());
    }

    private static int drawableOf(View view, boolean background) {
        // Compares the resource id a drawable was created from: switches show their state as a
        // background, the record button as its image.
        return shadowOf(background ? view.getBackground() : ((ImageButton) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void goingLivePlaysTheMicAndKeepsTheSessionAsAWavFile() throws Exception {
        LivmicActivity activity = launchWithPermission().get();
        TextView timeText = activity.findViewById(R.id.texttime);
        View record = activity.findViewById(R.id.imageButton);

        record.performClick();
        // Right after the click the label shows the live marker, before any timer task has run.
        assertEquals("< < LIVE > >", timeText.getText().toString());
        assertEquals(R.drawable.record_stop, drawableOf(record, false));
        // The timer re-posts itself at once, so the looper never idles: step single tasks.
        for (int i = 0; i < 10 && timeText.getText().toString().startsWith("<"); i++) {
            // Each task may update the label; stepping stops once the marker is replaced, after at
            // most ten tasks.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Digits, colon, two digits, colon, three digits, such as 0:00:000.
        assertTrue(timeText.getText().toString().matches("\\d+:\\d\\d:\\d\\d\\d"));
        waitUntilPlayed(1);
        assertArrayEquals(SAMPLES, played.get(0));
        // Mic mode starts off, so the session records from the plain microphone.
        assertEquals(MediaRecorder.AudioSource.MIC, records.get(0).getAudioSource());

        record.performClick();
        assertFalse(AudioLive.isrecord);
        assertEquals(R.drawable.record_start, drawableOf(record, false));
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        File[] recordings = folder.listFiles();
        assertEquals(1, recordings.length);
        byte[] wav = Files.readAllBytes(recordings[0].toPath());
        ByteBuffer header44 = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        // RIFF size is the file length less 8: 44 header bytes plus 8 data bytes make 52, and 36 +
        // 8 = 44 is written at offset 4.
        assertEquals(wav.length - 8, header44.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, StandardCharsets.US_ASCII));
        // Format 1, PCM, and one channel, at offsets 20 and 22.
        assertEquals(1, header44.getShort(20));
        assertEquals(1, header44.getShort(22));
        int rate = header44.getInt(24);
        assertEquals(records.get(0).getSampleRate(), rate);
        // Byte rate is rate times bytes per sample, which for 8-bit samples is the rate itself,
        // 44100.
        assertEquals(rate, header44.getInt(28));
        assertEquals(1, header44.getShort(32));
        // Block align 1 and 8 bits per sample follow from the default 8-bit encoding.
        assertEquals(8, header44.getShort(34));
        assertEquals("data", new String(wav, 36, 4, StandardCharsets.US_ASCII));
        // The data size is the eight bytes of the single chunk, and they follow the 44-byte header
        // unchanged.
        assertEquals(SAMPLES.length, header44.getInt(40));
        assertArrayEquals(SAMPLES, Arrays.copyOfRange(wav, 44, wav.length));
    }

    /**
     * Each toggle while live ends the session and starts another, so a new AudioRecord hears
     * SAMPLES again and adds one more played chunk; waitUntilPlayed counts chunks across sessions.
     */
    @Test
    public void togglesWhileLiveRestartWithTheNewQualityAndMicMode() throws Exception {
        LivmicActivity activity = launchWithPermission().get();
        View quality = activity.findViewById(R.id.switchquality);
        View micMode = activity.findViewById(R.id.mySwitch);
        activity.findViewById(R.id.imageButton).performClick();
        waitUntilPlayed(1);
        assertEquals(AudioFormat.ENCODING_PCM_8BIT, (int) playedEncodings.get(0));

        quality.performClick();
        assertEquals(R.drawable.ic_switch_on, drawableOf(quality, true));
        waitUntilPlayed(2);
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, (int) playedEncodings.get(1));
        // records.get(1) is the second session's AudioRecord, made after the quality toggle.
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, records.get(1).getAudioFormat());

        micMode.performClick();
        assertEquals(R.drawable.ic_switch_on, drawableOf(micMode, true));
        waitUntilPlayed(3);
        assertEquals(MediaRecorder.AudioSource.VOICE_COMMUNICATION, records.get(2).getAudioSource());
        // Switching mic mode keeps the quality chosen before it.
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, records.get(2).getAudioFormat());

        quality.performClick();
        assertEquals(R.drawable.ic_switch_off, drawableOf(quality, true));
        waitUntilPlayed(4);
        assertEquals(AudioFormat.ENCODING_PCM_8BIT, (int) playedEncodings.get(3));
        // Stops the last session so its thread does not keep running after the test.
        activity.findViewById(R.id.imageButton).performClick();
    }

    @Test
    public void aDeniedPermissionClosesTheScreen() {
        // Built without the permission, so the screen asks for RECORD_AUDIO on start.
        LivmicActivity activity = Robolectric.buildActivity(LivmicActivity.class).setup().get();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headphonesUnpluggedWhileLiveMuteTheMusicStream() {
        LivmicActivity activity = launchWithPermission().get();
        Intent noisy = new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // No receiver before going live: it is registered only for a session.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(noisy));
        activity.findViewById(R.id.imageButton).performClick();
        // Delivers the broadcast to the registered receiver, as when headphones are unplugged.
        shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(noisy).get(0).onReceive(activity, noisy);
        AudioManager audioManager = activity.getSystemService(AudioManager.class);
        // STREAM_MUSIC is the stream AudioLive's AudioTrack plays on.
        assertTrue(audioManager.isStreamMute(AudioManager.STREAM_MUSIC));
        activity.findViewById(R.id.imageButton).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(noisy));
    }

    @Test
    public void leavingWhileLiveStopsTheSessionAndTheTimer() {
        ActivityController<LivmicActivity> controller = launchWithPermission();
        LivmicActivity activity = controller.get();
        View record = activity.findViewById(R.id.imageButton);
        record.performClick();

        // Pausing while live must end the session, reset the button and drop pending timer
        // callbacks.
        controller.pause();
        assertFalse(activity.isrecording);
        assertFalse(AudioLive.isrecord);
        assertEquals(R.drawable.record_start, drawableOf(record, false));
        assertFalse(activity.handler.hasCallbacks(activity.runnable));

        controller.resume();
        // After resume the first click starts a session again, which shows the paused state was
        // fully reset.
        record.performClick();
        assertTrue(activity.isrecording);
        record.performClick();
        assertFalse(activity.isrecording);
    }
}
