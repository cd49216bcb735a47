/*
 * Thin fluent wrapper over AlertDialog.Builder that exposes only a message and a positive and a
 * negative button.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框: 一段提示文字及确定/取消按钮
 */
public class TeacherCommonDialog {

    /**
     * Each setter forwards straight to the wrapped platform builder and returns this for chaining.
     * create hands back the platform Dialog without showing it, so the caller must call show.
     * Buttons given the same role twice keep the last text and listener.
     */
    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
