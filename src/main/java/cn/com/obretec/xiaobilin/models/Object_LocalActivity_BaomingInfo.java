/*
 * Sign-up details as strings plus an int status, which defaults to 0 and is the only field with a
 * setter.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_LocalActivity_BaomingInfo {
    private int status;
    private String name;
    private String cellphone;
    private String school;
    private String grade;
    private String clazz;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getSchool() {
        return school;
    }

    public String getGrade() {
        return grade;
    }

    public String getClazz() {
        return clazz;
    }
}
