/*
 * Pairs a success flag with a path string; the path is stored whatever the flag is, so a failed
 * result can still carry a path.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_Yuedu_EditVideo {
    private boolean success;
    private String path;

    public Event_Yuedu_EditVideo(boolean success, String path) {
        this.success = success;
        this.path = path;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPath() {
        return path;
    }
}
