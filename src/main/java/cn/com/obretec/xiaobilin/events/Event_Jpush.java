/*
 * Holds title and content strings, plus an index string that only the three-argument constructor
 * sets.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_Jpush {
    private String title;
    private String content;
    private String index;

    /**
     * This two-argument form leaves index null, so getIndex returns null for objects built this
     * way.
     */
    public Event_Jpush(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public Event_Jpush(String title, String content, String index) {
        this.title = title;
        this.content = content;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIndex() {
        return index;
    }
}
