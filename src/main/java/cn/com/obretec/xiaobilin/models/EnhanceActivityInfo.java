/*
 * Pairs an activity with a lifecycle status that can change. Its equality and hashing depend only
 * on the activity's identity, so an entry can be found or removed in a set without knowing its
 * current status.
 */
package cn.com.obretec.xiaobilin.models;

import android.app.Activity;

public class EnhanceActivityInfo {
    private Activity activity;
    private ActivityStatusEnum status;

    public EnhanceActivityInfo(Activity activity, ActivityStatusEnum status) {
        this.activity = activity;
        this.status = status;
    }

    public Activity getActivity() {
        return activity;
    }

    public ActivityStatusEnum getStatus() {
        return status;
    }

    /**
     * Status is not part of equals or hashCode, so updating it leaves the entry in its hash
     * bucket.
     */
    public void setStatus(ActivityStatusEnum status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        // Entries are looked up by their activity only, whatever their status.
        return o instanceof EnhanceActivityInfo && ((EnhanceActivityInfo) o).activity == activity;
    }

    /**
     * The identity hash matches equals, which compares activities with ==, so entries for the same
     * activity always hash alike.
     */
    @Override
    public int hashCode() {
        return System.identityHashCode(activity);
    }

    @Override
    public String toString() {
        return "EnhanceActivityInfo(" + activity + ", " + status + ")";
    }
}
