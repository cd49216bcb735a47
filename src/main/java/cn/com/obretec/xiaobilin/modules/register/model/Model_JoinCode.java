/*
 * Describes the class an invitation code resolves to: id, school, grade, class name and namespace.
 * It is read-only and filled from data.
 */
package cn.com.obretec.xiaobilin.modules.register.model;

public class Model_JoinCode {
    private String id;
    private String schoolName;
    private String grade;
    private String className;
    private String namespace;

    public String getId() {
        return id;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getGrade() {
        return grade;
    }

    public String getClassName() {
        return className;
    }

    public String getNamespace() {
        return namespace;
    }
}
