/*
 * Locates storage volumes from environment variables and answers path and capacity questions about
 * them. getVolumePaths reads variables whose names contain EXTERNAL_STORAGE or SECONDARY_STORAGE
 * and caches their colon-separated paths. getStoragePathList keeps only those under which a probe
 * directory exists or can be created, adding a trailing slash. The internal root comes straight
 * from the EXTERNAL_STORAGE variable, and the external root is the first listed volume that
 * differs from it. Methods that resolve the external root may therefore create probe directories
 * on disk. Path conversion and classification are prefix tests against these two roots, and sizes
 * come from StatFs.
 */
package com.zalbera.service.sdcardspace.service;

import android.os.StatFs;

import com.zalbera.service.log.Logger;
import com.zalbera.service.sdcardspace.interfaces.IStorageService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorageServiceImpl implements IStorageService {
    
    /**
     * The internal storage root is read from the environment variable with exactly this name.
     */
    private static final String            INTERNAL_STORAGE_KEY = "EXTERNAL_STORAGE";
    
    private static final String            EXTERNAL_STORAGE_KEY = "SECONDARY_STORAGE";
    
    private static final String            TAG                  = StorageServiceImpl.class.getSimpleName();
    
    private final Map<String, String>      envMap;
    
    private final List<String>             sdcardPathList;
    
    /**
     * Probe directory made beneath each volume path; a volume is listed only if this already
     * exists or mkdirs succeeds.
     */
    private static final String            CHECK_STORAGE_PATH   = "/aischool/check_storage";
    
    public StorageServiceImpl() {
        this.envMap = System.getenv();
        // Synchronized list that caches the volume paths after the first scan that finds any.
        this.sdcardPathList = Collections.synchronizedList(new ArrayList<String>());
        Logger.i(TAG, " envMap = " + this.envMap, true);
    }
    
    /**
     * Returns true for an existing path; otherwise it creates the path and its parents and returns
     * whether that succeeded, so calling it has a side effect on disk.
     */
    private boolean checkMountPath(String dir) {
        Logger.i(TAG, "checkMountPath = " + dir, true);
        
        File file = new File(dir);
        if (file.exists()) {
            return true;
        }
        
        boolean mounted = file.mkdirs();
        
        Logger.i(TAG, "checkMountPath-->dir=" + dir + " ;ret = " + mounted,
                true);
        
        return mounted;
    }
    
    private long getAvaliableBSpaceSize(String path) {
        
        if (path != null) {
            StatFs stat = new StatFs(path);
            
            // Both values are held as long before multiplying, so the product does not overflow
            // int; e.g. 4096-byte blocks × 1,000,000 available blocks = 4,096,000,000 bytes.
            long blockSize = stat.getBlockSize();
            
            long blockCount = stat.getAvailableBlocks();
            
            long size = blockCount * blockSize;
            
            return size;
        }
        
        // A null path, as when no external volume is found, yields -1.
        return -1;
    }
    
    /**
     * 获取外置存储器 SD卡 配置的挂载路径 <br>
     * 注意：当SD不可挂载时此方法可能创建挂载路径
     * 
     * @return 外置存储路径，不存在时返回null
     */
    private String getExternalStorageMountPath() {
        List<String> pathLst = getStoragePathList();
        String storagePath = null;
        for (String path : pathLst) {
            
            Logger.i(TAG, "getExternalStorageMountPath storagePath= " + path,
                    true);
            
            // Both sides end in "/", because list entries are normalised and
            // getInternalStoragePath appends one, so equal roots compare equal.
            if (!path.equals(getInternalStoragePath())) {
                
                storagePath = path;
                
                Logger.i(TAG,
                        "getExternalStorageMountPath getInternalStoragePath= "
                                + getInternalStoragePath(), true);
                
                break;
            }
        }
        
        return storagePath;
    }
    
    private List<String> getVolumePaths() {
        
        // Fast path: once the cache is filled, the cached list itself is returned.
        synchronized (sdcardPathList) {
            if (!sdcardPathList.isEmpty()) {
                return sdcardPathList;
            }
        }
        
        Set<String> keySets = envMap.keySet();
        
        Logger.i(TAG, "getVolumePaths envMap=" + envMap, true);
        
        synchronized (sdcardPathList) {
            // Checked again under the lock so two threads that both saw an empty list do not add
            // the paths twice; if no variable matches, the list stays empty and the scan repeats
            // on every call.
            if (!sdcardPathList.isEmpty()) {
                return sdcardPathList;
            }
            for (Iterator<String> iterator = keySets.iterator(); iterator
                    .hasNext();) {
                String eachStoragePath = (String) iterator.next();
                
                // 如果eachStoragePath包含内置或者外置存储的key
                if (eachStoragePath.contains(INTERNAL_STORAGE_KEY)
                        || eachStoragePath.contains(EXTERNAL_STORAGE_KEY)) {
                    // 截取取上面判断获得的内置或者外置存储的key，获得对应的路径
                    String volumePaths = envMap.get(eachStoragePath);
                    
                    // 如果路径取到不为空，将该路径加入到SD卡路径信息列表中
                    if (volumePaths != null) {
                        // A value such as "/mnt/a:/mnt/b" yields two entries, in the order given.
                        String[] subPaths = volumePaths.split(":");
                        
                        if (subPaths != null && subPaths.length > 0) {
                            sdcardPathList.addAll(Arrays.asList(subPaths));
                        }
                    }
                }
            }
        }
        
        Logger.i(TAG, "sdcardPathList = " + sdcardPathList, true);
        
        return sdcardPathList;
    }
    
    @Override
    public String changeExternalPathToInternalPath(String path) {
        
        if (path == null) {
            Logger.w(TAG, " path is null,not allow to change.");
            return null;
        }
        
        String externalStoragePath = getExternalStoragePath();
        String internalStoragePath = getInternalStoragePath();
        
        // With no external volume found there is nothing to map between, so null is returned.
        if (externalStoragePath == null || internalStoragePath == null) {
            return null;
        }
        
        // indexOf == 0 is a prefix test; a path already under the internal root is returned as is.
        if (0 == path.indexOf(internalStoragePath)) {
            return path;
        }
        
        if (0 == path.indexOf(externalStoragePath)) {
            // Example: with external "/mnt/b/" and internal "/mnt/a/", the path "/mnt/b/x.txt"
            // becomes "/mnt/a/x.txt".
            return new StringBuilder(internalStoragePath).append(
                    path.substring(externalStoragePath.length())).toString();
        }
        
        Logger.w(TAG, " path is not external path.");
        return null;
    }
    
    @Override
    public String changeInternalPathToExternalPath(String path) {
        
        if (path == null) {
            Logger.w(TAG, " path is null,not allow to change.");
            return null;
        }
        
        String externalStoragePath = getExternalStoragePath();
        String internalStoragePath = getInternalStoragePath();
        
        if (externalStoragePath == null || internalStoragePath == null) {
            return null;
        }
        
        if (0 == path.indexOf(externalStoragePath)) {
            return path;
        }
        
        // Reverse of the other mapping: the internal prefix is replaced by the external one.
        if (0 == path.indexOf(internalStoragePath)) {
            return new StringBuilder(externalStoragePath).append(
                    path.substring(internalStoragePath.length())).toString();
        }
        
        Logger.w(TAG, " path is not external path.");
        return null;
    }
    
    /*
     * 判断外存空间是否足够，如果足够则返回true，否则false
     */
    @Override
    public boolean checkExternalCapacityEnough(long size) {
        
        long eternalAvaliableBSpaceSize = getExternalAvaliableBSpaceSize();
        
        long s = eternalAvaliableBSpaceSize - size;
        
        // The test is strictly greater, so asking for exactly the free space returns false; with
        // no external volume the -1 size makes every non-negative request fail.
        return s > 0;
    }
    
    @Override
    public boolean checkExternalStorageExisted() {
        
        boolean existed = false;
        
        String internalStoragePath = getInternalStoragePath();
        
        List<String> pathLst = getStoragePathList();
        
        // Any mounted volume other than the internal root counts; getStoragePathList may create
        // probe directories while this check runs.
        for (String path : pathLst) {
            if (!path.equals(internalStoragePath)) {
                existed = true;
                break;
            }
        }
        
        return existed;
    }
    
    @Override
    public boolean checkInternalCapacityEnough(long size) {
        
        long internalAvaliableBSpaceSize = getAvaliableBSpaceSize(getInternalStoragePath());
        
        long s = internalAvaliableBSpaceSize - size;
        
        return s > 0;
        
    }
    
    @Override
    public long getExternalAvaliableBSpaceSize() {
        // Returns -1 when no external volume is found, through the null-path case of
        // getAvaliableBSpaceSize.
        return getAvaliableBSpaceSize(getExternalStorageMountPath());
    }
    
    @Override
    public String getExternalStoragePath() {
        
        return getExternalStorageMountPath();
    }
    
    @Override
    public long getExternalTotalSpaceSize() {
        
        String path = getExternalStorageMountPath();
        
        Logger.i(TAG, "getExternalTotalSpaceSize path= " + path, true);
        
        if (path == null) {
            return -1;
        }
        
        StatFs stat = new StatFs(path);
        
        long blockSize = stat.getBlockSize();
        
        long blockCount = stat.getBlockCount();
        
        // Total capacity is all blocks times block size, computed as long.
        long size = blockSize * blockCount;
        
        return size;
    }
    
    @Override
    public String getInternalStoragePath() {
        
        String externalStorage = envMap.get(INTERNAL_STORAGE_KEY);
        
        // A trailing "/" is appended, e.g. "/mnt/a" becomes "/mnt/a/", matching the normalised
        // list entries; String.valueOf turns an unset variable into the text "null".
        return new StringBuilder(String.valueOf(externalStorage)).append("/").toString();
    }
    
    @Override
    public String getRootPath(String path) {
        
        if (path == null) {
            Logger.w(TAG, " path is null.");
            return null;
        }
        
        String externalStoragePath = getExternalStoragePath();
        
        // The external root is tested before the internal one, so it wins if one root were a
        // prefix of the other.
        if (externalStoragePath != null
                && 0 == path.indexOf(externalStoragePath)) {
            return externalStoragePath;
        }
        
        String internalStoragePath = getInternalStoragePath();
        if (internalStoragePath != null
                && 0 == path.indexOf(internalStoragePath)) {
            return internalStoragePath;
        }
        
        return null;
    }
    
    @Override
    public List<String> getStoragePathList() {
        
        // Built fresh on each call, so every call probes every cached volume path again.
        List<String> sPathLst = new ArrayList<String>();
        
        List<String> volumePaths = getVolumePaths();
        
        for (String s : volumePaths) {
            
            String storagePath = s;
            
            if (!storagePath.endsWith("/")) {
                storagePath = new StringBuilder(storagePath).append("/")
                        .toString();
            }
            
            // The leading "/" of the child is joined onto the parent, e.g. "/mnt/a/" gives
            // "/mnt/a/aischool/check_storage".
            File file = new File(storagePath, StorageServiceImpl.CHECK_STORAGE_PATH);
            
            String filePath = file.getPath();
            
            boolean mounted = checkMountPath(filePath);
            
            if (mounted) {
                Logger.i(TAG, "getStoragePathList storagePath= " + storagePath
                        + ";mounted=" + mounted, true);
                sPathLst.add(storagePath);
            }
        }
        
        return sPathLst;
    }
    
    @Override
    public StorageType getStorageType(String path) {
        
        if (path == null) {
            Logger.w(TAG, " path is null.");
            return StorageType.unkown;
        }
        
        String externalStoragePath = getExternalStoragePath();
        
        // Same order as getRootPath: external root first, then internal.
        if (externalStoragePath != null
                && 0 == path.indexOf(externalStoragePath)) {
            return StorageType.enternalStorage;
        }
        
        String internalStoragePath = getInternalStoragePath();
        if (internalStoragePath != null
                && 0 == path.indexOf(internalStoragePath)) {
            return StorageType.internalStorage;
        }
        
        return StorageType.unkown;
    }
    
    @Override
    public long getTotalSpaceSize(String path) {
        
        Logger.i(TAG, "getTotalSpaceSize = " + path, true);
        
        // checkMountPath creates the path as a directory if it does not exist; -1 is returned only
        // when it neither exists nor can be created.
        if (checkMountPath(path)) {
            StatFs stat = new StatFs(path);
            
            long blockSize = stat.getBlockSize();
            
            long blockCount = stat.getBlockCount();
            
            long size = blockSize * blockCount;
            
            return size;
        } else {
            return -1;
        }
    }
    
}
