/*
 * Pairs an int position with a subject string; both are fixed at construction and each has a
 * getter.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_ClassChangeTeacher {
    private int position;
    private String subject;

    public Event_ClassChangeTeacher(int position, String subject) {
        this.position = position;
        this.subject = subject;
    }

    public int getPosition() {
        return position;
    }

    public String getSubject() {
        return subject;
    }
}
