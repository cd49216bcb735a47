/*
 * Shows one row per role or account in a RecyclerView, filling each row from an Object_UserInfo
 * and switching row details on whether the item is a LoginUserInfo. Items are added once in the
 * constructor through appendToList and read back from mItemList when binding. RoleViewHolder wires
 * two click paths: the whole row goes to OnMyRecyclerItemClickListener, and the re-apply button
 * goes to OnSomeViewClickListener with the adapter position. Both listeners are optional and may
 * be set after rows exist, because the holders read the adapter's fields at click time.
 */
package cn.com.obretec.xiaobilin.modules.login.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.LoginUserInfo;
import cn.com.obretec.xiaobilin.models.Object_UserInfo;
import cn.com.obretec.xiaobilin.utils.BaseUtils;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.List;

/**
 * 选择角色/账号/学生的列表。登录返回的角色是 LoginUserInfo（点整行选中）；
 * 从服务器查到的“我的角色”是 Object_UserInfo，行内另有“重新申请”按钮。
 */
public class Adapter_SelectRole extends BaseWrapperRecyclerAdapter {
    /**
     * Row-click target. If it is null, row clicks do nothing.
     */
    private OnMyRecyclerItemClickListener itemClickListener;
    /**
     * Re-apply button target. If it is null, button clicks do nothing.
     */
    private OnSomeViewClickListener someViewClickListener;

    /**
     * The list is raw. Every element must be an Object_UserInfo, or binding fails with
     * ClassCastException.
     */
    public Adapter_SelectRole(List dataList) {
        appendToList(dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Reuses the class-list item layout. Its selection icon is hidden in the holder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_selectclasslist_item, viewGroup, false);
        return new RoleViewHolder(view);
    }

    /**
     * Casts both the holder and the item. Any non-Object_UserInfo entry in mItemList throws here.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((RoleViewHolder) viewHolder).setDataAndRefreshUI((Object_UserInfo) this.mItemList.get(position));
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
        this.someViewClickListener = listener;
    }

    public class RoleViewHolder extends ClickableViewHolder {
        private TextView nameTextView;
        private TextView tagTextView;
        private TextView schoolTextView;
        private Button reApplyButton;

        public RoleViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.selectrole_name_tv);
            tagTextView = (TextView) itemView.findViewById(R.id.selectrole_tag_tv);
            schoolTextView = (TextView) itemView.findViewById(R.id.selectrole_school_tv);
            reApplyButton = (Button) itemView.findViewById(R.id.selectrole_biangeng_btn);
            // The selection indicator from the shared layout has no use in this list.
            itemView.findViewById(R.id.selectrole_select_iv).setVisibility(View.GONE);
            reApplyButton.setText(R.string.cxsq);
            reApplyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder being removed or not yet laid out reports NO_POSITION, and such
                    // clicks are dropped instead of passing -1.
                    if (someViewClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        someViewClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            // The row click comes through ClickableViewHolder's own listener and is passed on
            // unchanged, with the index it supplies.
            this.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int i) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, i);
                    }
                }
            });
            // Attaches the row-click handling set just above to the item view.
            this.addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(Object_UserInfo item) {
            // The tag is always the role label, for both item kinds.
            tagTextView.setText(BaseUtils.getRole(item.getRole()));
            if (item instanceof LoginUserInfo) {
                LoginUserInfo role = (LoginUserInfo) item;
                // Prefers userName and falls back to the generic name when userName is empty.
                nameTextView.setText(TextUtils.isEmpty(role.getUserName()) ? item.getName() : role.getUserName());
                // Joins organisation, a space, then grade and class with no separator, treating
                // empty parts as "". For example, org "A", grade "" and class "3" give "A 3". With
                // all three empty the text is a single space.
                schoolTextView.setText((TextUtils.isEmpty(role.getOrgName()) ? "" : role.getOrgName()) + " "
                        + (TextUtils.isEmpty(role.getGrade()) ? "" : role.getGrade())
                        + (TextUtils.isEmpty(role.getClassName()) ? "" : role.getClassName()));
                // Visibility is set in both branches because recycled holders keep the last row's
                // state.
                reApplyButton.setVisibility(View.GONE);
            } else {
                nameTextView.setText(item.getName());
                schoolTextView.setText(item.getPhone());
                reApplyButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
