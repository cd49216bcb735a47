/*
 * Gathers local media into folder entries for a picker, tracks which files the user selects, and
 * uploads them. scanFile clears the shared state and then, on a background thread, queries
 * MediaStore for videos, audio and images according to the current file limit. It builds
 * per-directory image folders plus combined video and music entries, ensures a camera folder entry
 * exists, and then calls onScanFinish. selectFile and selectCancleFile edit the shared
 * selectedFiles list. uploadFile reads that list, may downscale images, sends each file, and
 * reports once every file has either succeeded or failed. setFileLimit must be called before
 * scanFile for the limit to shape that scan.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IUiListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IUploadFileSuccessListner;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.FileConstant;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.FileLimitInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.FileType;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.ImageFolder;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.UploadFileLimit;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.UploadInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.bitmap.BitmapUtil;
import com.zalbera.service.utils.common.lang.StringUtils;
import com.zalbera.service.utils.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Scan results, the selection and the configuration all live in instance fields. The scan methods
 * write them on the thread that scanFile starts, while selection and upload run on the caller's
 * thread.
 */
public class FileSelectManagerImpl implements IFileSelectManager {

    /**
     * Largest image count found in any single scanned directory. Only scanImages updates it, and
     * scanFile does not reset it.
     */
    private int maxFolderFileCount;
    /**
     * Maps a file extension, with the case as written in the config, to its size limit in
     * megabytes kept as a string. loadMaxSizeConfig fills it once from the constructor.
     */
    private Map<String, String> maxSizeByExtension = new HashMap<String, String>();
    private Context context;
    /**
     * Entries handed to onScanFinish. scanFile clears them, and the scan methods then append to
     * them in the order they are called.
     */
    private List<ImageFolder> imageFolders = new ArrayList<ImageFolder>();
    /**
     * Directories already turned into image folders during one scan, so the internal and external
     * image queries don't add the same directory twice.
     */
    private HashSet<String> scannedDirs = new HashSet<String>();
    private FileLimitInfo fileLimit;
    /**
     * Running total of image files across scanned directories. Only scanImages adds to it, and
     * nothing shown resets it.
     */
    int totalFileCount = 0;
    IUploadFileSuccessListner uploadSuccessListener;
    /**
     * The user's current selection, in the order files were picked. scanFile empties it, and so
     * does the upload completion path.
     */
    List<File> selectedFiles = new ArrayList<>();
    /**
     * When non-empty, uploadFile(IUiListener) hands off to the tagged overload, using this value
     * as the tag.
     */
    private String uploadUrl;

    /**
     * Reads the per-extension size limits from the app config once, so later config changes don't
     * reach this instance.
     */
    public FileSelectManagerImpl() {
        loadMaxSizeConfig();
    }

    /**
     * Returns true only when the file is larger than the limit configured for its last extension.
     * A null file, an unknown extension or a missing limit all give false. Example: with the entry
     * mp4:50, a 60 MB movie.mp4 compares 50*1024*1024 = 52428800 against 62914560 and returns
     * true. The extension lookup is exact, so a limit for mp4 does not apply to MP4.
     */
    @Override
    public boolean CheckFileMaxSize(File file) {
        if (maxSizeByExtension == null || file == null) {
            return false;
        }
        // A name without a dot yields a one-element array, so the whole name is looked up as the
        // extension. Because split drops trailing empty strings, "photo." is looked up as "photo".
        String[] extension = file.getName().split("\\.");
        // Only a name made entirely of dots splits into an empty array here.
        if (extension.length == 0) {
            return false;
        }
        String extensionName = extension[extension.length - 1];
        if (extensionName == null || maxSizeByExtension.get(extensionName) == null) {
            return false;
        }
        int fileLength = (int) file.length();
        if (Integer.valueOf(maxSizeByExtension.get(extensionName)) * 1024 * 1024 < fileLength) {
            return true;
        }
        return false;
    }

    @Override
    public void adduploadSuccessListener(IUploadFileSuccessListner listner) {
        // Only one listener is kept, and a later call replaces the earlier one. uploadFile runs
        // its finish path only while this is set.
        this.uploadSuccessListener = listner;
    }

    @Override

    public FileLimitInfo getFileLimit() {
        return this.fileLimit;
    }

    @Override
    public List<File> getSelectFile() {
        // Returns the field itself rather than a copy, so callers see later selection changes and
        // can alter the list directly.
        return selectedFiles;
    }

