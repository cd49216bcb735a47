/*
 * Lists maps in simple_list_item_1 rows, showing each map's "title" value. getItem returns the
 * whole map, so the caller can read other keys of the chosen row.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 对话框里的选项列表，每行显示 map 的 "title"。
 */
public class Wode_Change_Adapter extends BaseAdapter {

    private List<Map<String, String>> items;
    private LayoutInflater inflater;

    public Wode_Change_Adapter(Context context, List<Map<String, String>> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).get("title"));
        return convertView;
    }
}
