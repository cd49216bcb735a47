/*
 * Close helper for finally blocks, where a failing close must not hide the real exception.
 */
package com.zalbera.service.utils.common.io;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /** Closes and ignores null and failures. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
