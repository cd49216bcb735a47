// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder), which no registry here serves: the
// recording screen. Record / stop toggles an android.media.AudioRecord; "完成" writes the WAV file and returns
// RESULT_OK, leaving returns RESULT_CANCELED.
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

public class AudioRecorderActivity extends Activity {

    private String filePath;
    private AudioSource source;
    private AudioChannel channel;
    private AudioSampleRate sampleRate;

    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private volatile boolean recording;
    private Thread recordThread;
    private long recordedMillis;
    private long startedAt;

    private TextView status;
    private Button recordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra(AndroidAudioRecorder.EXTRA_FILE_PATH);
        source = (AudioSource) getIntent().getSerializableExtra(AndroidAudioRecorder.EXTRA_SOURCE);
        channel = (AudioChannel) getIntent().getSerializableExtra(AndroidAudioRecorder.EXTRA_CHANNEL);
        sampleRate = (AudioSampleRate) getIntent().getSerializableExtra(AndroidAudioRecorder.EXTRA_SAMPLE_RATE);
        if (getIntent().getBooleanExtra(AndroidAudioRecorder.EXTRA_KEEP_DISPLAY_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The screen built here has only the elapsed-time text, a record/pause button and a done
        // button; the library's recording screen also shows an audio visualizer and has buttons to
        // play back and restart the recording, which this stub lacks.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(getIntent().getIntExtra(AndroidAudioRecorder.EXTRA_COLOR, Color.DKGRAY));
        status = new TextView(this);
        status.setTextColor(Color.WHITE);
        status.setTextSize(32);
        status.setText("00:00");
        root.addView(status);
        recordButton = new Button(this);
        recordButton.setText("录音");
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        root.addView(recordButton);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRecording();
            }
        });
        root.addView(done);
        setContentView(root);
        setResult(RESULT_CANCELED);

        if (getIntent().getBooleanExtra(AndroidAudioRecorder.EXTRA_AUTO_START, false)) {
            startRecording();
        }
    }

    private void startRecording() {
        final int rate = sampleRate.getSampleRate();
        final int channelConfig = channel.getChannel();
        final int encoding = AudioFormat.ENCODING_PCM_16BIT;
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(rate, channelConfig, encoding), 4096);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(source.getSource(), rate, channelConfig, encoding, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                throw new IllegalStateException("AudioRecord not initialized");
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
            return;
        }
        recording = true;
        startedAt = SystemClock.elapsedRealtime();
        recordButton.setText("暂停");
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (recording) {
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        synchronized (pcm) {
                            pcm.write(buffer, 0, n);
                        }
                    }
                }
                audioRecord.stop();
                audioRecord.release();
            }
        });
        recordThread.start();
        tick();
    }

    private void tick() {
        status.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recording) {
                    showTime(recordedMillis + SystemClock.elapsedRealtime() - startedAt);
                    tick();
                }
            }
        }, 500);
    }

    private void showTime(long millis) {
        long seconds = millis / 1000;
        status.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    private void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        recordedMillis += SystemClock.elapsedRealtime() - startedAt;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recordButton.setText("录音");
        showTime(recordedMillis);
    }

    private void finishRecording() {
        stopRecording();
        byte[] data;
        synchronized (pcm) {
            data = pcm.toByteArray();
        }
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(wavHeader(data.length, sampleRate.getSampleRate(), channel.getCount()));
            out.write(data);
        } catch (IOException e) {
            Toast.makeText(this, "无法保存录音", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        stopRecording();
        super.onDestroy();
    }

    /** The 44-byte RIFF header of 16-bit PCM data. */
    private static byte[] wavHeader(int dataLength, int sampleRate, int channels) {
        int byteRate = sampleRate * channels * 2;
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(byteRate).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataLength);
        return header.array();
    }
}
