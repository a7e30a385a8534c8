package com.telvinix.livemicrophone.announcementmic.OtherClasses;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Environment;

import com.telvinix.livemicrophone.announcementmic.FireBaseInitializeApp;
import com.telvinix.livemicrophone.announcementmic.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One live session: plays the microphone through the speaker and keeps what it hears as a WAV
 * file in the app's folder on external storage. It runs until isrecord is cleared.
 */
public class AudioLive extends Thread {
    public static volatile boolean isrecord = false;
    private static final int SAMPLE_RATE = 44100;
    private static final int WAV_HEADER_SIZE = 44;

    private final int audioSource;
    private final int encoding;

    /**
     * @param audioSource a MediaRecorder.AudioSource value
     * @param encoding    an AudioFormat PCM encoding, 8 or 16 bit
     */
    public AudioLive(int audioSource, int encoding) {
        this.audioSource = audioSource;
        this.encoding = encoding;
        // Set here and not in run(), so that a stop that comes before the thread runs is kept.
        isrecord = true;
    }

    @Override
    public void run() {
        // In bytes: the 16-bit minimum holds at least as many 8-bit samples.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(audioSource, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, encoding, bufferSize);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                encoding, bufferSize, AudioTrack.MODE_STREAM);
        byte[] buffer = new byte[bufferSize];
        try (RandomAccessFile wav = new RandomAccessFile(newRecordingFile(), "rw")) {
            wav.write(new byte[WAV_HEADER_SIZE]);
            record.startRecording();
            track.play();
            while (isrecord) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    track.write(buffer, 0, read);
                    wav.write(buffer, 0, read);
                }
            }
            wav.seek(0);
            wav.write(wavHeader((int) wav.length() - WAV_HEADER_SIZE));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            record.stop();
            record.release();
            track.stop();
            track.release();
        }
    }

    /**
     * A new file in the app's folder, named from the start time so that the newest sorts first
     * in name-descending order.
     */
    private static File newRecordingFile() {
        String appName = FireBaseInitializeApp.getInstance().getString(R.string.app_name);
        File folder = new File(Environment.getExternalStorageDirectory(), appName);
        folder.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(folder, "Live_" + name + ".wav");
    }

    private byte[] wavHeader(int dataSize) {
        int bytesPerSample = encoding == AudioFormat.ENCODING_PCM_16BIT ? 2 : 1;
        ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * bytesPerSample).putShort((short) bytesPerSample)
                .putShort((short) (8 * bytesPerSample))
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return header.array();
    }
}
