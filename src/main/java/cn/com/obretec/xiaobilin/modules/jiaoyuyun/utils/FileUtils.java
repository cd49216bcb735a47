/*
 * File helpers in two groups. Instance methods keep bitmaps in an image directory. That directory
 * is "AndroidImage" under external storage when it is mounted, otherwise under the app cache. The
 * cache path is a static field set only by the constructor, so a FileUtils must be constructed
 * before that fallback path is valid. Static methods create and open an update APK under the
 * external download directory and record it in updateDir and updateFile. They also Base64-encode
 * bitmaps, read the emoji asset list and measure file sizes.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    /**
     * Read once when the class loads.
     */
    private static String externalDir = Environment.getExternalStorageDirectory().getPath();//sd卡目录
    public static String downloadDir = "xiaobilin/";//下载目录

    /**
     * Overwritten by every createFile and openFile call, so they always describe the last APK name
     * asked for.
     */
    public static File updateFile;
    public static File updateDir;

    /**
     * Static, so the most recently constructed instance's context wins. Until a constructor runs,
     * the fallback image directory is "null/AndroidImage".
     */
    private static String cacheDir = null;

    public FileUtils(Context context) {
        cacheDir = context.getCacheDir().getPath();
    }


    //保存bitmap到图片文件中
    public void savaBitmap(String filename, Bitmap bmp) throws IOException {
        // A null bitmap is ignored and no file is created.
        if (bmp == null) {
            return;
        }

        String path = this.getImageDir();

        File dir = new File(path);
        if (!dir.exists()) {
            // mkdir creates only the last level, which relies on the external or cache root
            // already existing.
            dir.mkdir();
        }

        File file = new File(path + File.separator + filename);
        // For an existing file this returns false and the stream below overwrites it. The JPEG is
        // written at full quality.
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
    }

    //从图片文件中加载bitmap
    public Bitmap getBitmap(String filename) {
        return BitmapFactory.decodeFile(this.getImageDir() + File.separator + filename);
    }

    //判断文件是否存在
    public boolean isFileExists(String filename) {
        File file = new File(this.getImageDir() + File.separator + filename);
        return file.exists();
    }

    //获取文件大小
    public long getFileSize(String filename) {
        File file = new File(this.getImageDir() + File.separator + filename);
        // A missing file gives 0, the same as an empty one.
        return file.length();
    }

    //清空所有文件
    public void deleteFile() {
        // Deletes the direct children, then the directory. A child that is a non-empty directory
        // is not removed, and then the directory delete fails as well.
        File dir = new File(this.getImageDir());
        if (!dir.exists()) {
            return;
        }

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }

        dir.delete();
    }

    //获得图片存放目录
    private String getImageDir() {
        // Checked on every call, so a change in mount state moves later reads and writes to the
        // other directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return externalDir + "/AndroidImage";
        } else {
            return cacheDir + "/AndroidImage";
        }
    }

    //bitmap转成Base64字符串
    public static String convertIconToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();// outputstream
        // PNG is lossless, so the quality argument has no effect. Base64.DEFAULT breaks the output
        // into lines.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appicon = baos.toByteArray();// 转为byte数组
        return Base64.encodeToString(appicon, Base64.DEFAULT);

    }

    //是否有SD卡
    public static boolean isHasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    //创建文件(下载软件用)
    public static void createFile(String name) {
        // Does nothing when external storage is not mounted. Name "app" gives
        // "<sd>/xiaobilin/app.apk".
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            updateDir = new File(externalDir + "/" + downloadDir);
            updateFile = new File(updateDir + "/" + name + ".apk");

            if (!updateDir.exists()) {
                updateDir.mkdirs();
            }
            if (!updateFile.exists()) {
                try {
                    // A failed create is only printed, so the file may still not exist afterwards.
                    updateFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //打开文件
    public static boolean openFile(Context context, String name) {
        // Returns true only when both the directory and the APK exist and the install intent was
        // started.
        boolean ret=false;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            updateDir = new File(externalDir + "/" + downloadDir);
            updateFile = new File(updateDir + "/" + name + ".apk");
            if (updateDir.exists() && updateFile.exists()) {
                Log.e("OpenFile", updateFile.getName());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // From Android N on, file URIs cannot be shared, so a FileProvider content URI
                // with read permission is used. NEW_TASK lets a non-activity context start the
                // installer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri =  FileProvider.getUriForFile(context, "cn.com.obretec.smartedu.jx.FileProvider", updateFile);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
                }
                context.startActivity(intent);
                ret=true;
            }
        }
        return ret;
    }

    //获取表情集合
    public static List<String> getEmojiFile(Context context) {
        try {
            List<String> list = new ArrayList<>();
            // Reads the "emoji" asset line by line as UTF-8; any IOException makes the method
            // return null instead of a list.
            InputStream in = context.getResources().getAssets().open("emoji");
            BufferedReader br = new BufferedReader(new InputStreamReader(in,
                    "UTF-8"));
            String str = null;
            try {
                while ((str = br.readLine()) != null) {

                    list.add(str);
                }
            } finally {
                br.close();
            }
            return list;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 取得文件大小
    public static long getFileSizes(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                // For a regular file, available() gives the number of unread bytes, which at this
                // point is the whole file. A missing file gives 0.
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }

    public static long getKbSize(File file) throws Exception {
        // Integer division rounds down: 1500 bytes gives 1, and anything under 1024 gives 0.
        return getFileSizes(file) / 1024;
    }
}
