/*
 * Response of a name check during registration: a success flag and a list of student name and
 * phone pairs.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class Object_StartRegisterUser_checkNameByUser {
    /**
     * A primitive boolean, so it reads false when the payload omits it.
     */
    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String studentName;
        private String phone;

        public String getStudentName() {
            return studentName;
        }

        public String getPhone() {
            return phone;
        }
    }
}
