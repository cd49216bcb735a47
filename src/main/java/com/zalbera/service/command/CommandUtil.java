package com.zalbera.service.command;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.zalbera.service.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommandUtil {

    private static final String TAG = "CommandUtil";

    /** Runs a shell command and waits for it; failures are logged. */
    public static void command(String command) {
        try {
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            try (InputStream in = process.getInputStream();
                 InputStream err = process.getErrorStream();
                 OutputStream out = process.getOutputStream()) {
                byte[] buffer = new byte[4096];
                while (in.read(buffer) != -1) {
                    // discard output so the child never blocks on a full pipe
                }
                process.waitFor();
            }
        } catch (IOException e) {
            Logger.w(TAG, "command failed: " + command, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The CPU family: "arm", "x86", or the ABI name as it is for others. */
    public static String getOSABI() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if (abi.startsWith("arm")) {
            return "arm";
        }
        if (abi.startsWith("x86")) {
            return "x86";
        }
        return abi;
    }

    /** The device's serial as far as an app may read it: its ANDROID_ID. */
    public static String getOSSERIAL(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
