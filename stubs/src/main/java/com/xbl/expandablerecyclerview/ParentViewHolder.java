// Stand-in for the vendor's ExpandableRecyclerView module (com.xbl.expandablerecyclerview), which no registry
// here serves: the holder of a parent row; a tap on the row expands or collapses its children.
package com.xbl.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ParentViewHolder extends RecyclerView.ViewHolder {

    Runnable onToggle;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onToggle != null) {
                    onToggle.run();
                }
            }
        });
    }
}
