/*
 * Shows Model_QinZiAccoutList entries in a header-aware wrapper adapter, one text per row built
 * from the user name and phone. Row taps go through the library's ClickableViewHolder to an
 * OnMyRecyclerItemClickListener, which is looked up at tap time.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_QinZiAccoutList;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

/**
 * 亲子账号列表：每行显示孩子的姓名和账号（手机号）。
 */
public class Wode_QinZiAccoutList_Adapter extends BaseWrapperRecyclerAdapter {

    private OnMyRecyclerItemClickListener itemClickListener;

    public Wode_QinZiAccoutList_Adapter(ArrayList<Model_QinZiAccoutList> list, Context context) {
        // The list is appended to the base class's mItemList, which onBindItemViewHolder reads.
        appendToList(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wode_qinziaccoutlist_card, parent, false);
        return new AccoutViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Model_QinZiAccoutList item = this.mItemList.get(position);
        ((AccoutViewHolder) holder).nameView.setText((TextUtils.isEmpty(item.getUserName()) ? "" : item.getUserName() + "  ")
                + (TextUtils.isEmpty(item.getPhone()) ? "" : item.getPhone()));
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }

    public class AccoutViewHolder extends ClickableViewHolder {
        private TextView nameView;

        public AccoutViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.qinziaccoutcard_name_tv);
            // Reads itemClickListener at tap time, so a listener set after the holder is created
            // still receives taps.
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
    }
}
