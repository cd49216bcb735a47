/*
 * Three file kinds with fixed int codes: image 0, music 1 and video 2.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

/**
 * 本地文件夹中的文件类型
 */
public enum FileType {
    image(0), music(1), video(2);

    private int value;

    FileType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
