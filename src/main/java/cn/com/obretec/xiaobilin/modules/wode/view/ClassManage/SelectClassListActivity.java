/*
 * Lists the classes linked to the signed-in user, or to the current student when one is set, and
 * opens a class's settings screen when a row is tapped. onCreate builds the views, wires the
 * clicks, then loads data. loadClassList fetches a JSON array over HTTP and replaces the adapter's
 * rows with the parsed items. The same load runs again whenever an Event_AddSchoolClassFinish
 * arrives, and an Event_TrasformTeacher closes the screen.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_AddSchoolClassFinish;
import cn.com.obretec.xiaobilin.events.Event_TrasformTeacher;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.modules.wode.adapter.Adapter_SelcetClassList;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SelectClassList;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectClassListActivity extends BaseActivity {
    private WrapperRecyclerView recyclerView;
    /**
     * Holds the rows shown in recyclerView. It is created in initView and read by the click
     * handler and by loadClassList, so initView must run before either of them.
     */
    private Adapter_SelcetClassList adapter;


    private void initData() {
        loadClassList();
    }


    private void initEvent(){
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is whatever row sits at the tapped index. Its role and classId are
                // passed to the settings screen, together with type "class".
                Model_SelectClassList object = adapter.getItem(position);
                Intent intent = new Intent(thisActivity, Wode_SchoolClassSetting_Activity.class);
                intent.putExtra("type", "class");
                intent.putExtra("role", object.getRole());
                intent.putExtra("classId", object.getClassId());
                startActivity(intent);
            }
        });
        // 建班
        findViewById(R.id.selectclasslist_add_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // The create-class button only shows a message dialog, and its single action
                // dismisses it. No class is created here.
                showSureDialog(getString(R.string.pbglgn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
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


        adapter = new Adapter_SelcetClassList(new ArrayList<>());
        recyclerView.setAdapter(adapter);

        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });

        // Only the teacher and classAdviser roles see the create-class card. Every other role,
        // including a null role, hides it with GONE, so it takes no space.
        if(TextUtils.equals(mLogin_object.getRole(), "teacher") ||
                TextUtils.equals(mLogin_object.getRole(), "classAdviser")){
            findViewById(R.id.selectclasslist_add_cv).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.selectclasslist_add_cv).setVisibility(View.GONE);
        }
    }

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
        center_view.setText(R.string.classmanager);

        ImageView right_view = (ImageView) findViewById(R.id.title_label_rightview);
        // The right title icon gets an empty listener and is made INVISIBLE, so it keeps its place
        // in the bar but does nothing.
        right_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        right_view.setVisibility(View.INVISIBLE);
    }

    /**
     * Reloads from the server on the main thread after a class is added elsewhere, so the new
     * class shows up without reopening the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddSchoolClassFinishEvent(Event_AddSchoolClassFinish mEvent) {
        loadClassList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class_list);

        // initView must come first, because initEvent and loadClassList both dereference adapter,
        // which stays null until initView creates it.
        initView();
        initEvent();
        initData();
    }

    /**
     * TrasformTeacherListActivity posts this event after a successful transfer, so this list
     * closes as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrasformTeacherEvent(Event_TrasformTeacher mEvent) {
        thisActivity.finish();
    }

    private void loadClassList() {
        // userId is the signed-in user's id unless a current student is set, in which case that
        // student's id is sent instead. For example, user u1 with current student s9 sends
        // userId=s9.
        String tempUserId = mLogin_object.getUserId();
        if (null != UserInfoByTokenService.getCurrentStudent(mLogin_object)) {
            tempUserId = UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        }

        String url = "https://www.campus-app.example/startM/StartRegisterUser_queryUserClassList.do?";
        final String cacheKey = Constant.StartRegisterUser_queryUserClassList;

        // The response is cached under the fixed key from Constant, and tag(this) marks the
        // request with this activity.
        OkGo.<JsonArray>get(url).params("userId", tempUserId)
                .cacheKey(cacheKey).cacheMode(CacheMode.DEFAULT)
                .tag(this).execute(new AbstractDialogCallback<JsonArray>(thisActivity, JsonArray.class) {
            @Override
            public void onSuccess(JsonArray response, Call call, okhttp3.Response mResponse) {
                if (response != null) {
                    // Only a non-empty array replaces the rows: the adapter is cleared, each
                    // element is parsed with Gson, and notifyDataSetChanged is called once at the
                    // end. A null or empty array leaves the previous rows on screen.
                    if (response.size() > 0) {
                        adapter.clear();
                        for (JsonElement je : response) {
                            Model_SelectClassList item = new Gson().fromJson(je, Model_SelectClassList.class);
                            adapter.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
