/*
 * Holds one class's details together with three lists: students, a second student list named
 * verifyStudentList, and teachers. The outer class offers only getters, so nothing here sets its
 * fields, and the nested types carry the per-row data. Adapter_ClassStudentList shows
 * StudentList_Object rows and Adapter_ClassTeacherList shows TeacherList_Object rows.
 */
package cn.com.obretec.xiaobilin.modules.wode.model;

import java.util.List;

public class Model_ClassInfo {
    private ClassInfo_Object classInfo;
    private List<StudentList_Object> studentList;
    /**
     * Same element type as studentList, so either list can be copied into the ArrayList that
     * Adapter_ClassStudentList takes.
     */
    private List<StudentList_Object> verifyStudentList;
    private List<TeacherList_Object> teacherList;

    public ClassInfo_Object getClassInfo() {
        return classInfo;
    }

    public List<StudentList_Object> getStudentList() {
        return studentList;
    }

    public List<StudentList_Object> getVerifyStudentList() {
        return verifyStudentList;
    }

    public List<TeacherList_Object> getTeacherList() {
        return teacherList;
    }

    /**
     * Class-level fields, all Strings; isOpen therefore holds whatever text was supplied, not a
     * boolean.
     */
    public static class ClassInfo_Object {
        private String id;
        private String className;
        private String grade;
        private String namespace;
        private String code;
        private String qrCode;
        private String isOpen;

        public String getId() {
            return id;
        }

        public String getClassName() {
            return className;
        }

        public String getGrade() {
            return grade;
        }

        public String getNamespace() {
            return namespace;
        }

        public String getCode() {
            return code;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getIsOpen() {
            return isOpen;
        }
    }

    /**
     * One student row, where studentName is the label and personalPhotoMax the image that
     * Adapter_ClassStudentList shows. Setters exist for the user id, name, parent phone, class id,
     * grade, class name and address, so a row can be changed after it is filled.
     */
    public static class StudentList_Object {
        private String userId;
        private String studentName;
        private String parentPhone;
        /**
         * Kept next to the single parentPhone string; each has its own getter and neither is
         * derived from the other.
         */
        private List<String> parentPhoneList;
        private String personalPhotoMax;
        private String sex;
        private String familyRelation;
        private String phone;
        private String classId;
        private String grade;
        private String className;
        private String address;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getParentPhone() {
            return parentPhone;
        }

        public void setParentPhone(String parentPhone) {
            this.parentPhone = parentPhone;
        }

        public List<String> getParentPhoneList() {
            return parentPhoneList;
        }

        public String getPersonalPhotoMax() {
            return personalPhotoMax;
        }

        public String getSex() {
            return sex;
        }

        public String getFamilyRelation() {
            return familyRelation;
        }

        public String getPhone() {
            return phone;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * One entry of the teacher list, which can be either a teacher or a group title row.
     */
    public static class TeacherList_Object {
        /**
         * Adapter_ClassTeacherList treats 1 as a group title row and any other value as a teacher,
         * so the int default of 0 means a teacher.
         */
        private int type;
        private String userId;
        private String name;
        private String subject;
        private String role;
        private String personalPhotoMin;
        private String sex;
        private String phone;
        private String namespace;

        public int getType() {
            return type;
        }

        /**
         * Together with setName, this lets a caller build a title row by hand: type 1 plus a name,
         * which the adapter shows as the title.
         */
        public void setType(int type) {
            this.type = type;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSubject() {
            return subject;
        }

        /**
         * Shown under the name on teacher rows and ignored on group rows.
         */
        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getRole() {
            return role;
        }

        /**
         * The image that Adapter_ClassTeacherList loads for teacher rows.
         */
        public String getPersonalPhotoMin() {
            return personalPhotoMin;
        }

        public String getSex() {
            return sex;
        }

        public String getPhone() {
            return phone;
        }

        public String getNamespace() {
            return namespace;
        }
    }
}
