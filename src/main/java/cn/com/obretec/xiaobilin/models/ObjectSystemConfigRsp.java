/*
 * Wraps a single nested value object holding four string settings; both levels stay null unless
 * supplied.
 */
package cn.com.obretec.xiaobilin.models;

public class ObjectSystemConfigRsp {
    private Object_ValueEntity valueObject;

    public Object_ValueEntity getValueObject() {
        return valueObject;
    }

    /**
     * Static nested class; its show flags are strings, so callers must compare the text
     * themselves.
     */
    public static class Object_ValueEntity {
        private String showReport;
        private String showComment;
        private String reportUrlAndroid;
        private String commonUrlAndroid;

        public String getShowReport() {
            return showReport;
        }

        public String getShowComment() {
            return showComment;
        }

        public String getReportUrlAndroid() {
            return reportUrlAndroid;
        }

        public String getCommonUrlAndroid() {
            return commonUrlAndroid;
        }
    }
}
