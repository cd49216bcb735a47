/*
 * Runs audio work on pool threads, with each new call superseding the previous one. playback
 * streams a WAV file's sample data into an AudioTrack, and start reads the microphone into 100 ms
 * buffers that go to a callback and, if a path is given, to a file. Each entry point first calls
 * stop and then takes a new number from beginSession. A worker loops only while running is set and
 * its number is still the current session. On exit, endSession clears running only if no newer
 * session has begun, then the finally block releases the audio object and closes the file.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Process;

import com.blankj.ALog;
import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Plays and records 16 kHz mono 16-bit PCM on a pool thread. A volatile flag reports activity and
 * tells the worker loop to end; a session number also ends a worker once a newer one has begun.
 */
public class AIRecorderManagerImpl implements IAiRecorderManager {
    /**
     * These four values drive every buffer size below: 1 channel × 16000 Hz × 16 bits × 100 ms
     * gives a 3200-byte chunk.
     */
    private static int channelCount = 1;
    private static int bitsPerSample = 16;
    private static int sampleRate = 16000;
    private static int chunkDurationMs = 100;
    /**
     * Set by beginSession and cleared by stop or by endSession of the current worker; it is read
     * without a lock from the worker loops.
     */
    private volatile boolean running = false;
    /**
     * Increased once per playback or start call, so a worker compares its own captured number
     * against this to see that it has been superseded.
     */
    private volatile int session = 0;

    /**
     * Every method here is called on the recording worker thread, not on the caller of start.
     */
    public interface RecorderCallback {
        void onData(byte[] data, int size);

        void onStarted();

        void onStopped();
    }

    @Override
    public boolean isRunning() {
        // Stays true from beginSession until stop is called or the current session's worker
        // finishes.
        return this.running;
    }

    @Override
    public int playback(final String wavFile) {
        ALog.i("AIRecorderManagerImpl", "playback() path = " + wavFile, false);
        // Clearing running alone cannot stop the old worker, because beginSession sets it again at
        // once; the old loop exits because the session number it compares against no longer
        // matches.
        stop();
        if (wavFile == null) {
            // A null path starts no worker and returns -1, but any earlier playback or recording
            // has still been told to stop.
            return -1;
        }
        final int mySession = beginSession();
        ThreadUtil.execute(new IRunnableExecuteWork() {
            @Override
            public void run() {
                AudioTrack mediaTrack = null;
                RandomAccessFile inputFile = null;
                // Despite the name, this is bits × milliseconds: 1 × 16000 × 16 × 100 =
                // 25,600,000, so chunkSize is 25,600 bits and bufferSize is 3200 bytes, or 100 ms
                // of audio.
                int bytesPerSecond = AIRecorderManagerImpl.channelCount * AIRecorderManagerImpl.sampleRate * AIRecorderManagerImpl.bitsPerSample * AIRecorderManagerImpl.chunkDurationMs;
                int chunkSize = bytesPerSecond / 1000;
                int bufferSize = chunkSize / 8;
                // Uses the same sample rate, channel and encoding arguments as the AudioTrack
                // constructed below, then keeps whichever is larger, this minimum or 3200 bytes.
                int minBufferSize = AudioTrack.getMinBufferSize(AIRecorderManagerImpl.sampleRate, 4, 2);
                if (minBufferSize <= bufferSize) {
                    minBufferSize = bufferSize;
                }
                byte[] buffer = new byte[minBufferSize];
                try {
                    try {
                        mediaTrack = new AudioTrack(3, AIRecorderManagerImpl.sampleRate, 4, 2, buffer.length, 1);
                        // skip the 44-byte WAV header
                        inputFile = new RandomAccessFile(wavFile, "r");
                        inputFile.seek(44L);
                        mediaTrack.play();
                        // Ends on stop(), when a newer session starts, or at end of file.
                        while (AIRecorderManagerImpl.this.running && AIRecorderManagerImpl.this.session == mySession) {
                            int readCount = inputFile.read(buffer, 0, buffer.length);
                            if (readCount == -1) {
                                break;
                            }
                            // Only readCount bytes are written, so a short final read does not
                            // replay stale bytes left in the buffer.
                            mediaTrack.write(buffer, 0, readCount);
                        }
                        mediaTrack.flush();
                    } catch (Exception e) {
                        ALog.w("AIRecorderManagerImpl", "playback() catch ", e);
                    }
                } finally {
                    // Done first so isRunning turns false even if releasing the track throws; for
                    // an older session it leaves running untouched.
                    AIRecorderManagerImpl.this.endSession(mySession);
                    if (mediaTrack != null) {
                        if (mediaTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                            mediaTrack.stop();
                        }
                        mediaTrack.release();
                    }
                    if (inputFile != null) {
                        try {
                            inputFile.close();
                        } catch (IOException e2) {
                            ALog.w("AIRecorderManagerImpl", "playback() finally catch ", e2);
                        }
                    }
                }
            }
        });
        // Returns before any audio plays; open or playback errors are only logged on the worker
        // thread.
        return 0;
    }

