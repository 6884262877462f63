package com.cynovik.detection;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * Reads the mic at 8000 Hz, mono, 16-bit, and emits one level per buffer as a "Microphone" event
 * until pause is called or a read fails.
 */
public class RecordThread extends Thread {
    private static int SAMPLE_RATE_IN_HZ = 8000;
    private volatile boolean isRun = false;
    private int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
            AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

    /**
     * The recorder is built with the thread, and a Thread starts only once, so each session needs
     * a new RecordThread.
     */
    private AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize);

    @Override

    public void run() {

        super.run();

        try {
            audioRecord.startRecording();
        } catch (Exception e) {

            Log.d("#########", "run:异常异常异常异常异常");
        }

        byte[] bytes = new byte[bufferSize];

        isRun = true;

        while (isRun) {
            int read = audioRecord.read(bytes, 0, bufferSize);
            // A count below 1 is an error code (the recorder did not start or has failed): no level to send.
            if (read <= 0) {
                break;
            }
            int v = 0;
            // 将 buffer 内容取出，进行平方和运算
            for (int i = 0; i < bytes.length; i++) {
                // Squares single bytes rather than 16-bit samples, so the value is a relative
                // level, not a calibrated one.
                v += bytes[i] * bytes[i];
            }
            // 平方和除以读取长度，得到音量大小。
            int mean = v / read;

            Log.d("############",mean+"");

            WritableMap map = Arguments.createMap();
            map.putInt("key", mean);
            EquipmentEvent.sendEventToRn("Microphone", map);

        }

        try {
            audioRecord.stop();
        } catch (Exception e) {

            Log.d("#########", "run:异常异常异常异常异常");
        }
        audioRecord.release();
    }

    public void pause() {
        isRun=false;
    }

    @Override
    public void start() {
        if (!isRun){
            super.start();
        }
    }
}
