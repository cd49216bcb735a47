package androidx.exifinterface.media;

import java.io.IOException;

/**
 * Stand-in for androidx.exifinterface's ExifInterface (not served by the registries here), with the two members
 * subsampling-scale-image-view calls; the work is done by the platform's android.media.ExifInterface.
 */
public class ExifInterface {

    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
