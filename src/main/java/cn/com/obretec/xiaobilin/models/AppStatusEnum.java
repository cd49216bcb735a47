/*
 * Two values marking whether the app is in the foreground or the background.
 */
package cn.com.obretec.xiaobilin.models;

public enum AppStatusEnum {
    foreground, background
}
