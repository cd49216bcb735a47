package cn.com.obretec.xiaobilin.models;

import java.util.List;
import com.xbl.expandablerecyclerview.model.ParentListItem;

public class Object_Safe_Student implements ParentListItem {
    private List<Object_SchoolStudentRecord> recordList;

    @Override
    public List<?> getChildItemList() {
        return recordList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public Object getChildObject(int childPosition) {
        return recordList.get(childPosition);
    }
}
