/*
 * Backs a list of selectable entries where each entry is a map of strings: "title" gives the
 * label, and "sign" decides between the selected and unselected icon. getView reuses recycled row
 * views through a holder kept in the view's tag, and rebinds both the icon and the text on every
 * call.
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

public class ZuoyeSelectClassAdapter extends BaseAdapter {

    /**
     * Held by reference. getCount treats null as empty, but getItem and getView index it directly,
     * so they must only get positions below getCount.
     */
    private List<Map<String, String>> classItems;
    private LayoutInflater inflater;


    public ZuoyeSelectClassAdapter(Context context,boolean gridMode, List<Map<String, String>> classItems) {
        this.classItems = classItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return classItems == null ? 0 : classItems.size();
    }

    @Override
    public Object getItem(int position) {
        return classItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Map<String, String> classMap = classItems.get(position);
        String name = classMap.get("title");
        String imageUrl = classMap.get("sign");
        String dot = ""+classMap.get("tag");

        ClassSelectViewHolder holder = null;
        // A new row inflates the layout and stores its looked-up views in the tag; a recycled row
        // takes them back from the tag without searching again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zuoye_selectclass_item, parent, false);

            holder = new ClassSelectViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.text_view);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);
        } else {
            holder = (ClassSelectViewHolder) convertView.getTag();
        }

        // Selected only when "sign" is non-empty and not "0": "1" shows adapter_selected, while
        // null, "" or "0" show adapter_nselected. Both branches set the icon, so a recycled row
        // never keeps the previous row's state.
        if (!TextUtils.isEmpty(imageUrl)
                && !TextUtils.equals(imageUrl, "0")) {
            holder.checkIcon.setImageResource(R.mipmap.adapter_selected);
        } else {
            holder.checkIcon.setImageResource(R.mipmap.adapter_nselected);
        }
        holder.titleView.setText(name);
        return convertView;
    }

    static class ClassSelectViewHolder {
        TextView titleView;
        ImageView checkIcon;
    }
}
