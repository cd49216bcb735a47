/*
 * Shows pending requests to join a class and lets the user accept or refuse each one. The student
 * list arrives as a sticky Event_VerifyClassStudentList. A tap on a row's buttons calls verifyUser
 * with "1" for accept, or with "9" for any other view. On success the decision is posted as a
 * sticky Event_VerifyStudent, and the row is removed from both studentList and the adapter.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_VerifyClassStudentList;
import cn.com.obretec.xiaobilin.events.Event_VerifyStudent;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.wode.adapter.Adapter_VerifyClassStudentList;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifyStudentListActivity extends BaseActivity {
    private WrapperRecyclerView recyclerView;
    private Adapter_VerifyClassStudentList adapter;
    /**
     * Backs the adapter: verifyUser reads and removes entries by position, then rebuilds the
     * adapter from this list. The list and the adapter must therefore stay in the same order.
     */
    List<Model_ClassInfo.StudentList_Object> studentList;
    /**
     * Comes from the "name" intent extra and is handed to the adapter in initData.
     */
    private String name;

    private void initData() {
        name = getIntent().getStringExtra("name");
        // notifyDataSetChanged redraws any rows already present so they use the new name.
        adapter.setName(name);
        adapter.notifyDataSetChanged();
    }

    private void initEvent() {
        adapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Model_ClassInfo.StudentList_Object object = adapter.getItem(position);
                // Only the agree button counts as accept. Any other clicked view id sends "9", so
                // a new clickable view in the row would also refuse.
                if (view.getId() == R.id.verifystudent_agree_btn) {
                    // The analytics event is recorded before the request is sent, so the tap is
                    // counted even if the request fails.
                    MobclickAgent.onEvent(thisActivity, "CLASS_JOIN_TAP");
                    verifyUser(object.getUserId(), object.getClassId(), "1", position);
                } else {
                    MobclickAgent.onEvent(thisActivity, "CLASS_REFUSE_TAP");
                    verifyUser(object.getUserId(), object.getClassId(), "9", position);
                }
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

        recyclerView.disableLoadMore();
        recyclerView.disableRefresh();
        adapter = new Adapter_VerifyClassStudentList(new ArrayList<>());
        recyclerView.setAdapter(adapter);

        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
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
        center_view.setText("审核入班申请");

        ImageView right_view = (ImageView) findViewById(R.id.title_label_rightview);
        right_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        right_view.setVisibility(View.INVISIBLE);
    }

    /**
     * The subscriber is sticky, so a list posted before subscription still arrives. Each delivery
     * appends to the adapter and replaces the studentList reference.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onClassStudentListEvent(Event_VerifyClassStudentList event) {
        studentList = event.getStudentList();
        adapter.addAll(studentList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the adapter exist before super.onCreate, so the sticky student list has an
        // adapter to land in whenever it is delivered.
        setContentView(R.layout.activity_verify_student_list);
        initView();
        initEvent();
        initData();
        super.onCreate(savedInstanceState);
    }

    /**
     * isAccept is "1" or "9", as chosen by the click handler. position is the row index at tap
     * time and is used only after the response arrives.
     */
    public void verifyUser(String userId, String classId, final String isAccept, final int position) {
        String url = "https://www.campus-app.example/startM/StartRegisterUser_verifyUser.do?";
        final String cacheKey = Constant.StartRegisterUser_verifyUser;

        // operId is the signed-in reviewer and userId is the applicant. namespace comes from the
        // user's current organisation id, and type is always "1".
        OkGo.<String>get(url).params("isAccept", isAccept)
                .params("userId", userId)
                .params("operId", mLogin_object.getUserId())
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("type", "1")
                .params("classId", classId)
                .cacheKey(cacheKey).cacheMode(CacheMode.DEFAULT)
                .tag(this).execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response mResponse) {
                // dialog is dismissed only when it is non-null, before the toast is shown.
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(mContext, R.string.ycl, Toast.LENGTH_SHORT).show();
                // The accepted student is read before the remove below. Reversing the order would
                // post the wrong entry, or go out of range when the last row is chosen. A refusal
                // posts false with no student.
                if ("1".equals(isAccept)) {
                    EventBus.getDefault().postSticky(new Event_VerifyStudent(true, studentList.get(position)));
                } else {
                    EventBus.getDefault().postSticky(new Event_VerifyStudent(false, null));
                }
                // Example: with rows A, B and C, accepting position 1 posts B, studentList becomes
                // A and C, and the adapter is cleared and refilled with those two.
                studentList.remove(position);
                adapter.clear();
                adapter.addAll(studentList);
            }
        });
    }
}
