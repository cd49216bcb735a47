/*
 * Nests an IMParametersValueEntity under data and then valueObject; either level may be null, so
 * check each one before reading.
 */
package cn.com.obretec.xiaobilin.models.im;

public class IMParametersRsp {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private IMParametersValueEntity valueObject;

        public IMParametersValueEntity getValueObject() {
            return valueObject;
        }
    }
}
