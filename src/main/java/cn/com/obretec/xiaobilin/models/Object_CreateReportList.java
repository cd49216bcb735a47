/*
 * One student's report row that can be copied. studentName has no setter, while score, class and
 * grade ranks can be changed, for example on a clone.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_CreateReportList implements Cloneable {
    private String studentName;
    private String score;
    private String classNo;
    private String gradeNo;

    public String getStudentName() {
        return studentName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getClassNo() {
        return classNo;
    }

    public void setClassNo(String classNo) {
        this.classNo = classNo;
    }

    public String getGradeNo() {
        return gradeNo;
    }

    public void setGradeNo(String gradeNo) {
        this.gradeNo = gradeNo;
    }

    /**
     * Shallow copy via Object.clone; every field is an immutable String, so setters on the copy
     * leave the original unchanged.
     */
    @Override
    public Object_CreateReportList clone() {
        try {
            return (Object_CreateReportList) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; the AssertionError keeps the
            // checked exception out of the signature.
            throw new AssertionError(e);
        }
    }
}
