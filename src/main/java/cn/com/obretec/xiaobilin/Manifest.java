/*
 * Holds the custom permission names for two push services. MIPUSH_RECEIVE uses the BuildConfig
 * application id as its prefix.
 */
package cn.com.obretec.xiaobilin;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "cn.com.obretec.xiaobilin.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "cn.com.obretec.smartedu.jx.permission.MIPUSH_RECEIVE";
  }
}
