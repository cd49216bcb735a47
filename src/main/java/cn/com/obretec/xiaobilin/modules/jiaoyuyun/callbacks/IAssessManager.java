/*
 * Contract for speech assessment. In the license flow, obtainAiSpeechLicense yields a serial
 * number and obtainAiSpeechEngine prepares the engine, and initEngine reports through
 * IInitEngineListener. Recording, playback, file upload and the scoring request GetSpeechTesting
 * come after those steps.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 语音测评: 引擎准备、录音、上传录音与评分请求
 */
public interface IAssessManager {
    void GetSpeechTesting(SpeechTestingReq paramReq, ISpeechTestingListener speechTestingListener);

    String getTestingAddressPort();

    void initEngine(Context context, IInitEngineListener engineListener);

    boolean isRunning();

    void obtainAiSpeechEngine(Context context, IGetAiSpeechEngineListener engineListener);

    void obtainAiSpeechLicense(Context context, IGetSerialNumberListener serialNumberListener);

    void release();

    int startPlaybackRecord(String filePath);

    /**
     * startRecord returns a String and takes separate callbacks for engine events, testing results
     * and the start of recording, plus the recorder's own callback.
     */
    String startRecord(Context context, AIEngine.aiengine_callback callbackEngine, ISpeechTestingCallBack speechTestingCallBack,
                       String wavFile, String recordSession, IStartRecordListener startRecordListener,
                       AIRecorderManagerImpl.RecorderCallback recorderCallback);

    void stopRecord();

    /**
     * Reads the whole file into a byte array and reports read failures as IOException.
     */
    byte[] toByteArray(File file) throws IOException;

    void uploadFile(File file, IUploadSpeechRecordListener uploadListener);

    void uploadFile(File file, IUploadSpeechRecordListener uploadListener, String url);
}
