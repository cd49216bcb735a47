/*
 * Shows pending feedback items as cards with a title, a type icon and a role-dependent label on
 * the right. The constructor appends the items, and onBindItemViewHolder binds the item at each
 * position through SchoolViewHolder.setDataAndRefreshUI. Card taps reach the
 * OnMyRecyclerItemClickListener once one has been set. The role can be replaced through setRole.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.model.Model_ToDo;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Xiaoyuan_WaitFankui_Adapter extends BaseWrapperRecyclerAdapter {

    private OnMyRecyclerItemClickListener itemClickListener;
    /**
     * Role of the viewing user; only "student" is singled out, to choose the right-hand label.
     */
    private String role;


    public String getRole() {
        return role;
    }

    /**
     * Changing the role does not redraw anything here; cards already bound keep their old label
     * until they are bound again.
     */
    public void setRole(String role) {
        this.role = role;
    }

    /**
     * test is stored as role before the items are appended.
     */
    public Xiaoyuan_WaitFankui_Adapter(ArrayList<Model_ToDo> list, Context context, String test) {
        super();
        this.role = test;
        appendToList(list);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateItemViewHolder only creates SchoolViewHolder.
        SchoolViewHolder vh = (SchoolViewHolder) holder;
        vh.setDataAndRefreshUI((Model_ToDo) mItemList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_wait_fankui_card, parent, false);
        return new SchoolViewHolder(itemView);
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener someViewClickListener) {
    }

    public class SchoolViewHolder extends ClickableViewHolder {
        TextView contentText;
        TextView rightText;
        ImageView feedbackImage;// 反馈图标

        public SchoolViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.waitfankui_content_tv);
            rightText = (TextView) itemView.findViewById(R.id.waitfankui_right_tv);
            feedbackImage = (ImageView) itemView.findViewById(R.id.fankui_img);
            // Card taps are forwarded with the reported position; they are dropped while no
            // listener is set.
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
            addOnItemViewClickListener();

        }

        public void setDataAndRefreshUI(final Model_ToDo msg, final int position) {
            contentText.setText(msg.getTitle());

            // Only a type of exactly "task" picks the fankui_zy icon; a null, empty or other type
            // falls back to fankui_tz. Both branches set an image because holders are reused.
            if (!TextUtils.isEmpty(msg.getType()) && TextUtils.equals(msg.getType(), "task")) {
                feedbackImage.setImageResource(R.mipmap.fankui_zy);
            } else {
                feedbackImage.setImageResource(R.mipmap.fankui_tz);
            }

            // Students get the dnqz label; any other role, null included, gets the cktongji label.
            if (TextUtils.equals("student", role)) {
                rightText.setText(R.string.dnqz);
            } else {
                rightText.setText(R.string.cktongji);
            }
        }


    }

}
