/*
 * Builds one text from the liker list. Names are separated by full-width commas, and each name is
 * a colored clickable span that reports its index to the FavortListView's span click listener.
 * Call bindListView, then setDatas, then notifyDataSetChanged, which rebuilds the whole text each
 * time and throws if no view is bound.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.Object_GoodList;
import cn.com.obretec.xiaobilin.views.mvp.spannable.AbstractSpannableClickable;
import cn.com.obretec.xiaobilin.views.mvp.spannable.CircleMovementMethod;
import cn.com.obretec.xiaobilin.views.mvp.widgets.FavortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞人列表：把点赞人的名字写成可点击的文字放进 FavortListView（与 CommentAdapter 同样的用法）
 */
public class FavortListAdapter {
    /**
     * Starts empty, and setDatas swaps null for an empty list, so the build loop never sees null.
     */
    private List<Object_GoodList> datas = new ArrayList<Object_GoodList>();
    private FavortListView listView;

    public void bindListView(FavortListView listView) {
        if (listView == null)
            throw new IllegalArgumentException("FavortListView is null....");
        this.listView = listView;
    }

    public void setDatas(List<Object_GoodList> datas) {
        // The given list is kept rather than copied, so later changes to it appear on the next
        // notifyDataSetChanged.
        this.datas = datas == null ? new ArrayList<Object_GoodList>() : datas;
    }

    public void notifyDataSetChanged() {
        if (listView == null) {
            throw new NullPointerException("listview is null, please bindListView first...");
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            // A separator goes before every name except the first: three names give "A，B，C".
            if (i > 0) {
                builder.append("，");
            }
            String name = datas.get(i).getCreateOperatorName();
            // An empty or null name becomes an empty span. The separators stay, so span indices
            // still match positions in datas.
            builder.append(clickableName(TextUtils.isEmpty(name) ? "" : name, i));
        }
        listView.setText(builder);
        // A movement method is needed for the clickable spans to receive touches in the text view.
        listView.setMovementMethod(new CircleMovementMethod(R.color.name_selector_color, R.color.name_selector_color));
    }

    private SpannableString clickableName(String name, final int position) {
        SpannableString ss = new SpannableString(name);
        ss.setSpan(new AbstractSpannableClickable() {
            @Override
            public void onClick(View view) {
                // The listener is fetched at tap time, and the index is the one fixed when the
                // text was built.
                if (listView.getSpanClickListener() != null) {
                    listView.getSpanClickListener().onClick(position);
                }
            }
        }, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the full length of the name.
        ss.setSpan(new ForegroundColorSpan(0xff35a9ff), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
