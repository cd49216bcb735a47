/*
 * Opens and reads files. openInputStream refuses directories with an IOException. readFileToString
 * copies the stream in 4096-byte chunks into memory and decodes the result as UTF-8. The stream is
 * closed whether or not reading fails.
 */
package com.zalbera.service.utils.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static FileInputStream openInputStream(File file) throws IOException {
        // Checked first so a directory gets a clear message; a missing file still fails inside
        // FileInputStream.
        if (file.isDirectory()) {
            throw new IOException("File '" + file + "' exists but is a directory");
        }
        return new FileInputStream(file);
    }

    /** The whole file as UTF-8 text. */
    public static String readFileToString(File file) throws IOException {
        InputStream in = openInputStream(file);
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
