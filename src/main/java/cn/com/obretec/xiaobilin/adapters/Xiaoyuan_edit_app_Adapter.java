/*
 * Lists Model_FX_App entries as icon-and-name tiles from xiaoyuan_edit_app_card, each with an add
 * button shown only in edit mode. status is shared by all holders: setStatus stores it and calls
 * notifyDataSetChanged, so every bound tile is rebound and reads the new value. Tile taps go to
 * OnMyRecyclerItemClickListener and add-button taps go to OnSomeViewClickListener. Both are
 * optional and can be set at any time after construction.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Xiaoyuan_edit_app_Adapter extends BaseWrapperRecyclerAdapter {
    private OnMyRecyclerItemClickListener itemClickListener;
    private OnSomeViewClickListener viewClickListener;
    /**
     * 0 hides the add button; any other value shows it.
     */
    private int status = 0;


    /**
     * Items enter the base adapter's mItemList through appendToList, in the order given.
     */
    public Xiaoyuan_edit_app_Adapter(ArrayList<Model_FX_App> items,Context context) {
        appendToList(items);
    }


    public int getStatus() {
        return status;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SchoolViewHolder viewHolder = (SchoolViewHolder) holder;
        // The position is used directly as the list index, so tiles line up with mItemList only
        // while no header rows are present.
        viewHolder.setDataAndRefreshUI(mItemList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.xiaoyuan_edit_app_card, parent, false);
        return new SchoolViewHolder(root);
    }


    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * Example: setStatus(1) redraws every tile with a visible add button on a 0xfff5f5f5
     * background. setStatus(0) returns the tiles to white with the button INVISIBLE, which still
     * keeps its space in the layout.
     */
    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    public class SchoolViewHolder extends ClickableViewHolder {
        private ImageView iconView;
        private ImageButton addButton;
        private TextView nameView;
        private LinearLayout container;


        /**
         * Finds the icon, name, add button and container once per holder. The row-click callback
         * reads itemClickListener at tap time.
         */
        public SchoolViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.faxian_app_icon);
            addButton = (ImageButton) itemView.findViewById(R.id.faxian_app_plus_iv);
            nameView = itemView.findViewById(R.id.faxian_app_name);
            container = (LinearLayout) itemView.findViewById(R.id.editapp_ll);
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
            addOnItemViewClickListener();
        }

        /**
         * Rebuilds the whole tile from one app on each bind, including its icon, display name,
         * edit-mode look and add-button callback.
         */
        public void setDataAndRefreshUI(final Model_FX_App app, final int position) {
            Glide.with(MyApplication.getAppContext()).load(app.getAppImg())
                    .centerCrop().placeholder(R.drawable.im_pub_no_image)
                    .crossFade().into(iconView);
            // When is_Jiaxing is true, a name found in the table below is swapped for its fixed
            // English label. Any other name, including null, is shown unchanged.
            String app_name = app.getAppName();
            boolean is_Jiaxing = TextUtils.equals("en",
                    TextUtils.equals("xiaobilin_en","jiaxing") ? "en" : "zh");
            if(is_Jiaxing) {
                if (TextUtils.equals("校园通知", app_name)) {
                    app_name = "Campus Notifications";
                } else if (TextUtils.equals("校园动态", app_name)) {
                    app_name = "Campus News";
                } else if (TextUtils.equals("课堂表现", app_name)) {
                    app_name = "Classroom Performance";
                } else if (TextUtils.equals("考试成绩", app_name)) {
                    app_name = "Test Score";
                } else if (TextUtils.equals("通讯录", app_name)) {
                    app_name = "Contact";
                } else if (TextUtils.equals("聊天", app_name)) {
                    app_name = "Chat";
                } else if (TextUtils.equals("校长报告", app_name)) {
                    app_name = "Principal Report";
                } else if ((TextUtils.equals("错题本", app_name))) {
                    app_name = "Mistake Book";
                }else if ((TextUtils.equals("课后作业", app_name))) {
                    app_name = "Assignment";
                }else if ((TextUtils.equals("Ai作业", app_name))) {
                    app_name = "Ai Assignment";
                }else if ((TextUtils.equals("cce作业", app_name))) {
                    app_name = "cce Assignment";
                }
            }
            nameView.setText(app_name);
            // Both branches set the visibility and the background, so a recycled tile never keeps
            // the look of the previous mode.
            if (status == 0) {
                addButton.setVisibility(View.INVISIBLE);
                container.setBackgroundColor(Color.WHITE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                container.setBackgroundColor(0xfff5f5f5);
            }

            // The click arrives through onClickAvoidForce of AbstractOnClickAvoidForceListener.
            // The listener is reset on every bind so the captured position belongs to the current
            // item.
            addButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    if (null != viewClickListener) {
                        viewClickListener.onItemClick(v, position);
                    }
                }
            });
        }


    }
}
