/*
 * Holds an int sign, a course string, and start and end time strings, all returned exactly as
 * passed; the times are plain Strings, so no format or start-before-end order is checked here.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_Xiaoyuan_ChengjiFilter {
    private int sign;
    private String course;
    private String start_time;
    private String end_time;

    public Event_Xiaoyuan_ChengjiFilter(int sign, String course, String start_time, String end_time) {
        this.sign = sign;
        this.course = course;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    public int getSign() {
        return sign;
    }

    public String getCourse() {
        return course;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
