/*
 * Three priorities where a smaller code means higher priority: high 1, middle 2, low 3.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

/**
 * 下载优先级
 */
public enum Priority {
    high(1), middle(2), low(3);

    private int value;

    Priority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 未知的值按 low 处理
     */
    public static Priority getInstance(int value) {
        for (Priority priority : values()) {
            if (priority.value == value) {
                return priority;
            }
        }
        return low;
    }
}
