/*
 * Holds province, city and area strings, each set once by the constructor in that order and read
 * by its own getter; nothing is checked, so any of them may be null.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_LocationFinish {
    private String province;
    private String city;
    private String area;

    public Event_LocationFinish(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }
}
