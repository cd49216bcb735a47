// Stand-in for MobPush (com.mob.pushsdk), a push service that can't be had here. Nothing registers with a
// server, so the registration id is null and no message arrives by itself; the receivers are kept, and a test
// can deliver a message to them (getPushReceivers).
package com.mob.pushsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class MobPush {

    private static final List<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();
    private static String alias;
    private static final Set<String> tags = new CopyOnWriteArraySet<>();
    private static int notifyIcon;

    public static void addPushReceiver(MobPushReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /** The receivers added so far (for a test to deliver a message). */
    public static List<MobPushReceiver> getPushReceivers() {
        return new ArrayList<>(receivers);
    }

    /** No push registration here: the callback gets null, on the main thread. */
    public static void getRegistrationId(final MobPushCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(null);
            }
        });
    }

    public static void setAlias(String alias) {
        MobPush.alias = alias;
    }

    public static void addTags(String[] tags) {
        Collections.addAll(MobPush.tags, tags);
    }

    public static void setNotifyIcon(int resId) {
        notifyIcon = resId;
    }
}
