/*
 * Delegates to IOUtils.closeQuietly, so it behaves exactly the same.
 */
package com.zalbera.service.utils.common.io;

import java.io.Closeable;

public class TWIOUtil {

    public static void closeQuietly(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }
}
