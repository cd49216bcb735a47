/*
 * Shows the students of one class, with the title bar text taken from the "name" extra. The
 * student list arrives as a sticky Event_ClassStudentList and replaces the adapter's contents.
 * Refresh and load-more are turned off, and in this activity rows are added only by that handler.
 * Tapping a row opens ClassStudentInfoActivity with the role and row position, then posts the
 * chosen student as a sticky Event_ClassStudentInfo. When the detail screen reports a class change
 * with Event_ClassRemoveStudent, the row at the returned position is removed.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.events.Event_ClassRemoveStudent;
import cn.com.obretec.xiaobilin.events.Event_ClassStudentInfo;
import cn.com.obretec.xiaobilin.events.Event_ClassStudentList;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.modules.wode.adapter.Adapter_ClassStudentList;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassStudentListActivity extends BaseActivity {

    private WrapperRecyclerView recyclerView;
    private Adapter_ClassStudentList adapter;
    /**
     * Passed unchanged to the detail screen, where an empty value hides the action buttons.
     */
    private String role;

    private TextView titleTv;
    private String name;
    /**
     * Holds the last list received from Event_ClassStudentList.
     */
    List<Model_ClassInfo.StudentList_Object> studentList;

    private void initData() {
        role = getIntent().getStringExtra("role");
        name = getIntent().getStringExtra("name");

        // Replaces the placeholder title that initTitle sets, so initData has to run after
        // initView.
        titleTv.setText(name);


    }

    private void initEvent() {
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Model_ClassInfo.StudentList_Object item = adapter.getItem(position);
                Intent intent = new Intent(ClassStudentListActivity.this.thisActivity, ClassStudentInfoActivity.class);
                intent.putExtra("role", role);
                intent.putExtra("position", position);  //删除的时候把位置传回来然后移除这个数据
                startActivity(intent);
                // Posted after startActivity. Because it is sticky, the detail screen still
                // receives the student when it subscribes later.
                EventBus.getDefault().postSticky(new Event_ClassStudentInfo(item));

            }
        });
    }

    private void initView() {
        initTitle();
        recyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(thisActivity);
        recyclerView.setLayoutManager(linearLayoutManager);

        View emptyView = getLayoutInflater().inflate(R.layout.emptyview, null);
        recyclerView.setEmptyView(emptyView);
        //刷新和加载去掉
        recyclerView.disableLoadMore();
        recyclerView.disableRefresh();

        adapter = new Adapter_ClassStudentList(new ArrayList<Model_ClassInfo.StudentList_Object>());
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(ClassStudentListActivity.this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftimageView = (ImageView) findViewById(R.id.title_label_leftview);
        leftimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleTv = (TextView) findViewById(R.id.title_label_centerview);
        // Placeholder text; initData overwrites it with the "name" extra.
        titleTv.setText("设置");
        ImageView rightimageView = (ImageView) findViewById(R.id.title_label_rightview);
        rightimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rightimageView.setVisibility(View.INVISIBLE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onClassStudentListEvent(Event_ClassStudentList event) {
        studentList = event.getStudentList();
        //拿到数据
        adapter.clear();
        for (Model_ClassInfo.StudentList_Object studentList_object : studentList) {
            adapter.add(studentList_object, true);
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and views are set up before super.onCreate, so the views this activity's
        // event handlers use already exist when the base class's onCreate executes.
        setContentView(R.layout.activity_class_student_list);

        initView();
        initEvent();
        initData();
        super.onCreate(savedInstanceState);
    }

    /**
     * Not sticky, so only removals posted while this activity is subscribed arrive. The index is
     * the one handed to the detail screen when the row was tapped.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onRemoveStudentEvent(Event_ClassRemoveStudent event) {
        adapter.remove(event.getPosition());
    }

}
