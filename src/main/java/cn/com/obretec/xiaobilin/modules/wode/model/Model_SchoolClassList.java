/*
 * A read-only record for one class in a list: id, code, grade, className and imgMinPath, each with
 * a getter and none with a setter.
 */
package cn.com.obretec.xiaobilin.modules.wode.model;

public class Model_SchoolClassList {
    private String id;
    private String code;
    private String grade;
    private String className;
    private String imgMinPath;

    public String getId() {
        return id;
    }

    public String getGrade() {
        return grade;
    }

    public String getClassName() {
        return className;
    }

    public String getCode() {
        return code;
    }

    public String getImgMinPath() {
        return imgMinPath;
    }
}
