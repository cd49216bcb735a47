/*
 * Holds report cards in three levels: an outer list, per-student entries, and per-course rows
 * inside each. The name reportList is used at two levels and report at two levels, so check which
 * type is involved. Each list stays null unless supplied.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;

public class Object_NewReportList {
    private List<ReportList_Object> reportList;

    public List<ReportList_Object> getReportList() {
        return reportList;
    }

    /**
     * Static nested entry for one student, with class, grade, time and showNo strings, plus its
     * own per-course list.
     */
    public static class ReportList_Object {
        private String name;
        private String classId;
        private String className;
        private String grade;
        /**
         * This entry's own report text, separate from the course rows in the list below.
         */
        private String report;
        private String createOperator;
        private String createTime;
        private String showNo;
        private String userId;
        /**
         * Course rows for this student; a different type from the outer reportList of entries.
         */
        private List<SubReportList_Object> reportList;

        public String getName() {
            return name;
        }

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getGrade() {
            return grade;
        }

        public String getReport() {
            return report;
        }

        public String getCreateOperator() {
            return createOperator;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getShowNo() {
            return showNo;
        }

        public String getUserId() {
            return userId;
        }

        public List<SubReportList_Object> getReportList() {
            return reportList;
        }

        /**
         * One course row with class and grade ranks, score and report, all strings.
         */
        public static class SubReportList_Object {
            private String course;
            private String classNo;
            private String gradeNo;
            private String score;
            private String classId;
            private String report;

            public String getCourse() {
                return course;
            }

            public String getClassNo() {
                return classNo;
            }

            public String getGradeNo() {
                return gradeNo;
            }

            public String getScore() {
                return score;
            }

            public String getClassId() {
                return classId;
            }

            public String getReport() {
                return report;
            }
        }
    }
}
