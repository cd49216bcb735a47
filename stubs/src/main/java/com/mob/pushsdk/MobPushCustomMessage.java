// Stand-in for MobPush (com.mob.pushsdk), a push service that can't be had here: a custom (silent) message.
package com.mob.pushsdk;

public class MobPushCustomMessage {
}