    /**
     * First tries to decode the path directly as a bitmap. Only when that yields null does it grab
     * a frame with MediaMetadataRetriever. Retriever errors are printed and swallowed, so the
     * result is null when neither route works. The finally block releases the retriever's native
     * resources even after a failure.
     */
    @Override
    public Bitmap getVideoThumbnail(String url) throws IOException {
        Bitmap b = BitmapUtil.getBitmap(url);
        if (b == null) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(url);
                b = media.getFrameAtTime();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    media.release();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

    /**
     * Returns immediately. The queries run on a new thread, and the listener is called on that
     * thread rather than the caller's. The clearing below happens on the caller's thread before
     * that thread starts, so every rescan drops the previous selection.
     */
    @Override
    public void scanFile(final Context context, final IScanFileListener listener) {

        this.context = context;
        // Empties the directory that scaleImageForUpload writes its downscaled copies into, so
        // scaled images from earlier uploads don't pile up.
        FileUtil.cleanDirectory(InternalStorageFileDirectory.image.getValue());
        imageFolders.clear();
        scannedDirs.clear();
        selectedFiles.clear();


        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri videoIntUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
                Uri videoExtUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Uri audioIntUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                Uri audioExtUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                Uri imgIntUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                Uri imgExtUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // With no limit, or a limit without a type, every media kind is scanned. Videos
                // are queried first, then audio, then images, so the video and music entries come
                // ahead of the image folders in the result. A limit type that matches none of the
                // known values scans nothing, leaving only the camera entry.
                if (fileLimit == null || fileLimit.getLimitType() == null) {
                    scanVideo(videoIntUri);
                    scanVideo(videoExtUri);
                    scanAudio(audioIntUri);
                    scanAudio(audioExtUri);
                    scanImages(imgIntUri);
                    scanImages(imgExtUri);
                } else {
                    String limit = fileLimit.getLimitType();
                    if (UploadFileLimit.image.getValue().equals(limit)) {
                        scanImages(imgIntUri);
                        scanImages(imgExtUri);

                    } else if (UploadFileLimit.video.getValue().equals(limit)) {
                        scanVideo(videoIntUri);
                        scanVideo(videoExtUri);
                    } else if (UploadFileLimit.audio.getValue().equals(limit)) {
                        scanAudio(audioIntUri);
                        scanAudio(audioExtUri);
                    } else if (UploadFileLimit.imageAndVideo.getValue().equals(limit)) {
                        scanVideo(videoIntUri);
                        scanVideo(videoExtUri);
                        scanImages(imgIntUri);
                        scanImages(imgExtUri);
                    } else if (UploadFileLimit.imageAndAudio.getValue().equals(limit)) {
                        scanAudio(audioIntUri);
                        scanAudio(audioExtUri);
                        scanImages(imgIntUri);
                        scanImages(imgExtUri);
                    } else if (UploadFileLimit.all.getValue().equals(limit)) {
                        scanVideo(videoIntUri);
                        scanVideo(videoExtUri);
                        scanAudio(audioIntUri);
                        scanAudio(audioExtUri);
                        scanImages(imgIntUri);
                        scanImages(imgExtUri);
                    }
                }

                // Cleared again after the queries, so the set holds no directories between scans.
                scannedDirs.clear();


                // Creates the camera directory if it is missing, so the camera entry below points
                // at a directory that exists.
                File cameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
                if (!cameraFile.exists()) {
                    cameraFile.mkdirs();
                }
                // The placeholder is skipped when scanImages already produced a folder for the
                // camera directory. That folder already carries the camera file at index 0.
                boolean needAdd = true;
                final String cameraPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
                for (ImageFolder imageFolder : imageFolders) {
                    if (imageFolder.getDir().equals(cameraPath)) {
                        needAdd = false;
                    }
                }

                // The placeholder holds one File named by FileConstant.CAMERA_NAME and is flagged
                // as the default directory. setCount is not called on it.
                if (needAdd) {
                    ImageFolder imageFolder = new ImageFolder();
                    imageFolder.setFileType(FileType.image.getValue());
                    imageFolder.setDefaultDir(true);
                    imageFolder.setDir(cameraPath);
                    List<File> files = new ArrayList<File>();
                    File cameraNameFile = new File(FileConstant.CAMERA_NAME);
                    files.add(cameraNameFile);
                    imageFolder.setChildFileList(files);
                    imageFolders.add(imageFolder);

                }
                // Runs on the scan thread, so a listener that updates views must switch to the
                // main thread itself.
                listener.onScanFinish(imageFolders);


            }
        }).start();
    }

    @Override
    public void selectCancleFile(File file) {
        if (file != null && selectedFiles.contains(file)) {
            selectedFiles.remove(file);

        }
    }

    @Override
    public void selectFile(File file) {
        if (file != null) {
            if (selectedFiles.contains(file)) {
                selectedFiles.remove(file);
            } else {
                selectedFiles.add(file);
            }
        }
    }

    @Override
    public void setFileLimit(FileLimitInfo fileLimit) {
        this.fileLimit = fileLimit;
    }

    @Override
    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    @Override
    public List<UploadInfo> uploadFile(final IUiListener uiListener) {
        // A configured upload URL sends everything through the tagged overload, which repeats this
        // logic and passes the URL as the tag.
        if (!StringUtils.isEmpty(uploadUrl)) {
            return uploadFile(uiListener, uploadUrl);
        }
        final List<UploadInfo> successList = new ArrayList<>();
        final List<String> failList = new ArrayList<>();
        // Fixed before the loop, so the completion check compares against the count at the start
        // even after the callbacks clear selectedFiles.
        final int total = selectedFiles.size();
        for (int index = 0; index < total; index++) {
            // Stops early when selectedFiles has been emptied while the loop was still running.
            if (selectedFiles.size() == 0){
                break;
            }
            // Copied into a final local so the anonymous callback can log which position it
            // belongs to.
            final int currentIndex = index;
            File file = selectedFiles.get(index);

            // The configured maximum image side is read again for each file. A missing, empty or
            // non-positive value leaves files unscaled. A non-numeric value makes Integer.valueOf
            // throw NumberFormatException.
            String imageSizeStr = SingletonFactory.getInstance(AppConfigUtil.class).getValue(AppConfigurator.maischool_upload_image_size);
            if (imageSizeStr != null && !imageSizeStr.isEmpty() && Integer.valueOf(imageSizeStr) > 0) {
                file = scaleImageForUpload(Integer.valueOf(imageSizeStr), file);
            }
            // The size and extension come from the file actually sent, so a downscaled image
            // reports the size of its scaled copy. The format is the text after the last dot. With
            // no dot, lastIndexOf returns -1, so substring(0) returns the whole path.
            final long fileSize = file.length();
            String filePath = file.getAbsolutePath();
            final String fileFormat = filePath.substring(filePath.lastIndexOf(".") + 1);
            ALog.i("【上传文件】 fileFormat：" + fileFormat + "，fileSize：" + fileSize + "，本地文件路径：" + filePath, false);
            AischoolHttpUtil.upload(file, new IHttpUploadCallable() {

                @Override
                public void onSuccess(UploadInfo uploaf) {
                    ALog.i("【上传成功】 总数：" + total + "，当前：" + currentIndex + "，服务器文件路径：" + uploaf.getRemoteURL(), false);
                    // A null UploadInfo is not added to successList, so it does not advance the
                    // completion count.
                    if (uploaf != null) {
                        uploaf.setSize(String.valueOf(fileSize));
                        uploaf.setFormat(fileFormat);
                        successList.add(uploaf);
                    }
                    // Without uploadSuccessListener this branch never runs, so uploadFinish is not
                    // called and the selection is not cleared.
                    if (uploadSuccessListener != null && (failList.size() + successList.size() == total)) {

                        if (uiListener != null) {
                            uiListener.uploadFinish();
                        }
                        ALog.i("【全部文件上传成功】", false);
                        uploadSuccessListener.onSuccess(successList);
                        selectedFiles.clear();

                    }
                }

                @Override
                public void onFailed(int errorCode, String msg, String filePath) {
                    // Failures are counted by path. Because onSuccess makes the same completion
                    // check, either callback can be the one that finishes the batch.
                    failList.add(filePath);
                    ALog.i("【文件上传失败】 errorCode = " + errorCode + ", msg = " + msg + ", filePath = " + filePath, false);
                    if (uploadSuccessListener != null && (failList.size() + successList.size() == total)) {

                        if (uiListener != null) {
                            uiListener.uploadFinish();
                        }
                        // The listener receives only the successes, through onSuccess, even when
                        // some uploads failed. The failed paths stay in failList and are not
                        // passed on.
                        uploadSuccessListener.onSuccess(successList);
                        selectedFiles.clear();
                    }
                }
            });


        }
        return successList;
    }


    /**
     * 扫描图片
     */
    private void scanImages(Uri uri) {
        // Builds one ImageFolder per directory holding a JPEG or PNG known to MediaStore. Each
        // folder's file list comes from a disk listing of that directory, not from the query. Rows
        // are ordered by modification date, and later rows for a directory already seen are
        // skipped, so the first row seen for each directory becomes its cover path.
        ContentResolver mContentResolver = context.getContentResolver();
        String[] projection = null;
        // 查询
        Cursor cursor = mContentResolver.query(uri, projection, MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/jpg"}, MediaStore.Images.Media.DATE_MODIFIED);
        String firstImage = null;

        while (cursor.moveToNext()) {
            // 获取图片的路径
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

            if (firstImage == null)
                firstImage = path;
            // 获取该图片的父路径名
            File parentFile = new File(path).getParentFile();
            // A row whose parent directory no longer exists is skipped, and that directory is not
            // marked as scanned.
            if (parentFile == null || !parentFile.exists())
                continue;
            String dirPath = parentFile.getAbsolutePath();
            //利用一个HashSet防止多次扫描同一个文件夹
            if (scannedDirs.contains(dirPath)) {
                continue;
            } else {
                scannedDirs.add(dirPath);
            }
            // 初始化imageFloder
            ImageFolder imageFolder = new ImageFolder();
            imageFolder.setDir(dirPath);
            imageFolder.setFirstImagePath(path);

            // listFiles returns null when the directory can't be read. Such a directory is skipped
            // but stays in scannedDirs, so later rows from it are skipped too.
            if (parentFile.listFiles() == null)
                continue;
            List<File> files = Arrays.asList(parentFile.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    // 过滤所有以.jpg,.JPG,.png,.jpeg结尾的文件
                    if (filename.endsWith(".jpg") || filename.endsWith(".JPG") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
                        return true;
                    return false;
                }
            }));

            int fileSize = files.size();
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before
            // the camera entry can be inserted.
            List<File> fileList = new ArrayList<File>(files);
            // The camera directory gets a camera File at index 0 and is flagged as the default
            // directory. Its count still covers only real images: 12 photos give a count of 12 but
            // 13 list entries.
            final String cameraPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
            if (cameraPath.equals(imageFolder.getDir())) {
                File cameraFile = new File(FileConstant.CAMERA_FILE_PATH);
                fileList.add(0, cameraFile);

                imageFolder.setDefaultDir(true);
            }

            totalFileCount += fileSize;
            imageFolder.setFileType(FileType.image.getValue());
            imageFolder.setCount(fileSize);
            imageFolder.setChildFileList(fileList);
            imageFolders.add(imageFolder);
            if (fileSize > maxFolderFileCount) {
                maxFolderFileCount = fileSize;
            }
        }
        cursor.close();
    }

    /**
     * 扫描音频
     */
    private void scanAudio(Uri uri) {
        // Collects every audio/mpeg row that ends in .mp3 into one music entry titled by
        // R.string.all_music, rather than one entry per directory. Each File is rebuilt from the
        // parent directory of the path plus the display name column.
        ContentResolver mContentResolver = context.getContentResolver();
        // 查询
        Cursor cursor = mContentResolver.query(uri, null, MediaStore.Audio.Media.MIME_TYPE + "=?",
                new String[]{"audio/mpeg"}, MediaStore.Audio.Media.DATE_MODIFIED);

        int totalCount = 0;
        List<File> fileList = new ArrayList<File>();

        // Created before the loop so the same object serves as the probe for indexOf and, when
        // nothing equal is found, becomes the new entry.
        ImageFolder imageFolder = new ImageFolder();

        while (cursor.moveToNext()) {

            // 获取文件的路径
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            // A row whose path doesn't end in ".mp3" is skipped; later rows are still read.
            if (!path.endsWith(".mp3")) {
                continue;
            }
            totalCount++;
            String fileDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

            // Example: the path /sdcard/Music/a.mp3 gives the parent /sdcard/Music.
            String parentDirPath = path.substring(0, path.lastIndexOf("/"));
            File file = new File(parentDirPath, fileDisplayName);

            fileList.add(file);

        }
        cursor.close();
        // When no row qualified, nothing is added, so an empty query leaves no music entry.
        if (totalCount > 0) {
            imageFolder.setDir(context.getResources().getString(R.string.all_music));
            // indexOf compares with ImageFolder.equals, and this probe has only its dir set. When
            // it finds an equal entry, for example one made by the internal query, this query's
            // files and count are appended to that entry instead of adding a second one.
            int index = imageFolders.indexOf(imageFolder);

            if (index != -1) {
                ImageFolder itemImageFolder = imageFolders.get(index);
                itemImageFolder.setCount(itemImageFolder.getCount() + totalCount);


                List<File> itemFileList = itemImageFolder.getChildFileList();

                itemFileList.addAll(fileList);
                itemImageFolder.setChildFileList(itemFileList);
                itemImageFolder.setDir(context.getResources().getString(R.string.all_music));


                imageFolders.set(index, itemImageFolder);
            } else {
                // A new entry is typed as music. The merge branch keeps whatever type the found
                // entry already had.
                imageFolder.setFileType(FileType.music.getValue());
                imageFolder.setCount(totalCount);
                imageFolder.setChildFileList(fileList);
                imageFolder.setDir(context.getResources().getString(R.string.all_music));

                imageFolders.add(imageFolder);

            }

        }
    }

    /**
     * Follows the same pattern as scanAudio, but for video/mp4 rows, producing one entry titled by
     * R.string.all_video. Unlike the audio probe, the file type is set before indexOf, so both
     * type and dir are on the probe when it is compared. Rows with an empty display name or parent
     * path are skipped and not counted.
     */
    private void scanVideo(Uri uri) {
        ContentResolver mContentResolver = context.getContentResolver();
        // 查询
        Cursor cursor = mContentResolver.query(uri, null, MediaStore.Audio.Media.MIME_TYPE + "=?",
                new String[]{"video/mp4"}, MediaStore.Audio.Media.DATE_MODIFIED);

        int totalCount = 0;
        List<File> fileList = new ArrayList<File>();

        ImageFolder imageFolder = new ImageFolder();

        while (cursor.moveToNext()) {

            // 获取文件的路径
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

            String fileDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

            String parentDirPath = path.substring(0, path.lastIndexOf("/"));
            if (StringUtils.isEmpty(fileDisplayName) || StringUtils.isEmpty(parentDirPath))
                continue;
            File file = new File(parentDirPath, fileDisplayName);

            fileList.add(file);
            totalCount++;
        }
        cursor.close();

        if (totalCount > 0) {
            imageFolder.setFileType(FileType.video.getValue());
            imageFolder.setDir(context.getResources().getString(R.string.all_video));
            int index = imageFolders.indexOf(imageFolder);

            if (index != -1) {
                ImageFolder itemImageFolder = imageFolders.get(index);
                itemImageFolder.setCount(itemImageFolder.getCount() + totalCount);

                List<File> itemFileList = itemImageFolder.getChildFileList();

                itemFileList.addAll(fileList);
                itemImageFolder.setChildFileList(itemFileList);
                itemImageFolder.setDir(context.getResources().getString(R.string.all_video));

                imageFolders.set(index, itemImageFolder);
            } else {
                imageFolder.setCount(totalCount);
                imageFolder.setChildFileList(fileList);
                imageFolder.setDir(context.getResources().getString(R.string.all_video));
                imageFolders.add(imageFolder);

            }

        }
    }

    /**
     * Uses the same counting scheme as uploadFile(IUiListener), but passes tag to
     * AischoolHttpUtil.upload and logs with an extra tag string. The list it returns is the same
     * object later handed to onSuccess.
     */
    @Override
    public List<UploadInfo> uploadFile(final IUiListener uiListener, final String tag) {
        final List<UploadInfo> successList = new ArrayList<>();
        final List<String> failList = new ArrayList<>();
        // Fixed at the start, so clearing the selection inside a callback does not change the
        // target that the completion check compares against.
        final int total = selectedFiles.size();
        for (int index = 0; index < total; index++) {
            if (selectedFiles.size() == 0){
                break;
            }
            final int currentIndex = index;
            File file = selectedFiles.get(index);
            String imageSizeStr = SingletonFactory.getInstance(AppConfigUtil.class).getValue(AppConfigurator.maischool_upload_image_size);
            if (imageSizeStr != null && !imageSizeStr.isEmpty() && Integer.valueOf(imageSizeStr) > 0) {
                file = scaleImageForUpload(Integer.valueOf(imageSizeStr), file);
            }
            final long fileSize = file.length();
            String filePath = file.getAbsolutePath();
            final String fileFormat = filePath.substring(filePath.lastIndexOf(".") + 1);
            ALog.i("pgq", "【上传文件】 fileFormat：" + fileFormat + "，fileSize：" + fileSize + "，本地文件路径：" + filePath, false);
            AischoolHttpUtil.upload(tag, file, new IHttpUploadCallable() {

                @Override
                public void onSuccess(UploadInfo uploaf) {
                    ALog.i("pgq", "【上传成功】 总数：" + total + "，当前：" + currentIndex + "，服务器文件路径：" + uploaf.getRemoteURL(), false);
                    if (uploaf != null) {
                        uploaf.setSize(String.valueOf(fileSize));
                        uploaf.setFormat(fileFormat);
                        successList.add(uploaf);
                    }
                    // Reached once per batch: only the callback whose arrival makes failures plus
                    // successes equal total passes this check.
                    if (uploadSuccessListener != null && (failList.size() + successList.size() == total)) {

                        if (uiListener != null) {
                            uiListener.uploadFinish();
                        }
                        ALog.i("pgq", "【全部文件上传成功】", false);
                        uploadSuccessListener.onSuccess(successList);
                        selectedFiles.clear();

                    }
                }

                @Override
                public void onFailed(int errorCode, String msg, String filePath) {
                    failList.add(filePath);
                    ALog.i("pgq", "【文件上传失败】 errorCode = " + errorCode + ", msg = " + msg + ", filePath = " + filePath, false);
                    if (uploadSuccessListener != null && (failList.size() + successList.size() == total)) {

                        if (uiListener != null) {
                            uiListener.uploadFinish();
                        }
                        uploadSuccessListener.onSuccess(successList);
                        selectedFiles.clear();
                    }
                }
            });


        }
        return successList;
    }

    /**
     * Returns either the original file or a JPEG copy, never both. A name that isn't a JPEG or
     * PNG, an image already within the limit, or a failed write all return the original.
     */
    private File scaleImageForUpload(int maxSideSize, File file) {
        if (file == null)
            return file;
        String name = file.getName();
        if (!name.endsWith(".jpg") && !name.endsWith(".JPG") && !name.endsWith(".png") && !name.endsWith(".jpeg"))
            return file;
        // Index 0 is used as the width and index 1 as the height, as the branches below show.
        float[] wh = BitmapUtil.getBitmapSize(file.getAbsolutePath());
        float width = 0;
        float height = 0;
        // Scales only when the longer side exceeds the limit, keeping the aspect ratio. A
        // 4000x3000 image with limit 1280 becomes 1280 x (1280 / 4000 * 3000) = 1280x960. Square
        // images take the first branch.
        if (wh[0] >= wh[1] && wh[0] > maxSideSize) {
            width = maxSideSize;
            height = width / wh[0] * wh[1];
        } else if (wh[1] > wh[0] && wh[1] > maxSideSize) {
            height = maxSideSize;
            width = height / wh[1] * wh[0];
        }
        // Both values stay 0 when neither branch matched, meaning the longer side is already
        // within the limit.
        if (width == 0 || height == 0)
            return file;

        // The cast truncates toward zero: a computed height of 959.9 becomes 959.
        int output_width = (int) width;
        int output_height = (int) height;
        Bitmap bitmap = BitmapUtil.decodeBitmapOption(file.getPath(), output_width, output_height);


        // The copy keeps the original name inside the directory that scanFile empties. It is
        // always written as JPEG at quality 50, whatever the source extension.
        File scaledFile = new File(InternalStorageFileDirectory.image.getValue() + name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(scaledFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap is recycled once written, because only the file is returned.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return scaledFile;
    }

    /**
     * Parses a comma-separated list of ext:size pairs. For example, "jpg:5,mp4:50" maps jpg to 5
     * and mp4 to 50. Entries without a colon are skipped, parts after the second colon-separated
     * value are ignored, and a repeated extension keeps its last value. Sizes are not checked
     * here; a non-numeric size throws later inside CheckFileMaxSize.
     */
    private void loadMaxSizeConfig() {
        String value = SingletonFactory.getInstance(AppConfigUtil.class).getValue(AppConfigurator.file_maxlength);
        String[] extList = value.split(",");
        for (int i = 0; i < extList.length; i++) {
            String ext = extList[i];
            if (ext == null) break;
            String[] extensionName = ext.split(":");
            if (extensionName == null || extensionName.length <= 1) {
                continue;

            }
            maxSizeByExtension.put(extensionName[0], extensionName[1]);
        }
    }
}
