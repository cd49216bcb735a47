/*
 * Generic list adapter that binds each list element to a row built from one layout resource. For
 * every row, getView obtains a ViewHolder for the recycled view, hands it and the element at that
 * position to the subclass's convert, and returns the holder's view.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractCommonAdapter<T> extends BaseAdapter {
    /**
     * Kept by reference, so count and items always reflect the current list; the list must not be
     * null.
     */
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;
    protected Context mContext = null;

    public abstract void convert(ViewHolder viewHolder, T t);

    public AbstractCommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.get(this.mContext, convertView, parent, this.mItemLayoutId, position);
    }

    @Override
    public int getCount() {
        return this.mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay attached to items when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = getViewHolder(position, convertView, parent);
        // convert runs on every getView, including for recycled views, so it must set every field
        // of the row.
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }
}
