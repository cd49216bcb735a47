/*
 * Shows the teachers of a class and lets the user hand the class over to one of them. The teacher
 * list arrives as a sticky Event_ClassTeacherList and goes straight into the adapter, while
 * classId comes from the launching intent. Tapping a row asks for confirmation and refuses a
 * transfer to the signed-in user. Otherwise it calls changeClassByUser, whose success posts
 * Event_TrasformTeacher and closes the screen.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_ClassTeacherList;
import cn.com.obretec.xiaobilin.events.Event_TrasformTeacher;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.modules.wode.adapter.Adapter_ClassTeacherList;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrasformTeacherListActivity extends BaseActivity {
    private WrapperRecyclerView recyclerView;
    private Adapter_ClassTeacherList adapter;
    /**
     * The last list received from the sticky event, kept as a reference alongside the adapter's
     * own rows.
     */
    List<Model_ClassInfo.TeacherList_Object> teacherList;
    /**
     * Set from the "classId" intent extra in initData and sent with each transfer request.
     */
    private String classId;

    private void initData() {
        classId = getIntent().getStringExtra("classId");
    }

    private void initEvent() {
        // 选择某个老师来转移讲师
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // position is final because it is read later inside the dialog's confirm handler.
                // The item is looked up only when the user confirms.
                showSureCancelDialog(getString(R.string.nqdyzrzwlsm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Model_ClassInfo.TeacherList_Object object = adapter.getItem(position);
                        // Comparing user ids stops the signed-in user from choosing themselves;
                        // they get a toast and no request is sent.
                        if (TextUtils.equals(mLogin_object.getUserId(), object.getUserId())) {
                            Toast.makeText(mContext, R.string.nzrglzj, Toast.LENGTH_SHORT).show();
                        } else {
                            changeClassByUser(object.getNamespace(), object.getUserId());
                        }
                    }
                });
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

        // Paging and pull-to-refresh are off because the whole list comes from one event rather
        // than from pages fetched here.
        recyclerView.disableLoadMore();
        recyclerView.disableRefresh();
        adapter = new Adapter_ClassTeacherList(new ArrayList<>());
        recyclerView.setAdapter(adapter);

        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
    }

    /**
     * 讲师转移
     *
     * @param namespace
     * @param toTeacherId
     */
    public void changeClassByUser(String namespace, String toTeacherId) {
        String url = "https://www.campus-app.example/startM/StartRegisterUser_changeClassByUser.do?";
        final String cacheKey = Constant.StartRegisterUser_changeClassByUser;

        // A GET request whose query carries the current user's id, their role, the class, and the
        // chosen teacher's namespace and id.
        OkGo.<String>get(url).params("userId", mLogin_object.getUserId())
                .params("classId", classId)
                .params("role", mLogin_object.getRole())
                .params("namespace", namespace)
                .params("toTeacherId", toTeacherId)
                .cacheKey(cacheKey).cacheMode(CacheMode.DEFAULT)
                .tag(this).execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response mResponse) {
                // SelectClassListActivity finishes on this event, so a successful transfer closes
                // both this screen and any open class list.
                EventBus.getDefault().post(new Event_TrasformTeacher());
                thisActivity.finish();
            }
        });
    }

    /**
     * 初始化Title
     */
    @Override
    protected void initTitle() {
        super.initTitle();

        ImageView left_view = (ImageView) findViewById(R.id.title_label_leftview);
        left_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        TextView center_view = (TextView) findViewById(R.id.title_label_centerview);
        center_view.setText(R.string.xzyzrgs);

        ImageView right_view = (ImageView) findViewById(R.id.title_label_rightview);
        right_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        right_view.setVisibility(View.INVISIBLE);
    }

    /**
     * The subscriber is sticky, so a list posted before this activity subscribed is still
     * delivered. Each delivery adds to the existing rows with addAll and does not clear them
     * first.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onClassStudentListEvent(Event_ClassTeacherList event) {
        teacherList = event.getTeacherList();
        adapter.addAll(teacherList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the adapter are built before super.onCreate. The sticky handler writes into
        // adapter, so it must exist before this activity can receive that event.
        setContentView(R.layout.activity_trasform_teacher_list);
        initView();
        initEvent();
        initData();
        super.onCreate(savedInstanceState);
    }
}
