/*
 * Embeds a camera preview and records MP4 video from it with sound, reporting progress once a
 * second and stopping by itself after a set number of seconds. When the SurfaceView's surface is
 * created, initCamera opens a camera and configureCamera picks preview and video sizes near a 4:3
 * shape. initCamera then starts the preview and unlocks the camera so that startRecorder can hand
 * it to a MediaRecorder. record() creates the output file, starts the recorder and starts a Timer,
 * and stop() tears down the timer, recorder and camera in that order. If autoPreview is false, the
 * camera is opened inside record() instead of by the surface callback.
 */
package cn.com.obretec.xiaobilin.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.blankj.ALog;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @describe: 自定义拍摄录像控件{@link android.view.SurfaceView}
 */
public class MovieRecorderView extends LinearLayout implements android.media.MediaRecorder.OnErrorListener {
    private int videoWidth;//视频宽度
    private int videoHeight;//视频高度
    private int maxRecordTime;//录制的最大时间
    private File recordFile = null;//视频文件
    private boolean autoPreview;//Surface创建时是否自动打开相机预览

    private Context context;
    private float screenWidth;
    private float screenHeight;
    private Camera camera;//Android相机
    /**
     * Created anew by each record() call and cancelled in stopRecord; its task runs on the Timer's
     * own thread, not the UI thread.
     */
    private Timer timer;

    /**
     * Seconds elapsed in the current recording; reset to 0 in record() and increased by the timer
     * task after each progress report.
     */
    private int timeCount;//时间计数
    /**
     * Largest width*height among the camera's supported picture sizes; only ever grows, set in
     * configureCamera and read by startRecorder to choose the bitrate.
     */
    private long maxPixelCount = 0;
    private MediaRecorder recorder;//录制视频的MediaRecorder

    private SurfaceView surfaceView;//Android视图组件，用于显示相机捕捉的图像
    private SurfaceHolder surfaceHolder;//surfaceView的控制器,可以用于操作SurfaceView

    private OnRecordFinishListener finishListener;//录制完成回调接口
    private OnRecordProgressListener progressListener;//拍摄时长进度回调

