/*
 * Sends an existing local file to the system print service as a document. A PrintDocumentAdapter
 * reports a layout named after the file and, when asked to write, copies the file's bytes
 * unchanged into the print framework's descriptor. print checks the path, the file and the service
 * first and returns false on any of those; otherwise it returns whether a PrintJob came back.
 */
package cn.com.obretec.xiaobilin.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用系统打印服务打印本地 PDF 文件
 */
public class PrintUtils {

    /**
     * 文件存在且打印任务已提交时返回 true
     */
    public static boolean print(Context context, final String filePath) {
        // A null path, a missing file or no print service each return false before anything is
        // queued.
        if (filePath == null) {
            return false;
        }
        final File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        if (printManager == null) {
            return false;
        }
        // The framework calls onLayout before onWrite; both use the captured file.
        PrintDocumentAdapter adapter = new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                // A cancelled layout is reported through onLayoutCancelled, and no document info
                // is produced.
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                // No page count is given. The second argument, true, reports that the content
                // changed.
                PrintDocumentInfo info = new PrintDocumentInfo.Builder(file.getName())
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .build();
                callback.onLayoutFinished(info, true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal, WriteResultCallback callback) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new FileInputStream(file);
                    out = new FileOutputStream(destination.getFileDescriptor());
                    // Copies in 8 KB chunks. read returns -1 at the end, and the loop also stops
                    // on 0.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    // Reports all pages as written whatever range was requested, since the file is
                    // passed through whole.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (Exception e) {
                    // Any exception, including a missing file or a broken descriptor, ends the job
                    // with the exception's message as the failure reason.
                    callback.onWriteFailed(e.getMessage());
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        };
        // The job is named after the file, and null attributes leave the print dialog's defaults
        // in place.
        PrintJob job = printManager.print(file.getName(), adapter, null);
        return job != null;
    }
}