    @Override
    public int start(final String wavPath, final RecorderCallback cb) {
        ALog.i("AIRecorderManagerImpl", "start: path = " + wavPath, false);
        stop();
        final int mySession = beginSession();
        ThreadUtil.execute(new IRunnableExecuteWork() {
            @Override
            public void run() {
                // The recording thread gets urgent-audio priority so reads keep up with the
                // hardware and fewer samples are dropped.
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                RandomAccessFile outputFile = null;
                AudioRecord audioRecord = null;
                try {
                    try {
                        if (wavPath != null) {
                            outputFile = LinceseFileUtils.fopen(wavPath);
                        }
                        // At 16000 samples × 2 bytes, the 320000-byte buffer holds about 10
                        // seconds of audio.
                        audioRecord = new AudioRecord(0, AIRecorderManagerImpl.sampleRate, 16, 2, 320000);
                        audioRecord.startRecording();
                        if (cb != null) {
                            // Fires only after startRecording succeeds; if construction or startup
                            // throws, onStarted is skipped but onStopped still fires from the
                            // finally block.
                            cb.onStarted();
                        }
                        byte[] buffer = new byte[AIRecorderManagerImpl.channelCount * AIRecorderManagerImpl.sampleRate * AIRecorderManagerImpl.bitsPerSample * AIRecorderManagerImpl.chunkDurationMs / 1000 / 8];
                        while (AIRecorderManagerImpl.this.running && AIRecorderManagerImpl.this.session == mySession && audioRecord.getRecordingState() == 3) {
                            int readCount = audioRecord.read(buffer, 0, buffer.length);
                            if (readCount > 0) {
                                if (cb != null) {
                                    // The same array is reused for every read, so only the first
                                    // readCount bytes are valid and they are overwritten on the
                                    // next pass; a consumer that keeps the data must copy it.
                                    cb.onData(buffer, readCount);
                                }
                                if (outputFile != null) {
                                    LinceseFileUtils.fwrite(outputFile, buffer, 0, readCount);
                                }
                            }
                        }
                    } catch (Exception e) {
                        ALog.w("AIRecorderManagerImpl", "start catch ", e);
                    }
                } finally {
                    // Cleanup runs in a fixed order: the session ends, the recorder is stopped and
                    // released, the file is closed, and only then is onStopped called.
                    AIRecorderManagerImpl.this.endSession(mySession);
                    if (audioRecord != null) {
                        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                            audioRecord.stop();
                        }
                        audioRecord.release();
                    }
                    if (outputFile != null) {
                        try {
                            LinceseFileUtils.fclose(outputFile);
                        } catch (IOException e2) {
                            ALog.w("AIRecorderManagerImpl", "start finally catch ", e2);
                        }
                    }
                    if (cb != null) {
                        cb.onStopped();
                    }
                }
            }
        });
        return 0;
    }

    /**
     * Synchronized with endSession so that setting the flag and taking the number cannot
     * interleave with another session's check; the returned value is the new, incremented number.
     */
    private synchronized int beginSession() {
        this.running = true;
        return ++this.session;
    }

    private synchronized void endSession(int id) {
        if (this.session == id) {
            this.running = false;
        }
    }

    @Override
    public int stop() {
        // Only clears the flag and returns at once; a worker notices at its next loop check, after
        // its current read or write returns.
        this.running = false;
        return 0;
    }
}
