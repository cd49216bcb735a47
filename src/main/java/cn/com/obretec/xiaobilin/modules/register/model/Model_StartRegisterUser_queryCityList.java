/*
 * Parsed province and city list: data holds provinces, and each has a name and a list of city
 * names.
 */
package cn.com.obretec.xiaobilin.modules.register.model;

import java.util.List;

public class Model_StartRegisterUser_queryCityList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One province entry. cityList may be null if the reply omits it.
     */
    public static class DataBean {
        private String name;
        private List<CityListBean> cityList;

        public String getName() {
            return name;
        }

        public List<CityListBean> getCityList() {
            return cityList;
        }

        public static class CityListBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
