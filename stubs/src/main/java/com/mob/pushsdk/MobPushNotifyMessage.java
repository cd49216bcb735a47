// Stand-in for MobPush (com.mob.pushsdk), a push service that can't be had here: a notification message (a test
// builds one to deliver it to the receivers).
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushNotifyMessage {

    private final String title;
    private final String content;
    private final HashMap<String, String> extrasMap;

    public MobPushNotifyMessage(String title, String content, HashMap<String, String> extrasMap) {
        this.title = title;
        this.content = content;
        this.extrasMap = extrasMap != null ? extrasMap : new HashMap<String, String>();
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }
}
