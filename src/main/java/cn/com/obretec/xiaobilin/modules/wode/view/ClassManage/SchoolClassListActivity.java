/*
 * Shows the current organization's classes in a list and lets the user join one as a teacher.
 * onCreate builds the views and adapter, wires the item click, then fetches the class list, and
 * each non-empty response replaces what the adapter holds. Tapping a class fetches the subjects
 * for its grade; SubjectSelectCallback shows them in a picker and, once a subject is chosen, calls
 * addUserInfo back on this activity. A successful addUserInfo posts Event_AddSchoolClassFinish and
 * closes the screen. mLogin_object supplies the namespace and the user fields for every request.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_AddSchoolClassFinish;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.modules.wode.adapter.Adapter_SchoolClassList;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolClassList;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class SchoolClassListActivity extends BaseActivity {


    private WrapperRecyclerView recyclerView;
    private Adapter_SchoolClassList adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_class_list);
        // initView must run before initEvent, which sets a listener on the adapter created there,
        // and before initData, whose callbacks write to recyclerView and adapter.
        initView();
        initEvent();
        initData();

    }

    private void initData() {
        loadClassList();
    }

    private void initEvent() {
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // The position indexes the adapter's own items, which are the ones added by the
                // latest non-empty loadClassList response.
                Model_SchoolClassList clazz = (Model_SchoolClassList) adapter.getItem(position);

                loadSchoolSubjects(clazz);
            }
        });
    }

    private void initView() {
        //title
        initTitle();
        recyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(thisActivity);
        recyclerView.setLayoutManager(mLayoutManager);
        View emptyView = getLayoutInflater().inflate(R.layout.emptyview, null);
        recyclerView.setEmptyView(emptyView);
        // Paging and pull-to-refresh are both turned off, so the whole list comes from the single
        // request in loadClassList.
        recyclerView.disableLoadMore();
        recyclerView.disableRefresh();
        adapter = new Adapter_SchoolClassList(new ArrayList<Model_SchoolClassList>());
        recyclerView.setAdapter(adapter);

        // A footer with the global_list_load_more layout is still attached to the adapter, even
        // though load-more is disabled just above.
        BaseLoadMoreFooterView loadMoreFooterView = new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        };
        adapter.setLoadMoreFooterView(loadMoreFooterView);
    }

    /**
     * 增加用户信息
     */
    public void addUserInfo(String classId, String subject, String theCode, String userId, String name, String sex, String birthday, String namespace, String joinType) {

        // Registers the current user as a teacher of classId with the chosen subject;
        // SubjectSelectCallback calls it with theCode "" and joinType "1". A null or empty theCode
        // is sent as "" so the parameter is always present, and teacherRole is fixed to "1".
        theCode = TextUtils.isEmpty(theCode) ? "" : theCode;
        // All fields go as query parameters, and the response body is taken as a plain string and
        // never inspected.
        OkGo.get("https://api.school-portal.example/startM/StartRegisterUser_addUserInfo.do?")
                .params("classId", classId)
                .params("teacherRole", "1")
                .params("subject", subject)
                .params("theCode", theCode)
                .params("joinType", joinType)
                .params("userId", userId)
                .params("name", name)
                .params("sex", sex)
                .params("birthday", birthday)
                .params("namespace", namespace)
                .cacheKey(Constant.StartRegisterUser_addUserInfo)
                .cacheMode(CacheMode.DEFAULT)
                .tag(this)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(SchoolClassListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String model, Call call, Response response) {
                        // The callback's progress dialog is dismissed first, if it exists, because
                        // the activity is closed right after.
                        if (dialog != null) dialog.dismiss();

                        //update
                        EventBus.getDefault().post(new Event_AddSchoolClassFinish());
                        // The event is posted before finishing, so subscribers can refresh their
                        // class data; this screen then closes because the join is complete.
                        thisActivity.finish();

                    }
                });
    }


    @Override
    protected void initTitle() {
        // The shared title bar is set up by the parent first and then adjusted: the back arrow
        // finishes, the centre label gets the xxbj string and the right icon is hidden behind a
        // no-op listener.
        super.initTitle();

        ImageView imageViewLeft = (ImageView) findViewById(R.id.title_label_leftview);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView labelView = (TextView) findViewById(R.id.title_label_centerview);
        labelView.setText(R.string.xxbj);

        ImageView imageViewRight = (ImageView) findViewById(R.id.title_label_rightview);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        imageViewRight.setVisibility(View.INVISIBLE);

    }

    /**
     * 组合年级信息，通过得到学段，获取学科信息
     */
    private void loadSchoolSubjects(final Model_SchoolClassList schoolClass) {

        // The class's stored grade is mapped through BaseUtils.getGradeByNum before it is sent as
        // the grade parameter.
        String grade = BaseUtils.getGradeByNum(schoolClass.getGrade());

        // NO_CACHE means the subject list always comes from the server; the callback keeps
        // schoolClass so the picked subject can be joined to this exact class.
        OkGo.get("https://api.school-portal.example/startM/StartOrganization_querySchoolSubject.do?")
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", mLogin_object.getUserId())
                .params("grade", grade)
                .tag(thisActivity)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new SubjectSelectCallback(this, thisActivity, JsonArray.class, schoolClass));


    }

    private void loadClassList() {


        // Cached under StartRegisterUser_queryClassList with CacheMode.DEFAULT and tagged with the
        // activity, scoped to the current organization through namespace.
        OkGo.get("https://api.school-portal.example/startM/StartRegisterUser_queryClassList.do?")
                .tag(thisActivity)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .cacheKey(Constant.StartRegisterUser_queryClassList)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {


                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                        // On error an error HUD is shown and existing rows are kept; the adapter
                        // is cleared only when it was already empty.
                        new SVProgressHUD(thisActivity)
                                .showErrorWithStatus("Network Error");

                        if (adapter.getItemCount() <= 0) {
                            adapter.clear();
                        }
                    }

                    @Override
                    public void onSuccess(JsonArray jsonArray, Call call, Response response) {

                        // A null or empty array counts as no data: rows already shown stay (the
                        // adapter is cleared only when already empty), the footer is hidden and
                        // the method returns before any rows change.
                        if (jsonArray == null || jsonArray.size() == 0) {
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                            recyclerView.disableLoadMore();
                            recyclerView.hideFooterView();
                            if (adapter.getItemCount() <= 0) {
                                adapter.clear();
                            }
                            return;
                        }

                        // A non-empty result replaces the list: it is cleared, then one
                        // Gson-parsed Model_SchoolClassList is added per element, so a
                        // three-element array leaves exactly three rows whatever was shown before.
                        adapter.clear();
                        for (JsonElement jsonElement : jsonArray) {
                            Model_SchoolClassList clazz = new Gson().fromJson(jsonElement, Model_SchoolClassList.class);
                            adapter.add(clazz);
                        }
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // One notifyDataSetChanged after the loop redraws the rebuilt list as a
                        // whole.
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
