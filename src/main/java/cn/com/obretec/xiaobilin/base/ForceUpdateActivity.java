/*
 * Downloads an installation package from the "app_url" intent extra into FileUtils.updateFile and
 * then opens it by the "app_name" extra, disabling back while it runs. onCreate sets up views,
 * reads the extras and calls verifyStoragePermissions. When onHasPermissions fires, it creates the
 * file and starts a worker thread. The worker streams the download and posts progress in 5 percent
 * steps to progressHandler. It posts the outcome to resultHandler, which shows a toast, opens the
 * file on success and finishes the screen.
 */
package cn.com.obretec.xiaobilin.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.FileUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ForceUpdateActivity extends BaseActivity {


    private ProgressBar progressBar;
    private TextView progressText;
    private String appUrl;
    private String appName;

    /**
     * finish only marks the activity to close; onCreate still continues, with appName and appUrl
     * left null.
     */
    private void initData(){
        Intent intent = getIntent();
        if(intent!= null){
            appName = intent.getStringExtra("app_name");
            appUrl = intent.getStringExtra("app_url");
        } else {
            finish();
        }
    }
    private void initView(){
        progressBar = this.findViewById(R.id.update_progressBar);
        progressText = this.findViewById(R.id.update_tv);
    }

    //下载进度的句柄
    final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    int updateCount = (int) bundle.getInt("updateCount");
                    progressBar.setProgress(updateCount);
                    progressText.setText(updateCount + "%");
                    break;
            }
        }
    };
    /**
     * what 1 means the download succeeded and the file is opened; what 0 means it failed. The
     * screen finishes in both cases.
     */
    final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(mContext, R.string.xzsb, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(mContext, R.string.xzcgksaz, Toast.LENGTH_SHORT).show();
                    FileUtils.openFile(getApplicationContext(), appName);
                    break;
            }
           finish();
        }
    };
    final Message resultMessage = new Message();




    public void createThread() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    /*下载安装包*/
                    long result = downloadUpdateFile(appUrl, FileUtils.updateFile.toString());
                    // A download of 0 bytes sends no result message, so the screen stays open.
                    if (result > 0) {
                        resultMessage.what = 1;
                        resultHandler.sendMessage(resultMessage);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    resultMessage.what = 0;
                    resultHandler.sendMessage(resultMessage);
                }

            }
        });
        th.start();
    }

    /**
     * Copies the response body to saveFile in 1024-byte reads and returns the number of bytes
     * written. Only a 404 is thrown here; for other error codes, getInputStream throws.
     */
    public long downloadUpdateFile(String downloadUrl, String saveFile) throws Exception {
        int downloadCount = 0;
        int updateCount = 0;
        int totalSize;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        URL url = new URL(downloadUrl);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        try {
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setReadTimeout(10000);
        // getContentLength returns -1 when the server sends no length. Then only the first 5
        // percent update is ever posted.
        totalSize = httpURLConnection.getContentLength();
        if (httpURLConnection.getResponseCode() == 404) {
            throw new Exception("fail!");
        }
        inputStream = httpURLConnection.getInputStream();
        // Passing false truncates any earlier file instead of appending to it.
        outputStream = new FileOutputStream(saveFile, false);
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int readCount;
        while ((readCount = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, readCount);
            downloadCount += readCount;

            // The first chunk always posts 5. Later chunks raise the value by 5 when the real
            // percentage is at least 5 above it. For example, with a total of 100000 bytes, 10240
            // bytes gives 10 - 5 = 5 >= 5, so the value becomes 10. The 100L multiplier keeps the
            // product from overflowing int.
            if (updateCount == 0 || (totalSize > 0 && (downloadCount * 100L / totalSize - 5) >= updateCount)) {
                /*更新进度条*/
                updateCount += 5;
                Message msg = new Message();
                msg.what = 0;
                Bundle bundle = new Bundle();
                bundle.putInt("updateCount", updateCount);
                msg.setData(bundle);
                progressHandler.sendMessage(msg);
            }
        }

        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // The nested try still closes the output stream when closing the input stream throws.
            try {
                if (inputStream != null) inputStream.close();
            } finally {
                if (outputStream != null) outputStream.close();
            }
        }

        return downloadCount;
    }

    /**
     * Back only shows a toast, so the download cannot be abandoned.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(mContext, R.string.htxzz, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initView();
        initData();
        verifyStoragePermissions();
    }

    @Override
    public void onHasPermissions(int permsRequestCode) {
        super.onHasPermissions(permsRequestCode);
        FileUtils.createFile(appName);
        createThread();
    }
}
