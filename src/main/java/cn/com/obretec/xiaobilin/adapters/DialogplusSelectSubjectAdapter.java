/*
 * Feeds a ListView-style dialog list in which each row is a map: the "title" entry is shown as
 * text, and the "sign" entry picks a selected or unselected icon. Row views are reused through a
 * holder stored in the view's tag.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;

import java.util.List;
import java.util.Map;

public class DialogplusSelectSubjectAdapter extends BaseAdapter {

    /**
     * Held by reference and may be null, in which case getCount reports 0.
     */
    private List<Map<String, String>> items;
    private LayoutInflater inflater;

    public DialogplusSelectSubjectAdapter(Context context, boolean selectClass, List<Map<String, String>> list) {
        this.items = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Map<String, String> map = items.get(position);
        String name = map.get("title");
        // Any non-empty "sign" other than "0" counts as selected; "1" is selected, while null, ""
        // and "0" are not.
        String isSelected = map.get("sign");
        String count = "" + map.get("tag");

        ViewHolder2 holder = null;
        // A new layout and holder are made only when no recycled view is offered; otherwise the
        // holder is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zuoye_selectclass_item, parent,
                    false);
            holder = new ViewHolder2();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.text_view);

            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.image_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
//标记不为空且不为0 的时候执行 select
        if (!TextUtils.isEmpty(isSelected) && !TextUtils.equals(isSelected, "0")) {

            // Both branches set the icon, so a recycled row never keeps the previous row's state.
            holder.iconView.setImageResource(R.mipmap.adapter_selected);

        } else {

            holder.iconView.setImageResource(R.mipmap.adapter_nselected);

        }

        holder.titleView.setText(name);
        return convertView;

    }

    static class ViewHolder2 {

        TextView titleView;
        ImageView iconView;
    }

}
