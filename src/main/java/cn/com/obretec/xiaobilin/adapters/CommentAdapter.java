/*
 * Builds the rows of a CommentListView by hand, without view recycling. notifyDataSetChanged
 * clears the bound list view and inflates one row per comment, in list order. Each row's text is
 * the commenter's name, then " 回复 " and the replied-to name when one exists, then ": " and the
 * content with URLs formatted and emoji swapped in. The names are clickable spans that call the
 * list view's span click listener. Taps elsewhere in the row go to its item click and long-click
 * listeners. bindListView must be called before notifyDataSetChanged, or it throws.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.Object_RemarkList;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.views.mvp.spannable.AbstractSpannableClickable;
import cn.com.obretec.xiaobilin.views.mvp.spannable.CircleMovementMethod;
import cn.com.obretec.xiaobilin.views.mvp.widgets.CommentListView;

import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :自定义适配器
 */
public class CommentAdapter {
    /**
     * Used to inflate each row and for the emoji replacement.
     */
    private Context context;
    /**
     * Holds the caller's list by reference, so changes the caller makes appear on the next
     * notifyDataSetChanged; both constructors leave it non-null.
     */
    private List<Object_RemarkList> items;
    /**
     * Set only through bindListView; its listeners are read when a click happens, so listeners
     * attached after binding still take effect.
     */
    private CommentListView listView;

    public CommentAdapter(Context context) {
        this.context = context;
        items = new ArrayList<Object_RemarkList>();
    }


    /**
     * A null list is replaced by an empty one in setDatas.
     */
    public CommentAdapter(Context context, List<Object_RemarkList> list) {
        this.context = context;
        this.setDatas(list);
    }

    public void bindListView(CommentListView listView) {
        if (listView == null)
            throw new IllegalArgumentException("CommentListView is null....");
        this.listView = listView;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public List<Object_RemarkList> getDatas() {
        return this.items;
    }

    /**
     * Positions at or past the end throw ArrayIndexOutOfBoundsException here; negative ones fall
     * through to List.get and throw there.
     */
    public Object_RemarkList getItem(int position) {
        if (items == null) {
            return null;
        }
        if (position >= items.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return items.get(position);
    }

    /**
     * 刷新/绑定数据（相当于BaseAdapter的同名方法）
     */
    public void notifyDataSetChanged() {
        if (listView == null) {
            throw new NullPointerException("listview is null, please bindListView first...");
        }
        // Clears the old rows first so repeated calls don't stack duplicates; with no items the
        // list view is simply left empty.
        listView.removeAllViews();
        if (items == null || items.size() == 0) return;
        // One shared params object: every row fills the width and wraps its text height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < items.size(); i++) {
            View view = createItemView(i);
            if (view == null) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            // 集合的下标决定了显示的顺序
            listView.addView(view, i, lp);
        }
    }

    public void setDatas(List<Object_RemarkList> datas) {
        this.items = datas == null ? new ArrayList<Object_RemarkList>() : datas;
    }


    // 其中convertView是listview item的布局
    private View createItemView(final int position) {
        // Inflated with no parent on every call, so each refresh builds new row views.
        View convertView = View.inflate(context, R.layout.wx_im_social_item_comment, null);
        TextView commentTv = (TextView) convertView.findViewById(R.id.commentTv);
        // 设置TextView的点击事件，只有点击了到TextView的特定区域时，才有反应
        final CircleMovementMethod movementMethod = new CircleMovementMethod(R.color.name_selector_color, R.color.name_selector_color);

        Object_RemarkList obj = items.get(position);
        String canonical = obj.getName();  //评论人名字
        String relation = obj.getRelationName();   //被评论者名字

        // Null or empty names become "" so the span ranges below, computed from string lengths,
        // stay valid; an empty name gives a zero-length span.
        if (TextUtils.isEmpty(canonical)) {
            canonical = "";
        }
        if (TextUtils.isEmpty(obj.getRelationName())) {
            relation = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(buildClickableName(canonical, obj.getCreateOperator(), obj.getNamespace(), position));
        // Colours the commenter name, which always starts at index 0; a name "Li" is coloured over
        // 0..2.
        builder.setSpan(new ForegroundColorSpan(0xff35a9ff), 0, canonical.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 如果存在被评论人，要在加上 “ 回复 ”那段字符串
        if (!TextUtils.isEmpty(relation)) {
            builder.append(" 回复 ");
            builder.append(buildClickableName(relation, obj.getRelationUserId(), obj.getNamespace(), position));
            // The replied-to name was just appended, so its range is counted back from the end.
            // Example: "Li" + " 回复 " (4 chars) + "Wang" gives length 10, so the colour spans
            // 6..10.
            builder.setSpan(new ForegroundColorSpan(0xff35a9ff), builder.length() - relation.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // 冒号不应该有点击效果，所以放在后面添加
        builder.append(": ");
        // 评论信息中可能包含URL
        builder.append(BaseUtils.formatUrlString(obj.getContent()));
        // 替换一些文本信息为表情图片
        try {
            // Replaces emoji text inside the builder; an IOException is only logged and the row is
            // still shown.
            EmojiUtil.handlerEmojiText(commentTv, builder, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 放在替换文本表情之后
        commentTv.setMovementMethod(movementMethod);

        //item的点击事件，只有在movementMethod检测结果为不在ClickableSpan的范围之内时，事件才相应
        commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPassToTv reports that the touch fell outside every clickable name; both it and
                // a registered listener are needed before the item click fires.
                if (movementMethod.isPassToTv() && listView.getOnItemClickListener() != null) {
                    listView.getOnItemClickListener().onItemClick(position);
                }
            }
        });
        //item的长按事件，只有在movementMethod检测结果为不在ClickableSpan的范围之内时，事件才相应
        commentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumes the long press only when it lands outside the names; returning false
                // otherwise leaves the event unconsumed.
                if (movementMethod.isPassToTv()) {
                    if (listView.getOnItemLongClickListener() != null) {
                        listView.getOnItemLongClickListener().onItemLongClick(position);
                    }
                    return true;
                }
                return false;
            }
        });
        return convertView;
    }

    @NonNull
    private SpannableString buildClickableName(String name, final String canonicalUsername, final String canonicalUserId, final int position) {
        // The click span covers the whole name and is exclusive at both ends, so text appended
        // next to it is not clickable.
        SpannableString ss = new SpannableString(name);
        AbstractSpannableClickable citySpan = new AbstractSpannableClickable() {
            @Override
            public void onClick(View view) {

                if (listView.getSpanClickListener() != null) {
                    // Passes the row position and the two id values supplied by createItemView to
                    // the span click listener, if one is set at click time.
                    listView.getSpanClickListener().onClick(position, canonicalUsername, canonicalUserId);
                }
            }
        };
        ss.setSpan(citySpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
