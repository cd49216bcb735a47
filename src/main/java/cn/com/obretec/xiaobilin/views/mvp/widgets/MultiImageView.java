/*
 * Rebuilds its rows of picture cells on each setList call, then loads each picture with Glide and
 * reports taps with the picture's index. Each row divides its width into three weight units, so
 * cell widths come from the weights, and each cell's height copies its width.
 */
package cn.com.obretec.xiaobilin.views.mvp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import cn.com.obretec.xiaobilin.R;

/**
 * The pictures of a class-circle post: one picture alone over two thirds of the width, several in
 * rows of three square cells (two per row for four). A tap reports the picture's index.
 */
public class MultiImageView extends LinearLayout {
    private List<String> imagesList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Clears the old rows first, so passing null or an empty list leaves the view empty. The list
     * is kept because createImage reads each URL from it by index.
     */
    public void setList(List<String> lists) {
        imagesList = lists;
        removeAllViews();
        if (lists == null || lists.isEmpty()) {
            return;
        }
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        int count = lists.size();
        // Four pictures go two per row, a 2-by-2 block; any other count fills rows of three, so
        // five pictures give rows of 3 and 2.
        int perRow = count == 4 ? 2 : 3;
        for (int start = 0; start < count; start += perRow) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = start == 0 ? 0 : gap;
            addView(row, rowParams);
            int used = 0;
            for (int i = start; i < Math.min(start + perRow, count); i++) {
                // A lone picture takes weight 2 of 3, i.e. two thirds of the row width.
                int weight = count == 1 ? 2 : 1;
                LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight);
                cellParams.rightMargin = gap;
                row.addView(createImage(i), cellParams);
                used += weight;
            }
            // A spacer takes the unused weight so that short rows keep the same cell width. Four
            // pictures use weight 2 per row, which leaves a spacer of weight 1, so each cell is a
            // third of the width.
            if (used < 3) {
                row.addView(new View(getContext()), new LayoutParams(0, 0, 3 - used));
            }
        }
    }

    private ImageView createImage(final int position) {
        ImageView imageView = new ImageView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Passing the width spec as the height spec makes every cell square.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        Glide.with(getContext()).load(imagesList.get(position)).centerCrop()
                .placeholder(R.drawable.im_pub_no_image).into(imageView);
        return imageView;
    }
}
