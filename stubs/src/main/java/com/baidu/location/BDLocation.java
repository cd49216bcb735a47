// Stand-in for Baidu location (com.baidu.location), a service that can't be had here: a location result. The
// no-argument one is "no fix" (no address).
package com.baidu.location;

public class BDLocation {

    private final String province;
    private final String city;
    private final String district;

    public BDLocation() {
        this(null, null, null);
    }

    public BDLocation(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
