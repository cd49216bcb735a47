/*
 * Lists Model_FX_App entries as icon-and-name tiles from xiaoyuan_edit_tuijian_app_card, with an
 * add button per tile that appears only when status is not 0. A call to setStatus changes the mode
 * for all tiles together: it stores the value and triggers notifyDataSetChanged, and each rebind
 * reads status again. Whole-tile taps are forwarded to OnMyRecyclerItemClickListener and
 * add-button taps to OnSomeViewClickListener, each only if one has been set.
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

public class Xiaoyuan_edit_tuijian_app_Adapter extends BaseWrapperRecyclerAdapter {
    private OnMyRecyclerItemClickListener itemClickListener;
    private OnSomeViewClickListener viewClickListener;
    /**
     * 0 hides the add button; any other value shows it.
     */
    private int status = 0;


    /**
     * appendToList places the items into mItemList in the order given.
     */
    public Xiaoyuan_edit_tuijian_app_Adapter(ArrayList<Model_FX_App> items,Context context) {
        appendToList(items);
    }


    /**
     * Lets the owning screen read the current mode, for example to toggle between 0 and non-zero.
     */
    public int getStatus() {
        return status;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SchoolViewHolder viewHolder = (SchoolViewHolder) holder;
        // Indexes mItemList with the raw adapter position, with no header offset. Each position
        // maps to one item only while the list has no header rows.
        viewHolder.setDataAndRefreshUI(mItemList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.xiaoyuan_edit_tuijian_app_card, parent, false);
        return new SchoolViewHolder(root);
    }


    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * Example: setStatus(2) behaves like any non-zero value, showing every add button on a
     * 0xfff5f5f5 background. Returning to 0 makes the buttons INVISIBLE, keeping their space, and
     * the background white.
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
         * Views are found once here, and the add button uses the faxian_app_plu_iv id of this
         * layout. The row-click callback checks itemClickListener only when a tap occurs.
         */
        public SchoolViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.faxian_app_icon);
            addButton = (ImageButton) itemView.findViewById(R.id.faxian_app_plu_iv);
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
         * Runs on every bind, resetting the icon, the name, the mode styling and the add-button
         * callback, because the holder may previously have shown another app.
         */
        public void setDataAndRefreshUI(final Model_FX_App app, final int position) {
            Glide.with(MyApplication.getAppContext()).load(app.getAppImg())
                    .centerCrop().placeholder(R.drawable.im_pub_no_image)
                    .crossFade().into(iconView);
            // When is_Jiaxing is true, names matching an entry below are replaced by the paired
            // English label. Unmatched names, and null, are shown as they are.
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
            // Each branch sets both the visibility and the colour, so a reused tile never carries
            // over the previous mode's look.
            if (status == 0) {
                addButton.setVisibility(View.INVISIBLE);
                container.setBackgroundColor(Color.WHITE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                container.setBackgroundColor(0xfff5f5f5);
            }

            // Reassigned on every bind so the final position refers to the app now displayed. The
            // tap reaches viewClickListener through onClickAvoidForce.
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
