/*
 * Shows a two-level expandable list in which each parent is an Object_Safe_Student and each child
 * is an Object_SchoolStudentRecord. Children split into two view types by whether the record's
 * status is empty: records with a status get the header layout and holder, and the rest get the
 * plain child layout and holder. getChildItemViewType, onCreateChildViewHolder and
 * onBindChildViewHolder must apply the same rule, because the bind step casts the holder to the
 * class that the create step chose for that type.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.Object_Safe_Student;
import cn.com.obretec.xiaobilin.models.Object_SchoolStudentRecord;
import cn.com.obretec.xiaobilin.views.Safe_Student_ChildHeaderViewHolder;
import cn.com.obretec.xiaobilin.views.Safe_Student_ChildViewHolder;
import cn.com.obretec.xiaobilin.views.Safe_Student_ParentViewHolder;

import com.xbl.expandablerecyclerview.ChildViewHolder;
import com.xbl.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.xbl.expandablerecyclerview.model.ParentListItem;

import java.util.List;

public class Xiaoyuan_Safe_Student_Adapter extends ExpandableRecyclerAdapter<Safe_Student_ParentViewHolder, ChildViewHolder> {

    private LayoutInflater inflater;
    /**
     * This is the same list handed to the base adapter, kept here so that child records can be
     * fetched by parent index.
     */
    private List<Object_Safe_Student> students;

    public Xiaoyuan_Safe_Student_Adapter(Context context, @NonNull List<Object_Safe_Student> parentItemList) {
        super(parentItemList);
        this.students = parentItemList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getChildItemViewType(int parentPosition, int childPosition) {
        Object childListItem = students.get(parentPosition).getChildObject(childPosition);
        Object_SchoolStudentRecord record = (Object_SchoolStudentRecord) childListItem;

        // TextUtils.isEmpty treats null and "" alike, so a record whose status is null or ""
        // yields type 3, and any non-empty status yields type 2.
        if (!TextUtils.isEmpty(record.getStatus())) {
            return 2;
        }

        return 3;
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int parentPosition, int childPosition, Object childListItem) {

        Object_SchoolStudentRecord record = (Object_SchoolStudentRecord) childListItem;

        // Mirrors the test in getChildItemViewType; if the two tests disagreed, the casts below
        // would throw ClassCastException.
        if (!TextUtils.isEmpty(record.getStatus())) {
            Safe_Student_ChildHeaderViewHolder headerViewHolder = ((Safe_Student_ChildHeaderViewHolder)holder);
            headerViewHolder.bind(record);
        }
        else {
            Safe_Student_ChildViewHolder childViewHolder = ((Safe_Student_ChildViewHolder)holder);
            childViewHolder.bind(record);
        }
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.list_item_safe_student_child_header, childViewGroup, false);
            return new Safe_Student_ChildHeaderViewHolder(view);
        }
        else {
            View view1 = inflater.inflate(R.layout.list_item_safe_student_child, childViewGroup, false);
            return new Safe_Student_ChildViewHolder(view1);
        }
    }


    @Override
    public boolean isParentViewType(int viewType) {
        // Types 0 and 1 count as parents, which keeps them apart from the child types 2 and 3;
        // every parent here reports type 1.
        return viewType == 0 || viewType == 1;
    }

    @Override
    public int getParentItemViewType(int parentPosition) {
        return 1;
    }

    @Override
    public Safe_Student_ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View rootView = inflater.inflate(R.layout.list_item_safe_student_parent, parentViewGroup, false);
        return new Safe_Student_ParentViewHolder(rootView);
    }

    @Override
    public void onBindParentViewHolder(Safe_Student_ParentViewHolder parentViewHolder, int parentPosition, ParentListItem parentListItem) {
        Object_Safe_Student student = (Object_Safe_Student) parentListItem;
        parentViewHolder.bind(student);
    }
}
