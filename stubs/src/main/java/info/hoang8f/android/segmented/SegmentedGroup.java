// Stand-in for android-segmented's SegmentedGroup (info.hoang8f.android.segmented): the served 1.0.6 lacks
// setUnCheckedTintColor. A RadioGroup drawing its RadioButtons as joined segments, with checked and unchecked
// fill and text colours.
package info.hoang8f.android.segmented;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SegmentedGroup extends RadioGroup {

    private int tintColor = 0xFF33B5E5;
    private int checkedTextColor = 0xFFFFFFFF;
    private int unCheckedTintColor = 0x00000000;
    private int unCheckedTextColor = 0xFF33B5E5;

    public SegmentedGroup(Context context) {
        super(context);
    }

    /**
     * Unlike android-segmented, whose constructor reads its sc_ tint, text colour, border width
     * and corner radius attributes from attrs, this stub hands attrs only to RadioGroup, so those
     * XML attributes are ignored and the field defaults apply until the setters are called.
     */
    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTintColor(int tintColor, int checkedTextColor) {
        this.tintColor = tintColor;
        this.checkedTextColor = checkedTextColor;
        updateBackground();
    }

    public void setUnCheckedTintColor(int unCheckedTintColor, int unCheckedTextColor) {
        this.unCheckedTintColor = unCheckedTintColor;
        this.unCheckedTextColor = unCheckedTextColor;
        updateBackground();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updateBackground();
    }

    private void updateBackground() {
        float density = getResources().getDisplayMetrics().density;
        float radius = 5 * density;
        int stroke = Math.max(1, (int) density);
        int count = getChildCount();
        boolean vertical = getOrientation() == VERTICAL;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!(child instanceof RadioButton)) {
                continue;
            }
            float[] radii = radii(i, count, radius, vertical);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_checked}, segment(tintColor, radii, stroke));
            background.addState(new int[]{}, segment(unCheckedTintColor, radii, stroke));
            RadioButton button = (RadioButton) child;
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);
            button.setBackground(background);
            button.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{checkedTextColor, unCheckedTextColor}));
        }
    }

    private GradientDrawable segment(int fill, float[] radii, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setStroke(stroke, tintColor);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    /** Rounded outer corners: first and last segment only (all four when alone). */
    private static float[] radii(int index, int count, float r, boolean vertical) {
        boolean first = index == 0;
        boolean last = index == count - 1;
        float topLeft = first ? r : 0;
        float topRight = vertical ? (first ? r : 0) : (last ? r : 0);
        float bottomRight = last ? r : 0;
        float bottomLeft = vertical ? (last ? r : 0) : (first ? r : 0);
        return new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }
}
