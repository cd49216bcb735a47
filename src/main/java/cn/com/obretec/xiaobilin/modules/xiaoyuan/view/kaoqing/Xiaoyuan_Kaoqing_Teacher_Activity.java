/*
 * Loads the teacher-side safe-campus records once, on creation, and lists them through
 * Xiaoyuan_Safe_Teacher_Adapter. The adapter reports a tapped entry as a string through
 * OnStringItemClickListener. That string opens Xiaoyuan_Kaoqing_Student_Activity as its classId
 * extra, which forms a path from class list to student records. Requests are tagged with the
 * activity and cancelled in onDestroy.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.kaoqing;

import android.content.Intent;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Safe_Teacher_Adapter;
import cn.com.obretec.xiaobilin.listeners.OnStringItemClickListener;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.models.Object_SchoolSafe_Teacher;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 平安校园（教师、班主任、管理员）：按教师分组列出考勤班级（Xiaoyuan_Safe_Teacher_Adapter），点班级看学生考勤。
 */
public class Xiaoyuan_Kaoqing_Teacher_Activity extends BaseActivity {

    /**
     * Assigned in onCreate before loadData. The response callback replaces its adapter.
     */
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_kaoqing_teacher);
        initTitle();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadData();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.paxy);
        // Hidden because this screen has no right-hand action; INVISIBLE keeps the title layout's
        // spacing.
        findViewById(R.id.title_label_rightview).setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike the student screen, no classId is sent here. stuId is the current student's id if
     * there is one, otherwise "".
     */
    private void loadData() {
        String stuId = "";
        if (UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
            stuId = UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        }
        OkGo.get(Urls.SchoolSafe_queryRecord)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", mLogin_object.getUserId())
                .params("stuId", stuId)
                .cacheKey("SchoolSafe_queryRecord")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<JsonArray>(thisActivity, JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonElements, Call call, Response response) {
                        // Each JSON element becomes one Object_SchoolSafe_Teacher; a null array
                        // gives an empty list.
                        List<Object_SchoolSafe_Teacher> items = new ArrayList<>();
                        if (jsonElements != null) {
                            for (JsonElement element : jsonElements) {
                                items.add(new Gson().fromJson(element, Object_SchoolSafe_Teacher.class));
                            }
                        }
                        // With no rows a toast is shown, but the empty adapter is still set, so
                        // the list is blank and not stale.
                        if (items.isEmpty()) {
                            Toast.makeText(thisActivity, R.string.nodata, Toast.LENGTH_SHORT).show();
                        }
                        // The listener's string goes unchanged into the classId extra, and the
                        // student screen sends it to SchoolSafe_queryStudentList.
                        recyclerView.setAdapter(new Xiaoyuan_Safe_Teacher_Adapter(thisActivity, items, new OnStringItemClickListener() {
            @Override
            public void onIClick(View view, String stringValue) {
                // 点一个考勤班级：看学生的考勤记录
                startActivity(new Intent(thisActivity, Xiaoyuan_Kaoqing_Student_Activity.class).putExtra("classId", stringValue));
            }
        }));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity, so the callback cannot set an
        // adapter after destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
