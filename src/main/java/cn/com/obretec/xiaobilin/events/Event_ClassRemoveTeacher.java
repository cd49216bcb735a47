/*
 * Carries one int position, set at construction and read back through getPosition.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_ClassRemoveTeacher {
    private int position;

    public Event_ClassRemoveTeacher(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
