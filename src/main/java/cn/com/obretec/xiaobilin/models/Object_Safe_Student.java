/*
 * A student used as a parent row in an expandable list, whose child items are the student's
 * records.
 */
package cn.com.obretec.xiaobilin.models;

import java.util.List;
import com.xbl.expandablerecyclerview.model.ParentListItem;

public class Object_Safe_Student implements ParentListItem {
    private String studentName;
    private List<Object_SchoolStudentRecord> recordList;

    public String getStudentName() {
        return studentName;
    }

    @Override
    public List<?> getChildItemList() {
        return recordList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to size minus one, and
     * NullPointerException if no list was supplied.
     */
    public Object getChildObject(int childPosition) {
        return recordList.get(childPosition);
    }
}
