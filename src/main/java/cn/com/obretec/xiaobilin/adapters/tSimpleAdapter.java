/*
 * Backs a list or grid of map-based entries. The row layout is chosen once by gridMode, and each
 * row shows the "title" text, a sign icon hidden only when "sign" is "0", and a content image
 * loaded from "imageurl" only when "hasFile" is "1". Recycled rows reuse their holder from the
 * view tag, and every bind resets the visibility of both images, so nothing carries over from an
 * earlier row.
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

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class tSimpleAdapter extends BaseAdapter {

    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    /**
     * Fixed at construction and used only when a row is inflated, so every recycled row already
     * has the layout that matches it.
     */
    private boolean gridMode;

    public tSimpleAdapter(Context context,boolean gridMode, List<Map<String, Object>> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.gridMode = gridMode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView index it directly.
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

        Map<String, Object> classMap = items.get(position);
        // The values under these keys are cast to String, so each must be a String or null, or the
        // cast throws ClassCastException.
        String name = (String) classMap.get("title");
        String image = (String) classMap.get("sign");
        String  hasFile = (String) classMap.get("hasFile");
        String imgUrl = (String) classMap.get("imageurl");


        SimpleViewHolder holder = null;
        // A new row inflates the grid or list layout and caches its three views in the tag; a
        // recycled row fetches them back.
        if (convertView == null) {
            if (gridMode) {
                convertView = inflater.inflate(R.layout.simple_grid_item, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.simple_list_item, parent, false);
            }
            holder = new SimpleViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.text_view);
            holder.signIcon = (ImageView) convertView.findViewById(R.id.image_view);
            holder.contentImage = (ImageView) convertView.findViewById(R.id.imageContent_view);
            convertView.setTag(holder);
        } else {
            holder = (SimpleViewHolder) convertView.getTag();
        }

        // Only the exact string "0" hides the icon, so null or any other value leaves it visible.
        // INVISIBLE keeps the icon's space in the layout.
        if (TextUtils.equals(image,"0")) {
            holder.signIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.signIcon.setVisibility(View.VISIBLE);
        }

        // Only "1" shows the image and starts a Glide load of imgUrl, center-cropped, with
        // im_pub_no_image while loading and a cross-fade in. Any other value hides it without
        // loading, keeping its space.
        if (TextUtils.equals(hasFile,"1")) {
            holder.contentImage.setVisibility(View.VISIBLE);
            Glide.with(MyApplication.getAppContext()).load(imgUrl).centerCrop()
                    .placeholder(R.drawable.im_pub_no_image).crossFade().into(holder.contentImage);
        }else {
            holder.contentImage.setVisibility(View.INVISIBLE);
        }

        Context context = parent.getContext();

        // Every branch sets the same title, so the text does not depend on position.
        switch (position){
            case 0:{
                holder.titleView.setText(name);
            }
            break;
            case 1:{
                holder.titleView.setText(name);
            }
            break;
            default:{
                holder.titleView.setText(name);
            }
            break;
        }
        return convertView;
    }

    static class SimpleViewHolder {
        TextView titleView;
        ImageView signIcon;
        ImageView contentImage;
    }
}
