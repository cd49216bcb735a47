/*
 * Lists the teachers of one class in two sections: role "2" teachers first and all others second,
 * each preceded by a header row of type 1 that is built here. The teacher list arrives in a sticky
 * Event_ClassTeacherList; groupTeachers splits it into groupedTeachers and flattens it into
 * displayList, which fills the adapter. Tapping a row opens ClassTeacherInfoActivity with the
 * class extras and the adapter position. That position comes back in remove and change events, so
 * the matching row can be edited in place.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.events.Event_ClassChangeTeacher;
import cn.com.obretec.xiaobilin.events.Event_ClassRemoveTeacher;
import cn.com.obretec.xiaobilin.events.Event_ClassTeacherInfo;
import cn.com.obretec.xiaobilin.events.Event_ClassTeacherList;
import cn.com.obretec.xiaobilin.events.Event_TrasformTeacher;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.modules.wode.adapter.Adapter_ClassTeacherList;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassTeacherListActivity extends BaseActivity {

    private String title;
    private String role;
    private String classId;
    private String namespace;
    private String grade;
    private WrapperRecyclerView recyclerView;
    private TextView titleView;

    /**
     * Flattened rows for the adapter: for each non-empty section, a header object followed by that
     * section's teachers.
     */
    List<Model_ClassInfo.TeacherList_Object> displayList = new ArrayList<>();
    private Adapter_ClassTeacherList adapter;
    /**
     * Index 0 holds role "2" teachers and index 1 holds the rest; a removal uses them to learn
     * whether a section became empty.
     */
    List<ArrayList> groupedTeachers = new ArrayList<ArrayList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_class_teacher_list);
        initView();
        initEvent();
        initData();
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        Intent intent = getIntent();
        role = intent.getStringExtra("role");
        // The name extra replaces the placeholder title set in initTitle, so initView must run
        // before this.
        title = intent.getStringExtra("name");
        classId = intent.getStringExtra("classId");
        grade = intent.getStringExtra("grade");
        namespace = intent.getStringExtra("namespace");
        titleView.setText(title);
    }

    private void initEvent() {
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position counts header rows: with rows [header, A, header, B, C], tapping B
                // gives position 3, which the info screen later sends back unchanged.
                Model_ClassInfo.TeacherList_Object object = (Model_ClassInfo.TeacherList_Object) adapter.getItem(position);

                Intent intent = new Intent(thisActivity, ClassTeacherInfoActivity.class);
                intent.putExtra("role", role);
                intent.putExtra("classId", classId);
                intent.putExtra("grade", grade);
                intent.putExtra("namespace", namespace);
                intent.putExtra("position", position);
                // The teacher is posted sticky after startActivity; the new screen still receives
                // it when it subscribes, because sticky events are kept for later subscribers.
                startActivity(intent);

                EventBus.getDefault().postSticky(new Event_ClassTeacherInfo(object));
            }
        });
    }

    private void initView() {
        initTitle();
        recyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(thisActivity);
        recyclerView.setLayoutManager(layoutManager);
        View emptyView = getLayoutInflater().inflate(R.layout.emptyview, null);
        recyclerView.setEmptyView(emptyView);

        // disable loadMore
        recyclerView.disableLoadMore();
        // disable refresh
        recyclerView.disableRefresh();

        adapter = new Adapter_ClassTeacherList(new ArrayList<Model_ClassInfo.TeacherList_Object>());
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveTeacherEvent(Event_ClassRemoveTeacher event){
        // Fetched before removal so the same object can also be taken out of its group below.
        Object removed = adapter.getItem(event.getPosition());
        adapter.remove(event.getPosition());
        // A section left without teachers also loses its header row, which sits just above.
        for (ArrayList group : groupedTeachers) {
            if (group.remove(removed) && group.isEmpty()) {
                // Example: with rows [header, A, header, B], removing position 3 takes out B, the
                // second group becomes empty, and position 2, its header, is removed too.
                adapter.remove(event.getPosition() - 1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrasformTeacherEvent(Event_TrasformTeacher event){
        // Any teacher transfer event closes this list.
        thisActivity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onClassStudentListEvent(Event_ClassTeacherList event){
        // The grouped rows are appended to the adapter, which starts empty.
        groupTeachers(event.getTeacherList());
        adapter.addAll(displayList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTeacherEvent(Event_ClassChangeTeacher event){
        // Updates the row object in place and redraws all rows; the position must still match the
        // row that was clicked.
        Model_ClassInfo.TeacherList_Object object = (Model_ClassInfo.TeacherList_Object) adapter.getItem(event.getPosition());
        object.setSubject(event.getSubject());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassTeacherListActivity.this.finish();
            }
        });
        titleView =  (TextView)findViewById(R.id.title_label_centerview);
        titleView.setText("设置");

        ImageView rightView = (ImageView)findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            }
        });
        rightView.setVisibility(View.INVISIBLE);
    }

    private void groupTeachers(List<Model_ClassInfo.TeacherList_Object> teacherList) {
        groupedTeachers.clear();
        // Both groups are always created, even if one stays empty, so indexes 0 and 1 are valid
        // below.
        groupedTeachers.add(new ArrayList());
        groupedTeachers.add(new ArrayList());

        for(Model_ClassInfo.TeacherList_Object teacher : teacherList) {
            // The role is compared as text; only exactly "2" goes to the first section.
            if (TextUtils.equals(teacher.getRole(), "2")) {
                groupedTeachers.get(0).add(teacher);
            } else {
                groupedTeachers.get(1).add(teacher);
            }
        }
        if (groupedTeachers.get(0).size() > 0) {
            // Header rows are plain TeacherList_Object entries marked with type 1 and carrying the
            // section title as their name.
            Model_ClassInfo.TeacherList_Object object = new Model_ClassInfo.TeacherList_Object();
            object.setType(1);
            object.setName(getString(R.string.classadmin));
            displayList.add(object);
            displayList.addAll(groupedTeachers.get(0));
        }
        if (groupedTeachers.get(1).size() > 0) {
            Model_ClassInfo.TeacherList_Object object = new Model_ClassInfo.TeacherList_Object();
            object.setType(1);
            object.setName(getString(R.string.rkls));
            displayList.add(object);
            displayList.addAll(groupedTeachers.get(1));
        }
    }
}
