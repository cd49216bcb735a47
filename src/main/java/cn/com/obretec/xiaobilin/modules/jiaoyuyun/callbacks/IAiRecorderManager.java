/*
 * Recorder contract where start, stop and playback each return an int, and start takes a
 * RecorderCallback.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

/**
 * 录音 (wav) 与回放
 */
public interface IAiRecorderManager {
    boolean isRunning();

    int playback(String wavFile);

    int start(String wavPath, AIRecorderManagerImpl.RecorderCallback cb);

    int stop();
}
