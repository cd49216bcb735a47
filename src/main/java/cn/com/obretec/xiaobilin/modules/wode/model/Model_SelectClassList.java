/*
 * Read-only holder for one class entry: its id, grade, name, role and organization name, each a
 * string exposed by a getter with no other logic.
 */
package cn.com.obretec.xiaobilin.modules.wode.model;

public class Model_SelectClassList {
    private String classId;
    private String classGrade;
    private String className;
    private String role;
    private String organizationName;

    public String getClassId() {
        return classId;
    }

    public String getClassGrade() {
        return classGrade;
    }

    public String getClassName() {
        return className;
    }

    public String getRole() {
        return role;
    }

    public String getOrganizationName() {
        return organizationName;
    }
}
