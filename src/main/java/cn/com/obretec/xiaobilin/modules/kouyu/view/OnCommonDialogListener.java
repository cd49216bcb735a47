/*
 * Receives which button of CommonCustDialog was clicked, as CONFRIM_TYPE or CANCEL_TYPE.
 */
package cn.com.obretec.xiaobilin.modules.kouyu.view;

public interface OnCommonDialogListener {

    int CONFRIM_TYPE = 1;

    int CANCEL_TYPE = 2;

    void onClicked(int type);
}
