/*
 * Backs a list of selectable subjects, each a map of strings, using the same row layout as the
 * class picker. "title" becomes the label and "sign" picks the selected or unselected icon.
 * getView reuses recycled row views through a holder stored in the view's tag and resets the icon
 * and text on every call.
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

public class ZuoyeSelectSubjectAdapter extends BaseAdapter {

    /**
     * Kept by reference. getCount returns 0 for null, but getItem and getView index it directly
     * and need a position below getCount.
     */
    private List<Map<String, String>> subjectItems;
    private LayoutInflater inflater;


    public ZuoyeSelectSubjectAdapter(Context context,boolean gridMode, List<Map<String, String>> subjectItems) {
        this.subjectItems = subjectItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return subjectItems == null ? 0 : subjectItems.size();
    }

    @Override
    public Object getItem(int position) {
        return subjectItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Map<String, String> classMap = subjectItems.get(position);
        String name = classMap.get("title");
        String imageUrl = classMap.get("sign");
        String dot = ""+classMap.get("tag");

        SubjectSelectViewHolder holder = null;
        // A fresh row inflates zuoye_selectclass_item and caches its two views in the tag; a
        // recycled row reads them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zuoye_selectclass_item, parent, false);

            holder = new SubjectSelectViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.text_view);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);
        } else {
            holder = (SubjectSelectViewHolder) convertView.getTag();
        }

        // For example, "sign" of "2" shows adapter_selected, while "0", "" or a missing key show
        // adapter_nselected. Setting the icon in both branches clears any state left on a recycled
        // row.
        if (!TextUtils.isEmpty(imageUrl)
                && !TextUtils.equals(imageUrl, "0")) {
            holder.checkIcon.setImageResource(R.mipmap.adapter_selected);
        } else {
            holder.checkIcon.setImageResource(R.mipmap.adapter_nselected);
        }
        holder.titleView.setText(name);
        return convertView;
    }

    static class SubjectSelectViewHolder {
        TextView titleView;
        ImageView checkIcon;
    }
}
