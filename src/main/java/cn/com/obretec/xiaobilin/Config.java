/*
 * Holds app-wide constants: a base URL, an area id and a flavor name equal to BuildConfig.FLAVOR.
 */
package cn.com.obretec.xiaobilin;

public interface Config {

    String MainUrl = "https://www.edu-portal.example/";

    /**
     * 地区id
     */
    String AREA_ID = "430000";
    String FLAVOR_VALUE="jiaxing";

}
