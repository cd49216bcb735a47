package cn.com.obretec.xiaobilin.views.addresspicker.wheelview;

/**
 * The item numbers a WheelView keeps views for: count numbers from first on.
 */
public class ItemsRange {
    private final int first;
    private final int count;

    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return first + count - 1;
    }

    public boolean contains(int index) {
        return index >= first && index <= getLast();
    }
}
