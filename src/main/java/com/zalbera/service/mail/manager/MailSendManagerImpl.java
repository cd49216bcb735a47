package com.zalbera.service.mail.manager;

import android.content.Context;

import com.zalbera.service.log.Logger;

/**
 * Crash reports by mail. No mail server is reachable from here, so the report is written to the
 * log instead of being sent.
 */
public class MailSendManagerImpl {

    private static final String TAG = "MailSendManagerImpl";

    public void sendToMail(Context context, String subject, String content) {
        Logger.e(TAG, "mail not sent (no mail server): " + subject + "\n" + content);
    }
}
