/*
 * Lets the user pick a start second for a window of at most MAX_SECONDS, previews it in a
 * VideoView, and on save copies that window into a new file in the cache directory without
 * re-encoding. The SeekBar sets startSecond, which drives the range label, the preview position
 * and the microsecond bounds passed to trim. readDurationSeconds runs once in onCreate and fixes
 * the SeekBar's range. On success the new path is posted as a sticky event and the screen
 * finishes. On failure a toast is shown and the partial file is removed.
 */
package cn.com.obretec.xiaobilin.base;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.events.Event_Yuedu_EditVideo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频裁剪：从 extra EXTRA_VIDEO_PATH 的视频中选一段（最长 10 秒）另存，
 * 然后以 sticky Event_Yuedu_EditVideo(true, 新文件路径) 交回打开它的界面。
 */
public class TrimmerActivity extends BaseActivity {

    private static final int MAX_SECONDS = 10;

    private String videoPath;
    private VideoView videoView;
    private TextView rangeText;
    /**
     * Length in whole seconds, truncated; 0 when the metadata can't be read.
     */
    private int durationSeconds;
    /**
     * Start of the window in seconds, always within the SeekBar's range.
     */
    private int startSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        videoPath = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        videoView = (VideoView) findViewById(R.id.trimmer_video_view);
        rangeText = (TextView) findViewById(R.id.trimmer_range_tv);
        SeekBar startBar = (SeekBar) findViewById(R.id.trimmer_start_sb);

        durationSeconds = readDurationSeconds(videoPath);
        // The bar ranges over the possible start seconds. A 25-second video gives 0..15, so the
        // window never runs past the end; videos of 10 seconds or less give a maximum of 0.
        startBar.setMax(Math.max(0, durationSeconds - MAX_SECONDS));
        showRange();
        if (!TextUtils.isEmpty(videoPath)) {
            videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
        }
        startBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                startSecond = progress;
                showRange();
                // VideoView positions are in milliseconds, hence the factor of 1000.
                videoView.seekTo(startSecond * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.trimmer_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.trimmer_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the internal cache when external storage is unavailable; the
                // timestamp in the name keeps each save separate.
                File out = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                        "trim_" + System.currentTimeMillis() + ".mp4");
                try {
                    // Seconds are converted to microseconds as long values; for example, start 15
                    // gives 15,000,000 to 25,000,000. For a short video the end lies past the last
                    // sample, and copying simply stops at the end of the stream.
                    trim(videoPath, out.getAbsolutePath(), startSecond * 1000000L, (startSecond + MAX_SECONDS) * 1000000L);
                    // Posted sticky so that a subscriber which registers after this screen closes
                    // still receives the path.
                    EventBus.getDefault().postSticky(new Event_Yuedu_EditVideo(true, out.getAbsolutePath()));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.spcjsb, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showRange() {
        // Example: a 7-second video at start 0 shows "0s - 7s" rather than "0s - 10s".
        rangeText.setText(startSecond + "s - " + Math.min(durationSeconds, startSecond + MAX_SECONDS) + "s");
    }

    private static int readDurationSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata duration is in milliseconds; integer division drops the fraction, so
            // 9,800 ms becomes 9.
            return TextUtils.isEmpty(duration) ? 0 : (int) (Long.parseLong(duration) / 1000);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Failures in release are ignored so they cannot replace the result computed
                // above.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 把 [startUs, endUs) 之间的音视频样本原样复制到新的 mp4 文件。
     */
    private static void trim(String src, String dst, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean done = false;
        try {
            extractor.setDataSource(src);
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // Maps each extractor track index to the muxer track index that addTrack returns.
            int[] muxerTracks = new int[trackCount];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                muxerTracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    // The buffer starts at 1 MiB and grows to the largest declared input size, so
                    // readSampleData can hold any single sample.
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Seeking to the previous sync sample makes the copy begin on a keyframe, so the
            // output may start slightly before startUs.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // Every track must be added before the muxer starts, which is why the track loop runs
            // first.
            muxer.start();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                // Stops at the end of the stream, or at the first sample on any track whose time
                // reaches endUs, since samples from all selected tracks arrive interleaved in one
                // sequence.
                if (info.size < 0 || extractor.getSampleTime() >= endUs) {
                    break;
                }
                // Times are shifted so the output starts at 0; samples that come before startUs
                // because of the keyframe seek are clamped to 0.
                info.presentationTimeUs = Math.max(0, extractor.getSampleTime() - startUs);
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(muxerTracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
            // Set only after stop returns, so any exception before this point leaves done false.
            done = true;
        } finally {
            if (muxer != null) {
                try {
                    // Failures in release are ignored so the extractor is still released and the
                    // incomplete output is still deleted.
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
            extractor.release();
            if (!done) {
                // Removes the partial file; the exception still reaches the caller, which shows
                // the toast.
                new File(dst).delete();
            }
        }
    }
}
