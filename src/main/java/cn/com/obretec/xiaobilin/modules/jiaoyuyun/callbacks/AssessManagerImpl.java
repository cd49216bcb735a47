/*
 * Wraps a native speech-scoring engine, a shared recorder and an HTTP uploader behind
 * IAssessManager. Setup runs in order: initEngine reads the device id and unpacks the resource
 * archive and provision file, obtainAiSpeechLicense can register the device with that id, and
 * obtainAiSpeechEngine builds a JSON config from the unpacked paths and a serial read from the
 * license manager, then creates the engine. The engine handle, paths, device id and serial are
 * instance fields shared by these steps, and initEngine and obtainAiSpeechEngine each do their
 * work on a new thread. A handle of 0 means no engine, and release frees it and resets it so the
 * engine can be created again. Recording, playback and uploads are passed on to other singletons.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.UploadInfo;
import cn.com.obretec.xiaobilin.utils.ToastManager;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.utils.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class AssessManagerImpl implements IAssessManager {
    /**
     * Core names used as keys of the "native" section of the engine config, each mapped to its own
     * resource file.
     */
    public static final String CORE_WORD = "en.word.score";
    public static final String CORE_SENT = "en.sent.score";

    private ToastManager toastManager = SingletonFactory.getInstance(ToastManager.class);
    private AIRecorderManagerImpl recorderManager = SingletonFactory.getInstance(AIRecorderManagerImpl.class);

    /**
     * Native engine handle, where 0 means none exists yet or it was released; initEngine does
     * nothing while it is nonzero, and obtainAiSpeechEngine reuses it.
     */
    private long engineHandle = 0L;
    /**
     * Set by initEngine; obtainAiSpeechEngine resolves the word and sentence resource files under
     * this directory, so initEngine must finish first.
     */
    private String resourcePath;
    private String provisionPath;
    private String userId = "this-is-user-id";
    private String appKey = "YOUR_APP_KEY";
    private String secretKey = "YOUR_SECRET_KEY";
    /**
     * Set by initEngine and passed to device registration in obtainAiSpeechLicense.
     */
    private String deviceId = "";
    private String serialNumber = "";
    /**
     * Filled lazily by getTestingAddressPort and then kept.
     */
    private String testingAddressPort = null;

    public AssessManagerImpl() {
    }

    @Override
    public void GetSpeechTesting(SpeechTestingReq paramReq, ISpeechTestingListener speechTestingListener) {
        new GetSpeechTestingRequest(paramReq, speechTestingListener).send();
    }

    @Override
    public String getTestingAddressPort() {
        // Loaded from app config only while StringUtil reports the cached value unset, so later
        // calls reuse it.
        if (StringUtil.isNull(testingAddressPort)) {
            setTestingAddressPort(SingletonFactory.getInstance(AppConfigUtil.class).getValue(AppConfigurator.testing_address_port));
        }
        ALog.i("getTestingAddressPort = " + testingAddressPort);
        return testingAddressPort;
    }

    @Override
    public void initEngine(final Context context, final IInitEngineListener engineListener) {
        // Runs on a new thread, so the listener is called off the caller's thread; when an engine
        // already exists nothing happens and the listener is not called.
        new Thread() {
            @Override
            public void run() {
                if (engineHandle == 0) {
                    final int bufSize = 1024;
                    // One 1024-byte buffer is reused for the device id, the version and the module
                    // list, and each read overwrites the one before.
                    byte buff[] = new byte[bufSize];
                    int ret = AIEngine.aiengine_get_device_id(buff, context.getApplicationContext());
                    // The whole buffer is decoded and trimmed, which strips the trailing zero
                    // bytes left after an id shorter than 1024 bytes.
                    deviceId = new String(buff).trim();
                    // Here ret is the number of bytes written, so only that many are decoded; the
                    // handle passed is still 0 because no engine has been created yet.
                    ret = AIEngine.aiengine_opt(engineHandle, AIEngine.AIENGINE_OPT_GET_VERSION, buff, bufSize);
                    ALog.i("initEngine version: " + new String(buff, 0, ret).trim(), false);
                    ret = AIEngine.aiengine_opt(engineHandle, AIEngine.AIENGINE_OPT_GET_MODULES, buff, bufSize);
                    ALog.i("initEngine modules: " + new String(buff, 0, ret).trim(), false);
                    //解压引擎内部资源
                    resourcePath = AIEngineHelper.extractResourceOnce(context.getApplicationContext(), "aiengine.resource.zip", true);
                    String providonFileNameInAssets = "aiengine.provision";
                    provisionPath = AIEngineHelper.extractResourceOnce(context.getApplicationContext(), providonFileNameInAssets, false);
                    ALog.i("initEngine deviceId  = " + deviceId + " ;provisionPath: " + provisionPath, false);
                    // The listener is told only after both paths are stored.
                    if (null != engineListener) {
                        engineListener.onSucess();
                    } else {
                        toastManager.showMessage("初始化AiSpeech服务失败!");
                    }
                }
            }
        }.start();
    }

    @Override
    public boolean isRunning() {
        return recorderManager.isRunning();
    }

    @Override
    public void obtainAiSpeechEngine(final Context context, final IGetAiSpeechEngineListener engineListener) {
        new Thread() {
            @Override
            public void run() {
                if (engineHandle == 0) {
                    // The serial comes from the license manager here, not from
                    // obtainAiSpeechLicense, and it overwrites the serialNumber field.
                    serialNumber = LicenseFactory.getLicenseManager().queryLicenseInfo().getLicenceSeq();
                    // Builds the engine config from the credentials, serial and provision path,
                    // plus a native section mapping CORE_WORD and CORE_SENT to their resource
                    // files under resourcePath/bin.
                    String cfg = String.format("{\"prof\":{\"enable\": 1, \"output\": \"\"}, \"appKey\": \"%s\", \"secretKey\": \"%s\", \"serialNumber\": \"%s\", \"provision\": \"%s\", \"native\": {" +
                                    "\"%s\":{\"res\": \"%s\"}," +
                                    "\"%s\": {\"res\": \"%s\"}}}",
                            appKey, secretKey, serialNumber, provisionPath,
                            CORE_WORD, (new File(resourcePath, "bin/eng.wrd.splp.1.6")).getAbsolutePath(),
                            CORE_SENT, (new File(resourcePath, "bin/eng.snt.splp.0.10")).getAbsolutePath());
                    //创建引擎
                    engineHandle = AIEngine.aiengine_new(cfg, context.getApplicationContext());
                    ALog.i("obtainAiSpeechEngine resourcePath = " + resourcePath + " ; provisionPath = "
                            + provisionPath + " ; serialNumber = " + serialNumber + " ; engine = " + engineHandle, false);
                    // A returned handle of 0 means creation failed and the listener gets onFailed;
                    // a nonzero handle is kept for reuse and for release.
                    if (null != engineListener) {
                        if (engineHandle != 0) {
                            engineListener.onSuccess();
                        } else {
                            engineListener.onFailed();
                        }
                    }
                } else {
                    // An existing engine is reused and reported as success without building a new
                    // one.
                    if (null != engineListener) {
                        engineListener.onSuccess();
                    }
                }
            }
        }.start();
    }

    @Override
    public void obtainAiSpeechLicense(final Context context, final IGetSerialNumberListener serialNumberListener) {
        // Runs on the caller's thread and uses the deviceId stored by initEngine, so that method
        // should have finished first.
        serialNumber = AIEngineHelper.registerDeviceOnce(context.getApplicationContext(), appKey, secretKey, deviceId, userId);
        ALog.i("AssessManager", "obtainAiSpeechLicense serialNumber = " + serialNumber, false);
        if (null != serialNumberListener) {
            serialNumberListener.onGetSerialNumber(serialNumber);
        } else {
            toastManager.showMessage("获取AiSpeech的License失败!");
        }
    }

    @Override
    public void release() {
        ALog.i("AssessManager", "release", false);
        //销毁引擎
        if (engineHandle != 0) {
            // Only a live handle is deleted; resetting it to 0 lets a later obtainAiSpeechEngine
            // create a fresh engine and stops a second release from deleting it again.
            AIEngine.aiengine_delete(engineHandle);
            engineHandle = 0L;
        }
    }

    @Override
    public int startPlaybackRecord(String filePath) {
        ALog.i("startPlaybackRecord playbackPath = " + filePath, false);
        return recorderManager.playback(filePath);
    }

    @Override
    public String startRecord(final Context context, final AIEngine.aiengine_callback callbackEngine, final ISpeechTestingCallBack speechTestingCallBack,
                              final String wavFile, String recordSession, final IStartRecordListener startRecordListener, final AIRecorderManagerImpl.RecorderCallback recorderCallback) {
        ALog.i("startRecord callbackOff = " + callbackEngine + " ;callbackOn = " + speechTestingCallBack + "; wavPath = " + wavFile, false);

        // A null or empty wav path returns null without recording; otherwise the same path is
        // returned.
        if (StringUtil.isNull(wavFile)) {
            return null;
        }

        // The start listener is notified before the recorder starts, and recording events go to
        // recorderCallback.
        if (null != speechTestingCallBack) {
            if (null != startRecordListener) {
                startRecordListener.onSuccess();
            }
            recorderManager.start(wavFile, recorderCallback);
        } else {
            if (null != startRecordListener) {
                startRecordListener.onSuccess();
            }
            recorderManager.start(wavFile, recorderCallback);
        }
        return wavFile;
    }

    @Override
    public void stopRecord() {
        ALog.i("stopRecord", false);
        recorderManager.stop();
    }

    @Override
    public byte[] toByteArray(File file) throws IOException {
        // A missing file throws before any stream is opened.
        if (!file.exists()) {
            throw new FileNotFoundException();
        }
        byte[] bfile = null;
        FileInputStream fi = null;
        FileChannel fc = null;
        try {
            fi = new FileInputStream(file);
            fc = fi.getChannel();
            // The buffer is sized to the whole file, with the long size cast to int, so the file
            // must fit in one array.
            ByteBuffer bb = ByteBuffer.allocate((int) fc.size());
            // read returns 0 once the buffer is full and -1 at end of file, and either ends the
            // loop; for a 10-byte file one read usually fills it and the next returns 0.
            while ((fc.read(bb)) > 0) {
            }
            bfile = bb.array();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The channel is closed before its stream, each in its own guard, so one failing close
            // does not skip the other.
            if (null != fc) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != fi) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bfile;
    }

    @Override
    public void uploadFile(File file, final IUploadSpeechRecordListener uploadListener) {
        // Uploads to the uploader's default target; the listener gets the result on success, null
        // on failure, and no call when success carries a null result.
        AischoolHttpUtil.upload(file, new IHttpUploadCallable() {
            @Override
            public void onSuccess(UploadInfo uploadImg) {
                if (null != uploadImg && null != uploadListener) {
                    uploadListener.uploadFinish(uploadImg);
                }
            }

            @Override
            public void onFailed(int errorId, String errorNo, String errorInfo) {
                if (null != uploadListener) {
                    uploadListener.uploadFinish(null);
                }
            }
        });
    }

    @Override
    public void uploadFile(File file, final IUploadSpeechRecordListener uploadListener, String url) {
        // Works like the other overload but sends the file to the given url.
        AischoolHttpUtil.upload(url, file, new IHttpUploadCallable() {
            @Override
            public void onSuccess(UploadInfo uploadImg) {
                if (null != uploadImg && null != uploadListener) {
                    uploadListener.uploadFinish(uploadImg);
                }
            }

            @Override
            public void onFailed(int errorId, String errorNo, String errorInfo) {
                if (null != uploadListener) {
                    uploadListener.uploadFinish(null);
                }
            }
        });
    }

    private void setTestingAddressPort(String testingAddressPort) {
        this.testingAddressPort = testingAddressPort;
    }
}
