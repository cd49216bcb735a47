/*
 * Shows each string of a string-array resource as one simple_list_item_1 row. The public
 * constructor fixes the array, and the protected one lets subclasses such as
 * XuexiaoshuomingAdapter supply another.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;

/**
 * 申请加入时“什么是班级码”弹窗的说明条目（固定文字）。
 */
public class BanjishuomingAdapter extends BaseAdapter {

    private String[] items;
    private LayoutInflater inflater;

    public BanjishuomingAdapter(Context context) {
        this(context, R.array.banjishuoming_items);
    }

    protected BanjishuomingAdapter(Context context, int itemsArray) {
        // The array is read once here, and getCount, getItem and getView all index it, so valid
        // positions are 0 to length - 1.
        items = context.getResources().getStringArray(itemsArray);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The strings carry no id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and inflation happens only when none is given.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items[position]);
        return convertView;
    }
}
