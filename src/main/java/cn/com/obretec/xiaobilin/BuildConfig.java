package cn.com.obretec.xiaobilin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.com.obretec.smartedu.jx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jiaxing";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "1.4.7";
}
