/*
 * RecyclerView adapter for app cards. Each card shows an icon loaded by Glide, a name, a
 * description and up to three tag labels. The apps are stored in the base class's mItemList
 * through appendToList. Row clicks are passed on to an optional OnMyRecyclerItemClickListener.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

/**
 * Description :应用列表的适配
 */
public class Faxian_App_Adapter extends BaseWrapperRecyclerAdapter {
    /**
     * Read when a click happens, so it can be set after the holders exist; while it is null, row
     * clicks are ignored.
     */
    private OnMyRecyclerItemClickListener itemClickListener;

    public Faxian_App_Adapter(ArrayList<Model_FX_App> appLists, Context context) {
        // Only the app list is kept from the constructor arguments.
        appendToList(appLists);
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SchoolViewHolder classViewHolder = (SchoolViewHolder) holder;
        // The cast holds because onCreateItemViewHolder creates only SchoolViewHolder instances.
        classViewHolder.setDataAndRefreshUI(mItemList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faxian_app_card, parent, false);
        return new SchoolViewHolder(view);
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener l) {
    }

    public class SchoolViewHolder extends ClickableViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView descriptionView;
        private TextView tag1View;
        private TextView tag2View;
        private TextView tag3View;


        /**
         * Looks up all six views once, so binding only updates their content.
         */
        public SchoolViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.faxian_app_icon);
            nameView = (TextView) itemView.findViewById(R.id.faxian_app_name);
            descriptionView = (TextView) itemView.findViewById(R.id.faxian_app_description);
            tag1View = (TextView) itemView.findViewById(R.id.faxian_app_tag1);
            tag2View = (TextView) itemView.findViewById(R.id.faxian_app_tag2);
            tag3View = (TextView) itemView.findViewById(R.id.faxian_app_tag3);

            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(view, position);
                }
            });

            addOnItemViewClickListener();


        }

        public void setDataAndRefreshUI(Model_FX_App object, final int position) {

            // The placeholder colour shows until the icon loads, or stays if the load fails.
            Glide.with(MyApplication.getAppContext()).load(object.getAppImg())
                    .placeholder(R.color.bg_no_photo)
                    .into(iconView);

            nameView.setText(object.getAppName());//App名称
            descriptionView.setText(object.getAppDesc());//App描述

            // All three tags are hidden first so a recycled card never shows tags left over from
            // an earlier app; the branches below reveal only what this app needs.
            tag1View.setVisibility(View.GONE);
            tag2View.setVisibility(View.GONE);
            tag3View.setVisibility(View.GONE);
            // A null or empty tag list leaves all three tags hidden.
            if (object.getTagNameList() != null && object.getTagNameList().size() > 0) {
                // One tag fills only the first label.
                if (object.getTagNameList().size() == 1) {
                    tag1View.setText(object.getTagNameList().get(0));
                    tag1View.setVisibility(View.VISIBLE);
                }
                else if (object.getTagNameList().size() == 2) {
                    tag1View.setText(object.getTagNameList().get(0));
                    tag1View.setVisibility(View.VISIBLE);
                    tag2View.setText(object.getTagNameList().get(1));
                    tag2View.setVisibility(View.VISIBLE);
                } else {
                    tag1View.setText(object.getTagNameList().get(0));
                    tag1View.setVisibility(View.VISIBLE);
                    tag2View.setText(object.getTagNameList().get(1));
                    tag2View.setVisibility(View.VISIBLE);
                    tag3View.setText(object.getTagNameList().get(2));
                    tag3View.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
