/*
 * Shows a list of order records as cards, each with the app name, the price after a ￥ sign and the
 * creation time. The constructor loads the given list into the base adapter's item list through
 * appendToList. Binding casts each stored item back to Objcet_OrderList and passes it to the
 * holder. A tap on a card reaches the holder's click listener, which forwards the view and
 * position to the listener set through setOnMyRecyclerItemClickListener.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Objcet_OrderList;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Faxian_PayHistory_Adapter extends BaseWrapperRecyclerAdapter {

    /**
     * Null until setOnMyRecyclerItemClickListener is called. While it is null, taps are ignored.
     */
    private OnMyRecyclerItemClickListener itemClickListener;

    public Faxian_PayHistory_Adapter(ArrayList<Objcet_OrderList> langList, Context con, String src_file, String src_id) {
        appendToList(langList);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The cast expects every entry in mItemList to be an Objcet_OrderList, which holds for the
        // list given to the constructor.
        itemViewHolder.setDataAndRefreshUI((Objcet_OrderList) mItemList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.faxian_payhistory_card, parent, false);
        return new ItemViewHolder(view);
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {

    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }

    public class ItemViewHolder extends ClickableViewHolder {
        private TextView titleView, timeView, payView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.payhistory_title_tv);
            timeView = itemView.findViewById(R.id.payhistory_time_tv);
            payView = itemView.findViewById(R.id.payhistory_pay_tv);

            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The field is read at tap time, so a listener set after the holders were
                    // created still receives clicks.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });

            addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(final Objcet_OrderList object, final int position) {
            titleView.setText(object.getAppName());
            // The price's string form follows the ￥ sign as-is, with no rounding or formatting.
            payView.setText("￥" + object.getPrice());

            // Every "T" in the creation time becomes a space, so a date and time joined by T
            // appear separated. create_time must be non-null here.
            timeView.setText("创建时间 : " + object.getCreate_time().replace("T"," "));
        }
    }
}
