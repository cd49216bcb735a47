/*
 * Parent row for an expandable list whose children are class entries; it starts collapsed.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;
import com.xbl.expandablerecyclerview.model.ParentListItem;

public class Object_SchoolSafe_Teacher implements ParentListItem {
    private List<Object_XblAttenceClass> classList;

    @Override
    public List<?> getChildItemList() {
        return classList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
