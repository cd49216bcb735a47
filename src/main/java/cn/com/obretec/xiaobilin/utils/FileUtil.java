/*
 * File helpers: guessing a MIME type, reading a file fully into memory, copying a picture into the
 * shared image collection, and measuring, formatting and deleting folder contents recursively.
 * Failures come back as return values (false, 0, a wildcard type), except in getBytesFromFile,
 * which throws IOException.
 */
package cn.com.obretec.xiaobilin.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 按扩展名得到 MIME 类型，未知时为通配类型
     */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }

    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The whole file is held in memory at once.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * 把图片文件存入系统相册
     */
    public static boolean saveImageToGallery(Context context, File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // The type comes from the picture itself: a downloaded file (e.g. Glide's cache) has no image extension.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded: outMimeType is filled without building a bitmap, and stays
        // null for data that isn't a decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outMimeType == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, options.outMimeType);
        // A new image row is created first, and its URI is where the bytes are written.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try {
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            if (out == null) {
                return false;
            }
            try {
                out.write(getBytesFromFile(file));
            } finally {
                // Closed in finally so the stream is released even when the write throws; that
                // IOException then makes the result false.
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 文件夹（或文件）总大小，字节
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a folder it can't read, and such a folder counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数格式化为 B、KB、MB、GB
     */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        // Each unit is used once the next larger one would be below 1: 512 gives "512B", 1536
        // gives "1.50KB", and 3,145,728 gives "3.00MB".
        if (kb < 1) {
            // Bytes are truncated, not rounded.
            return (long) size + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // Rounds half up to two decimals; toPlainString avoids exponent notation.
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    /**
     * 删除目录下的所有文件；deleteThisPath 为 true 时连同该目录一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Each child is deleted whole, so nested folders are emptied and removed.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        // A plain file at filePath is deleted whatever deleteThisPath says, while the folder
        // itself goes only when asked. For a path that doesn't exist, delete simply returns false.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }
}
