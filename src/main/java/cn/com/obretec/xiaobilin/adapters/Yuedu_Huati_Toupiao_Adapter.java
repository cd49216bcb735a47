/*
 * Lists vote option rows built from a list of strings, each row holding an edit box and an image.
 * Row taps go to itemClickListener, and taps on the image go to viewClickListener with the row
 * position; both fields are read at click time. Every bound holder is marked not recyclable, so
 * RecyclerView does not hand one row's EditText to another position.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Yuedu_Huati_Toupiao_Adapter extends BaseWrapperRecyclerAdapter {
    private OnMyRecyclerItemClickListener itemClickListener;
    private OnSomeViewClickListener viewClickListener;

    public Yuedu_Huati_Toupiao_Adapter(ArrayList<String> lsit) {
        appendToList(lsit);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder holder1 = (ItemViewHolder) holder;
        // With recycling off, each holder keeps what the user typed in its EditText instead of
        // being reused for another item. The cost is that holders scrolled away are dropped and
        // new ones are created.
        holder.setIsRecyclable(false);
        holder1.setDataAndRefreshUI((String) getItem(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuedu_ht_toupiao_card, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
        viewClickListener = listener;
    }

    public class ItemViewHolder extends ClickableViewHolder {

        private ImageView voteImage;
        /**
         * Public so code holding the holder can read or change the typed text.
         */
        public EditText toupiaoEt;

        public ItemViewHolder(View itemView) {
            super(itemView);
            toupiaoEt = (EditText) itemView.findViewById(R.id.toupiao_et);
            voteImage = (ImageView) itemView.findViewById(R.id.toupiao_iv);

            // Row taps reach itemClickListener only if it is non-null when the tap happens.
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

        /**
         * Binding attaches the image click handler, which reports the position given here to
         * viewClickListener.
         */
        public void setDataAndRefreshUI(String data, int position) {
            voteImage.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    if (viewClickListener != null) {
                        viewClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
