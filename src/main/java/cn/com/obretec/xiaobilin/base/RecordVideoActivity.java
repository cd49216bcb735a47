/*
 * Records a video with MovieRecorderView using one button: the first tap starts recording and the
 * second tap stops it. Both a second tap and the recorder's finish callback end the screen through
 * finishWithVideo, which returns the file path when the file exists. The progress and finish
 * callbacks are posted with runOnUiThread before they touch views or finish the activity.
 */
package cn.com.obretec.xiaobilin.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;

import java.io.File;

/**
 * 录制短视频（MovieRecorderView，最长时长由它决定）。录完或再点一次停止后，以 RESULT_OK 返回，
 * extra "path" 为视频文件路径。
 */
public class RecordVideoActivity extends BaseActivity {

    private MovieRecorderView recorderView;
    private Button recordButton;
    private TextView timeText;
    /**
     * False until the first tap, then stays true, so later taps always take the stop path.
     */
    private boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        recorderView = (MovieRecorderView) findViewById(R.id.record_movie_view);
        recordButton = (Button) findViewById(R.id.record_btn);
        timeText = (TextView) findViewById(R.id.record_time_tv);
        recorderView.setOnRecordProgressListener(new MovieRecorderView.OnRecordProgressListener() {
            @Override
            public void onProgressChanged(final int maxTime, final int progress) {
                // Posted to the UI thread, because the text view may only be changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, progress 3 of a 10-second limit shows "3/10s".
                        timeText.setText(progress + "/" + maxTime + "s");
                    }
                });
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    // Manual stop: stops the recorder, then returns whatever file it wrote.
                    recorderView.stop();
                    finishWithVideo();
                } else {
                    recording = true;
                    recordButton.setText(R.string.tzlz);
                    // The callback covers the recorder ending on its own, for example when its
                    // time limit is reached.
                    recorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                        @Override
                        public void onRecordFinish() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finishWithVideo();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void finishWithVideo() {
        // Both the stop tap and the finish callback can reach this method. The isFinishing check
        // turns the second call into a no-op, so the result is set only once.
        if (isFinishing()) {
            return;
        }
        File file = recorderView.getRecordFile();
        // If there is no file, setResult is skipped, so the caller gets the default
        // RESULT_CANCELED with no data.
        if (file != null && file.exists()) {
            Intent intent = new Intent();
            intent.putExtra("path", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
