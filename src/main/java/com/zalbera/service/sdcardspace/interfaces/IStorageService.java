/*
 * Storage queries. It converts paths between external and internal storage and checks whether a
 * size fits. It reports free and total space, root paths and the list of storage paths, and
 * classifies a path by StorageType.
 */
package com.zalbera.service.sdcardspace.interfaces;

import java.util.List;

public interface IStorageService {

    String changeExternalPathToInternalPath(String path);

    String changeInternalPathToExternalPath(String path);

    boolean checkExternalCapacityEnough(long size);

    boolean checkExternalStorageExisted();

    boolean checkInternalCapacityEnough(long size);

    long getExternalAvaliableBSpaceSize();

    String getExternalStoragePath();

    long getExternalTotalSpaceSize();

    String getInternalStoragePath();

    String getRootPath(String path);

    List<String> getStoragePathList();

    StorageType getStorageType(String path);

    long getTotalSpaceSize(String path);

    enum StorageType {
        unkown, enternalStorage, internalStorage
    }
}

