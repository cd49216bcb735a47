package com.github.zalbevik.recyclerviewutils.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

/**
 * A view holder whose whole row reports taps, with its adapter position, to an OnRecyclerItemClickListener.
 */
public class ClickableViewHolder extends RecyclerView.ViewHolder {
    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    public ClickableViewHolder(View itemView) {
        super(itemView);
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        onRecyclerItemClickListener = listener;
    }

    /** Makes the row clickable; the listener is read at tap time. */
    public void addOnItemViewClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (onRecyclerItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onRecyclerItemClickListener.onClick(v, position);
                }
            }
        });
    }
}
