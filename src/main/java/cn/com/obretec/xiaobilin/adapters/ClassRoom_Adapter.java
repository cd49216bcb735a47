/*
 * Shows status strings in a header-aware wrapper adapter, one row per string, each with a status
 * text and a "more" image. Row taps and taps on the more image go to two separate listeners. Both
 * report adapter positions, which count header rows.
 */
package cn.com.obretec.xiaobilin.adapters;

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

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.List;

/**
 * 班级空间的消息列表：每行一条状态文字（未签字/已签字/未查看/已查看），未完成的用主色显示；
 * 行点击和“更多”按钮分别报告（位置含头部）
 */
public class ClassRoom_Adapter extends BaseWrapperRecyclerAdapter {
    private OnMyRecyclerItemClickListener itemClickListener;
    private OnSomeViewClickListener someViewClickListener;

    public ClassRoom_Adapter(List<String> list) {
        // The list goes into the base class through appendToList; binding later reads it back from
        // mItemList.
        appendToList(list);
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener someViewClickListener) {
        this.someViewClickListener = someViewClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new RoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.classroom_list_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RoomViewHolder) holder).bind((String) mItemList.get(position - getHeaderSize()));
    }

    class RoomViewHolder extends ClickableViewHolder {
        private final TextView statusText;
        private final ImageView moreImage;

        RoomViewHolder(View itemView) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(R.id.classroom_item_status_tv);
            moreImage = (ImageView) itemView.findViewById(R.id.classroom_item_more_iv);
            // Registered once per holder. It reads itemClickListener at tap time, so a listener
            // set later still applies.
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
            addOnItemViewClickListener();
            moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (someViewClickListener != null) {
                        // getAdapterPosition is read at tap time, so it reflects moves since
                        // binding, and it includes header rows.
                        someViewClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        void bind(String status) {
            statusText.setText(status);
            // Only the exact strings 未签字 and 未查看 count as pending. TextUtils.equals accepts a null
            // status, which then counts as not pending.
            boolean pending = TextUtils.equals("未签字", status) || TextUtils.equals("未查看", status);
            // Pending statuses get the first color, and every other status gets the second.
            statusText.setTextColor(pending ? 0xFF35A9FF : 0xFF999999);
        }
    }
}
