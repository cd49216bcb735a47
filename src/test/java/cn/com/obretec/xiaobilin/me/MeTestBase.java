package cn.com.obretec.xiaobilin.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import backend.MeApi;
import cn.com.obretec.xiaobilin.account.AccountTestBase;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The "me" tab's tests: the server's "me" data, plain requests and a picked photo. */
public abstract class MeTestBase extends AccountTestBase {

    protected MeApi me() {
        return MeApi.of(store);
    }

    /** A request to the stand-in server, as another user's app would send it; the reply's body. */
    protected String get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(base + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The user picks a photo in the system picker the screen opened for this request code. */
    protected File pickPhoto(Activity activity, int requestCode) throws Exception {
        File photo = new File(app.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        Intent picked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        return photo;
    }
}
