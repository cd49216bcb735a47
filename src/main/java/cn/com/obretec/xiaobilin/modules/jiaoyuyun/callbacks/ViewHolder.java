/*
 * Caches an inflated list-item view and its child lookups so adapters reuse both. When convertView
 * is null, get inflates the layout and stores the new holder in the view's tag; otherwise it
 * returns the holder already in the tag. getView remembers findViewById results per id, and the
 * setters return the holder for chaining.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项的视图缓存, 存放在 convertView 的 tag 中
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so parent only supplies layout params and the adapter attaches
        // the view itself.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    /**
     * A non-null convertView must have come from this class, because its tag is cast to
     * ViewHolder.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A missing id stores null, so the lookup runs again on every call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * Throws ClassCastException if viewId is not a TextView.
     */
    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * 加载本地图片文件的缩略图
     */
    public ViewHolder setImageByUrl(int viewId, String path) {
        ImageLoader.getInstance().loadImage(null, path, (ImageView) getView(viewId));
        return this;
    }
}
