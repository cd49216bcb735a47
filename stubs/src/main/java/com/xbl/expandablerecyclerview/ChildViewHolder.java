// Stand-in for the vendor's ExpandableRecyclerView module (com.xbl.expandablerecyclerview), which no registry
// here serves: the holder of a child row.
package com.xbl.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
