/*
 * Carries one language string, set at construction and read through getLanguage.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_ChangeLanguage {
    private String language;

    public Event_ChangeLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