    public MovieRecorderView(Context context) {
        this(context,null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    @TargetApi(11)
    public MovieRecorderView(Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs,defStyleAttr);
        this.context = context;
        // The numeric indices below are positions in the R.styleable.MovieRecorderView attribute
        // array, each read with a default (640, 360, true, 10) for when the attribute is absent;
        // the array is recycled only after the last read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MovieRecorderView, defStyleAttr, 0);

        videoWidth = ta.getInteger(3, 640);
        videoHeight = ta.getInteger(1, 360);

        WindowManager windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        this.screenWidth = windowManager.getDefaultDisplay().getWidth();
        this.screenHeight = windowManager.getDefaultDisplay().getHeight();

        this.autoPreview = ta.getBoolean(0,true);
        this.maxRecordTime = ta.getInteger(2,10);

        // Inflating with this as root attaches the layout to this view, so the surface_view looked
        // up next must exist in movie_recorder_view.
        LayoutInflater.from(context).inflate(R.layout.movie_recorder_view, this);

        surfaceView = findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        // The callback ties camera opening and release to the surface lifetime, but only when
        // autoPreview is true.
        surfaceHolder.addCallback(new CameraSurfaceCallback());
        // Push-buffer surfaces were needed for camera preview on older platforms; newer ones set
        // this type automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        ta.recycle();
    }

    public File getRecordFile() {
        return recordFile;
    }

    /**
     * 设置相机的预览尺寸,宽/高比率为4/3
     */
    private void setPreviewSize(Camera.Parameters param) {
        // Needs an opened camera, so it runs only from configureCamera; otherwise it leaves the
        // parameters untouched.
        if(camera == null) {
            return;
        }

        List<Camera.Size> sizeList = param.getSupportedPreviewSizes();

        // 根据宽度进行排序
        Collections.sort(sizeList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size arg0, Camera.Size arg1) {
                if (arg0.width > arg1.width) {
                    return -1;
                } else if (arg0.width == arg1.width) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        Camera.Size bestSize = null;

        // Target is height/width = 0.75, i.e. a landscape 4:3 size such as 640x480 (480/640 =
        // 0.75, difference 0), while 1280x720 gives 0.5625 and a difference of 0.1875.
        float RATIO_FLOAT = (float)3 / (float)4;// 宽/高比率为4/3
        // Starting at 100, far above any real ratio difference, makes the first size that fits
        // always become the first candidate.
        float minDiff = 100;
        float ratio;
        for (Camera.Size supportedPreviewSize : sizeList) {
            ratio = Math.abs((float)supportedPreviewSize.height
                    / supportedPreviewSize.width - RATIO_FLOAT);
            Log.e("MovieRecorderView", "setVideoSize: width:"+supportedPreviewSize.width+"...height:"+supportedPreviewSize.height);
            //宽高不能同时超过1280*720
            boolean fit = !(supportedPreviewSize.width > 1280 && supportedPreviewSize.height > 720);
            if (ratio < minDiff && fit) {
                minDiff = ratio;
                bestSize = supportedPreviewSize;
            }
        }

        // 没有符合尺寸限制的size时，不限尺寸选取宽高比率最接近的size
        if (bestSize == null) {
            for (Camera.Size supportedPreviewSize : sizeList) {
                ratio = Math.abs((float)supportedPreviewSize.height
                        / supportedPreviewSize.width - RATIO_FLOAT);
                Log.e("MovieRecorderView", "setPreviewSize: width:"+supportedPreviewSize.width+"...height:"+supportedPreviewSize.height);
                if (ratio < minDiff) {
                    minDiff = ratio;
                    bestSize = supportedPreviewSize;
                }
            }
        }
        // The chosen size goes only into param; configureCamera applies it with
        // camera.setParameters afterwards.
        param.setPreviewSize(bestSize.width, bestSize.height);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The cast requires this view to sit inside a FrameLayout parent, and layout params must
        // already be set, which holds once the surface exists.
        FrameLayout.LayoutParams surfaceViewParam = (FrameLayout.LayoutParams) getLayoutParams();
        // The preview is shown rotated by 90 degrees, so the height is the screen width scaled by
        // the size's width/height; for a 1080-pixel-wide screen and 640x480, height = 1080*640/480
        // = 1440.
        surfaceViewParam.height = (int) (width * bestSize.width * 1.0f / (bestSize.height));
        setLayoutParams(surfaceViewParam);
        Log.e("MovieRecorderView", "setPreviewSize BestSize: width:"+bestSize.width+"...height:"+bestSize.height);

        // The camera returns null here when it records at its preview sizes, so the preview choice
        // is then reused for the recorder.
        if(param.getSupportedVideoSizes()!=null && param.getSupportedVideoSizes().size()!=0){
            setVideoSize(param);
        }else{//如果支持的videosize为空，则把选出的预览尺寸给mediaRecoder参数
            videoWidth = bestSize.width;
            videoHeight = bestSize.height;
        }

    }

    /**
     * 设置MediaRecoder的videosize,宽/高比率为4/3
     */
    private void setVideoSize(Camera.Parameters param) {

        if(camera == null) {
            return;
        }

        // Picks the recorder's frame size with the same 4:3 target and 1280x720 limit as the
        // preview, overwriting the sizes read from layout attributes; startRecorder uses the
        // result.
        List<Camera.Size> sizeList = param.getSupportedVideoSizes();

        // 根据宽度进行排序
        Collections.sort(sizeList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size arg0, Camera.Size arg1) {
                if (arg0.width > arg1.width) {
                    return -1;
                } else if (arg0.width == arg1.width) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        Camera.Size bestSize = null;
        float RATIO_FLOAT = (float)3 / (float)4;
        float minDiff = 100;
        float ratio;
        for (Camera.Size supportedPreviewSize : sizeList) {
            ratio = Math.abs((float)supportedPreviewSize.height
                    / supportedPreviewSize.width - RATIO_FLOAT);
            Log.e("MovieRecorderView", "setVideoSize: width:"+supportedPreviewSize.width+"...height:"+supportedPreviewSize.height);
            boolean fit = !(supportedPreviewSize.width > 1280 && supportedPreviewSize.height > 720);
            if (ratio < minDiff && fit) {
                minDiff = ratio;
                bestSize = supportedPreviewSize;
            }
        }

        // 没有符合尺寸限制的size时，不限尺寸选取宽高比率最接近的size
        if (bestSize == null) {
            for (Camera.Size supportedPreviewSize : sizeList) {
                ratio = Math.abs((float)supportedPreviewSize.height
                        / supportedPreviewSize.width - RATIO_FLOAT);
                Log.e("MovieRecorderView", "setVideoSize: width:"+supportedPreviewSize.width+"...height:"+supportedPreviewSize.height);
                if (ratio < minDiff) {
                    minDiff = ratio;
                    bestSize = supportedPreviewSize;
                }
            }
        }

        Log.e("MovieRecorderView", "setVideoSize BestSize: width:"+bestSize.width+"...height:"+bestSize.height);
        videoWidth = bestSize.width;
        videoHeight = bestSize.height;
    }


    /**
     * Only active when autoPreview is true; otherwise record() opens the camera and stop()
     * releases it.
     */
    private class CameraSurfaceCallback implements SurfaceHolder.Callback{

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if(!autoPreview){
                return;
            }

            try {
                // Always asks for the back camera, falling back to the front one when the device
                // has no back camera.
                initCamera(false);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if(!autoPreview){
                return;
            }
            releaseCamera();
        }
    }

    /**
     * 判断是否存在指定朝向的相机
     * @param facing 相机的facing
     */
    private boolean hasCamera(int facing){

        // Linear scan over all cameras; true as soon as one reports the requested facing.
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for ( int i = 0; i < numberOfCameras; i++ ){
            Camera.getCameraInfo( i, cameraInfo );
            if (facing == cameraInfo.facing ){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the id of the first camera with that facing, or -1 when none exists; initCamera
     * calls it only after hasCamera returned true, so -1 is never passed to Camera.open.
     */
    private int findCamera(int facing){
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for ( int i = 0; i < numberOfCameras; i++ ){
            Camera.getCameraInfo( i, cameraInfo );
            if (facing == cameraInfo.facing ){
                return i;
            }
        }
        return -1;
    }


    public void initCamera(boolean frontCamera) throws IOException {
        // Releases any camera already held first, so switching between front and back never keeps
        // two cameras open.
        if (camera != null) {
            releaseCamera();
        }
        try {
            if (frontCamera) {
                if (hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                    // The requested facing is preferred, and the other facing is the fallback; if
                    // neither exists camera stays null and the method returns early below.
                    camera = Camera.open(findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT));
                } else if (hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    camera = Camera.open(findCamera(Camera.CameraInfo.CAMERA_FACING_BACK));
                }
            } else {
                if (hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    camera = Camera.open(findCamera(Camera.CameraInfo.CAMERA_FACING_BACK));
                } else if (hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                    camera = Camera.open(findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            releaseCamera();
            ((Activity)context).finish();
        }

        if(camera==null){
            return;
        }
        configureCamera();//设置相机的基本属性

        camera.setDisplayOrientation(90);

        // The preview surface must be attached before startPreview for frames to appear.
        camera.setPreviewDisplay(surfaceHolder);
        camera.startPreview();
        // Unlocking lets MediaRecorder take over the camera in startRecorder; releaseCamera locks
        // it again before releasing.
        camera.unlock();
    }

    /**
     * 释放相机
     */
    private synchronized void releaseCamera() {
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();//停止更新camera所捕获的图像。
                // Reclaims the camera from the recorder after initCamera unlocked it, before
                // release.
                camera.lock();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Clears the reference even if stopping or releasing threw, so a later initCamera
            // opens a fresh camera.
            camera = null;
        }
    }


    /**
     * 创建output 文件
     */
    private void createOutputFile(){
        // Recordings go to Constant.mainDir, created if missing; the file name is the current time
        // in milliseconds, so each call names a new file.
        File filePath = new File(Constant.mainDir);
        //如果目录不存在，则创建
        if (!filePath.exists()){
            //创建文件夹
            filePath.mkdirs();
        }
        try {
            //录制.mp4的文件
            recordFile = new File(filePath, System.currentTimeMillis() + ".mp4");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动录像记录器
     * @throws Exception
     */
    private void startRecorder() throws Exception{
        // MediaRecorder requires this order: camera and sources, then output format, then
        // encoders, size and output file, then prepare before start; recordFile must already be
        // set by createOutputFile.
        recorder = new MediaRecorder();//创建mediarecorder对象
        recorder.reset();//重置MediaRecorder对象
        if(camera!=null){
            recorder.setCamera(camera);//设置摄像头
        }
        recorder.setOnErrorListener(MovieRecorderView.this);
        recorder.setPreviewDisplay(surfaceHolder.getSurface());

        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);//设置视频源
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置音频源
        //输出格式为mp4
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//设定音频编码格式
        recorder.setVideoSize(videoWidth, videoHeight);//设置录制视频尺寸
        ALog.i(videoWidth+"----"+videoHeight);
        ALog.i("手机支持的最大像素supportedPictureSizes===="+maxPixelCount);
        // Either branch sets 1048576 bits per second.
        if (maxPixelCount < 3000000) {
            recorder.setVideoEncodingBitRate(1048576);
        } else {
            recorder.setVideoEncodingBitRate(1048576);
        }

        // 方向调整
        recorder.setOrientationHint(90);

        //设置所录的小视频的编码格式
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setOutputFile(recordFile.getAbsolutePath());

        recorder.prepare();// 准备、开始录制
        recorder.start();
    }

    /**
     * 释放MediaRecorder
     */
    private void releaseRecorder() {
        if (recorder != null) {
            // The listener is cleared before release so onError is not called on a released
            // recorder.
            recorder.setOnErrorListener(null);
            try {
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared even when nothing was held, so stopRecord later sees no recorder.
        recorder = null;
    }

    /**
     * 开始录制
     *
     * @param finishListener
     *            录制完成回调接口
     */
    public void record(final OnRecordFinishListener finishListener) {
        // Creates the output file first so startRecorder has a path; any failure while opening or
        // starting is caught below and frees the recorder and camera.
        this.finishListener = finishListener;
        createOutputFile();
        try {
            if(!autoPreview){
                initCamera(false);
            }
            startRecorder();
            timeCount = 0;// 时间计数器重新赋值
            timer = new Timer();
            // Fires immediately and then every 1000 ms on the timer thread; with maxRecordTime 10,
            // progress is reported for counts 0 through 10, and at the twelfth tick the count is
            // 11, so recording stops and the finish listener is called.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (timeCount > maxRecordTime) {// 达到指定时间，停止拍摄
                        stop();
                        if (MovieRecorderView.this.finishListener != null)
                            MovieRecorderView.this.finishListener.onRecordFinish();
                    } else {
                        if (progressListener != null)
                            progressListener.onProgressChanged(maxRecordTime, timeCount);
                        timeCount++;
                    }
                }
            }, 0, 1000);
        } catch(Exception ex){
            //录制失败
            ex.printStackTrace();
            if(recorder!=null) {
                recorder.release();
            }
            releaseCamera();
        }
    }

    /**
     * 设置录制过程回调接口
     */
    public void setOnRecordProgressListener(OnRecordProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setRecordMaxTime(int maxRecordTime){
        this.maxRecordTime = maxRecordTime;
    }

    public int getTimeCount() {
        return timeCount;
    }


    /**
     * 停止拍摄
     */
    public synchronized void stop() {
        stopRecord();
        releaseRecorder();
        releaseCamera();
    }

    /**
     * 停止录制
     */
    public synchronized void stopRecord() {
        // Cancelling the timer first keeps the tick task from calling stop() again during
        // teardown.
        if (timer != null) {
            timer.cancel();
        }
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            recorder.setPreviewDisplay(null);
            try {
                // MediaRecorder.stop throws when stopped too early to have written data; that is
                // caught so teardown continues.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    public interface OnRecordProgressListener {
        void onProgressChanged(int maxTime, int progress);
    }

    /**
     * 设置相机的基本属性
     */
    private void configureCamera() {
        // Reads the largest supported picture size into maxPixelCount, picks preview and video
        // sizes, then writes the changed parameters back to the camera.
        if(camera!=null){
            Camera.Parameters params = camera.getParameters();
            params.set("orientation", "portrait");// 将摄像头设置成竖拍模式
            List<Camera.Size> list = params.getSupportedPictureSizes();
            //检测最大分辨率
            for (Camera.Size size : list) {
                // The product is computed as int before being widened to long.
                long pixelCount = size.height * size.width;
                if (pixelCount > maxPixelCount) {
                    maxPixelCount = pixelCount;
                }
            }
            ALog.i("手机支持的最大像素supportedPictureSizes===="+maxPixelCount);
            setPreviewSize(params);
            camera.setParameters(params);
        }
    }


    @Override
    public void onError(MediaRecorder mediaRecorder, int i, int i1) {
        if(mediaRecorder!=null) {
            try {
                mediaRecorder.reset();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
