/*
 * Compares the SHA-1 fingerprint of the app's first signing certificate with an expected string
 * given at construction. The fingerprint is built as uppercase hex pairs joined by colons. check
 * trims the expected value and compares it ignoring case.
 */
package cn.com.obretec.xiaobilin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 校验应用签名证书的 SHA1 指纹是否与给定指纹（如 "71:4B:..."）一致。
 */
public class SignCheck {

    private final Context context;
    private final String realCer;

    public SignCheck(Context context, String realCer) {
        this.context = context;
        this.realCer = realCer;
    }

    /**
     * 取不到签名或指纹不一致时返回 false
     */
    public boolean check() {
        String cer = getCertificateSHA1Fingerprint();
        // A missing value on either side means failure, so an unreadable signature never passes.
        if (cer == null || realCer == null) {
            return false;
        }
        return realCer.trim().equalsIgnoreCase(cer);
    }

    private String getCertificateSHA1Fingerprint() {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed. Each digest byte is masked to 0..255 and printed
            // as two uppercase hex digits, so byte -1 becomes FF and 10 becomes 0A, giving 20
            // pairs for SHA-1.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
