/*
 * Menu entry that holds only a public, mutable title string.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

/**
 * 弹出菜单的一项
 */
public class ActionItem {
    public String mTitle;
}
