/*
 * One school from the school search. Register_SelectClass_Activity uses code as the joining code
 * for teachers and treats id "0" as not yet opened.
 */
package cn.com.obretec.xiaobilin.modules.register.model;

public class Model_Register_School {
    private String id;
    private String code;
    private String organizationName;
    private String imgMaxPath;

    public String getId() {
        return id;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getCode() {
        return code;
    }

    public String getImgMaxPath() {
        return imgMaxPath;
    }
}
