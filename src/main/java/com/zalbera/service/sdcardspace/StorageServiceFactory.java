/*
 * Hands out the storage service as the StorageServiceImpl instance kept by SingletonFactory, so
 * every caller gets that same object.
 */
package com.zalbera.service.sdcardspace;

import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.sdcardspace.interfaces.IStorageService;
import com.zalbera.service.sdcardspace.service.StorageServiceImpl;

public class StorageServiceFactory {

    public static IStorageService getStorageService() {
        return SingletonFactory.getInstance(StorageServiceImpl.class);
    }
}
