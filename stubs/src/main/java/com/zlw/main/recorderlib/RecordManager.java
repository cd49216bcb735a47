// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib), which no registry here serves: records with
// android.media.AudioRecord between start() and stop() and hands the file to the listener set when stop() is
// called. WAV and PCM are written as such; there is no MP3 encoder here, so an MP3 request gives a WAV file.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {

    private static final String TAG = "RecordManager";
    private static RecordManager instance;

    private Application context;
    private boolean showLog;
    private RecordConfig recordConfig = new RecordConfig();
    private RecordResultListener recordResultListener;
    private Session session;

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void init(Application application, boolean showLog) {
        this.context = application;
        this.showLog = showLog;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        recordConfig.setFormat(format);
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        this.recordConfig = recordConfig;
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public void setRecordResultListener(RecordResultListener recordResultListener) {
        this.recordResultListener = recordResultListener;
    }

    public synchronized void start() {
        if (session != null || context == null) {
            return;
        }
        // The file always goes under the app's own "Record" folder, on external storage or else in
        // internal files. ZlwAudioRecorder instead writes into the recording directory held in its
        // RecordConfig.
        File dir = context.getExternalFilesDir("Record");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Record");
        }
        session = new Session(recordConfig, dir);
        new Thread(session, TAG).start();
    }

    public synchronized void stop() {
        if (session != null) {
            session.stop(recordResultListener);
            session = null;
        }
    }

    private class Session implements Runnable {

        private final RecordConfig.RecordFormat format;
        private final int sampleRate;
        private final int encoding;
        private final int channelConfig;
        private final File dir;
        private volatile boolean running = true;
        private volatile RecordResultListener listener;

        Session(RecordConfig config, File dir) {
            this.format = config.getFormat();
            this.sampleRate = config.getSampleRate();
            this.encoding = config.getEncodingConfig();
            this.channelConfig = config.getChannelConfig();
            this.dir = dir;
        }

        void stop(RecordResultListener listener) {
            this.listener = listener;
            running = false;
        }

        @Override
        public void run() {
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            AudioRecord audioRecord = null;
            try {
                int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding), 4096);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, encoding, bufferSize);
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IllegalStateException("AudioRecord not initialized");
                }
                audioRecord.startRecording();
                byte[] buffer = new byte[bufferSize];
                while (running) {
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        pcm.write(buffer, 0, n);
                    }
                }
                audioRecord.stop();
                final File file = write(pcm.toByteArray());
                if (showLog) {
                    Log.d(TAG, "recorded " + file);
                }
                final RecordResultListener resultListener = listener;
                if (resultListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            resultListener.onResult(file);
                        }
                    });
                }
            } catch (RuntimeException | IOException e) {
                Log.w(TAG, "recording failed", e);
            } finally {
                if (audioRecord != null) {
                    audioRecord.release();
                }
            }
        }

        private File write(byte[] data) throws IOException {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            boolean raw = format == RecordConfig.RecordFormat.PCM;
            String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date())
                    + (raw ? RecordConfig.RecordFormat.PCM.getExtension() : RecordConfig.RecordFormat.WAV.getExtension());
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!raw) {
                    int channels = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
                    int bits = encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
                    out.write(wavHeader(data.length, sampleRate, channels, bits));
                }
                out.write(data);
            }
            return file;
        }
    }

    /** The 44-byte RIFF header of PCM data. */
    private static byte[] wavHeader(int dataLength, int sampleRate, int channels, int bits) {
        int blockAlign = channels * bits / 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * blockAlign).putShort((short) blockAlign).putShort((short) bits);
        header.put("data".getBytes()).putInt(dataLength);
        return header.array();
    }
}
