/*
 * Carries three int positions fixed at construction; the getters return them in the same order as
 * the constructor takes them (position, position2, position3), so callers must pass them in that
 * order.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_SchoolRemoveTeacher {
    private int position;
    private int position2;
    private int position3;

    public Event_SchoolRemoveTeacher(int position, int position2, int position3) {
        this.position = position;
        this.position2 = position2;
        this.position3 = position3;
    }

    public int getPosition() {
        return position;
    }

    public int getPosition2() {
        return position2;
    }

    public int getPosition3() {
        return position3;
    }
}
