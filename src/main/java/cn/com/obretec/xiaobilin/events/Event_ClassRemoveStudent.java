/*
 * Carries one int position, fixed at construction and read through getPosition.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_ClassRemoveStudent {
    private int position;

    public Event_ClassRemoveStudent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
