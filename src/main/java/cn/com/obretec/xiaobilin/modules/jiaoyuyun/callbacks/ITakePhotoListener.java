/*
 * Single-method hook, takePhoto, that takes no arguments and returns nothing.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface ITakePhotoListener {
    void takePhoto();
}
