/*
 * Declares no members, so any payload mapped onto it keeps no data.
 */
package cn.com.obretec.xiaobilin.models.im;

public class IMDefaultRsp {
}
