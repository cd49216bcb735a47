/*
 * Holds a school's details with a teacher list and two verify lists, one of teachers and one of
 * students. The nested StudentList_Object and TeacherList_Object share names with the types in
 * Model_ClassInfo, but they are separate classes with different fields. The class adapters take
 * Model_ClassInfo types, so these lists cannot be passed to them directly.
 */
package cn.com.obretec.xiaobilin.modules.wode.model;

import java.util.List;

public class Model_SchoolInfo {
    private SchoolInfo_Object schoolInfo;
    private List<TeacherList_Object> teacherList;
    /**
     * Same element type as teacherList, so both lists carry the same fields per teacher.
     */
    private List<TeacherList_Object> verifyTeacherList;
    private List<StudentList_Object> verifyStudentList;

    public SchoolInfo_Object getSchoolInfo() {
        return schoolInfo;
    }

    public List<TeacherList_Object> getTeacherList() {
        return teacherList;
    }

    public List<TeacherList_Object> getVerifyTeacherList() {
        return verifyTeacherList;
    }

    public List<StudentList_Object> getVerifyStudentList() {
        return verifyStudentList;
    }

    /**
     * School-level fields, all Strings; isOpen holds text rather than a boolean.
     */
    public static class SchoolInfo_Object {
        private String organizationName;
        private String organizationSimpleName;
        private String code;
        private String qrCode;
        private String isOpen;

        public String getOrganizationName() {
            return organizationName;
        }

        public String getOrganizationSimpleName() {
            return organizationSimpleName;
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
     * Unlike Model_ClassInfo's student type, this one has no photo field and has a getter for
     * address. Its setters cover the user id, name, parent phone, grade, class name and class id.
     */
    public static class StudentList_Object {
        private String userId;
        private String studentName;
        private String parentPhone;
        private String grade;
        private String className;
        private String classId;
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

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getAddress() {
            return address;
        }
    }

    /**
     * Has no type field, so these rows carry no group-title marker. It adds teachClass and has no
     * setters, so its values can only be read.
     */
    public static class TeacherList_Object {
        private String userId;
        private String classId;
        private String name;
        private String phone;
        private String sex;
        private String subject;
        private String teachClass;
        /**
         * Same field name as in Model_ClassInfo's teacher type, but declared on this separate
         * class.
         */
        private String personalPhotoMin;

        public String getUserId() {
            return userId;
        }

        public String getClassId() {
            return classId;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getSex() {
            return sex;
        }

        public String getSubject() {
            return subject;
        }

        public String getTeachClass() {
            return teachClass;
        }

        public String getPersonalPhotoMin() {
            return personalPhotoMin;
        }
    }
}
