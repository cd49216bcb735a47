// Stand-in for the vendor's ExpandableRecyclerView module (com.xbl.expandablerecyclerview), which no registry
// here serves: a parent row's item, with its children.
package com.xbl.expandablerecyclerview.model;

import java.util.List;

public interface ParentListItem {
    List<?> getChildItemList();

    boolean isInitiallyExpanded();
}
