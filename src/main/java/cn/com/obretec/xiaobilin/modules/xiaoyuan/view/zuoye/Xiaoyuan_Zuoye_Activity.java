/*
 * Shows the homework list in pages of ten from the task-list endpoint, using pageStart as an item
 * offset. A refresh resets the offset and clears the adapter once the response arrives. Load-more
 * appends the next page after the items already counted. Tapping a row or its comment area opens
 * the detail screen, the like area posts a like, and the stats area shows read or signed counts.
 * Any RESULT_OK from the publish or detail screen calls autoRefresh, and destroying the screen
 * cancels its requests and posts an unread-refresh event.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.zuoye;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Zuoye_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.base.UserInfo_Activity;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_XiaoyuanRefreshUnRead;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_HomeworkList;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 作业列表：分页加载；点一行或评论进入详情，点赞直接提交，非学生可看统计；
 * 教师、班主任、管理员从右上角布置作业（发布成功回来后列表刷新）。
 */
public class Xiaoyuan_Zuoye_Activity extends BaseActivity {

    private WrapperRecyclerView recyclerView;
    private Xiaoyuan_Zuoye_Adapter adapter;
    /**
     * Offset of the next item to request, not a page number: it grows by one for each item
     * received and goes back to 0 on refresh, so after two full pages it is 20.
     */
    private int pageStart = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_zuoye);
        initTitle();
        initView();
        initEvent();
        // The first load goes through the list's refresh instead of a direct loadList call,
        // started 200 ms after the views and listeners are set up, so the refresh listener from
        // initEvent already exists.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.autoRefresh();
            }
        }, 200);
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
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.xyzy);
        ImageView publish = (ImageView) findViewById(R.id.title_label_rightview);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(thisActivity, Xiaoyuan_Zuoye_SendZuoye_Activity.class), 1);
            }
        });
        // Students and parents cannot publish; INVISIBLE rather than GONE keeps the icon's space
        // in the title bar, and any other role, including a null one, keeps it shown.
        String role = mLogin_object.getRole();
        if (TextUtils.equals(role, "student") || TextUtils.equals(role, "parent")) {
            publish.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        recyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(getLayoutInflater().inflate(R.layout.emptyview, null));
        // 家长按学生的行显示（孩子的已读、签字状态），适配器就是这样区分家长的
        adapter = new Xiaoyuan_Zuoye_Adapter(new ArrayList<Object_HomeworkList>(), this,
                UserInfoByTokenService.currentUserIsParent(mLogin_object) ? "student" : mLogin_object.getRole(), "");
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initEvent() {
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position counts any header rows, so the header size is subtracted
                // before indexing the adapter's items.
                openDetail((Object_HomeworkList) adapter.getItem(position - adapter.getHeaderSize()));
            }
        });
        adapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Child-view clicks are told apart by view id: like, comment, stats, and any other
                // id opens the creator's profile.
                Object_HomeworkList homework = adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.work_zan_ll:
                        // A tap on an item already marked as liked does nothing, so a like is sent
                        // only from the unliked state.
                        if (!homework.isIsBeGood()) {
                            addGood(homework);
                        }
                        break;
                    case R.id.work_pinglun_ll:
                        openDetail(homework);
                        break;
                    case R.id.work_tongji_ll:
                        // Tasks needing a signature report the signed count and others the read
                        // count, each against the total; e.g. needSign "y" with 7 signed of 30
                        // fills the message with the signed label, 7 and 30.
                        boolean sign = TextUtils.equals("y", homework.getNeedSign());
                        showSureDialog(getString(R.string.tjrs, getString(sign ? R.string.signed : R.string.yd),
                                sign ? homework.getHasSign() : homework.getHasRead(), homework.getTotalNum()), null);
                        break;
                    default:
                        // Parents also pass this check, since only the literal student role is
                        // excluded.
                        if (!TextUtils.equals(mLogin_object.getRole(), "student")) {
                            Intent intent = new Intent(thisActivity, UserInfo_Activity.class);
                            intent.putExtra("uid", homework.getCreateOperator());
                            intent.putExtra("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object));
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from offset 0; load-more shows the footer first and continues
                // from the current offset.
                loadList(true);
            }

            @Override
            public void onLoadMore(int lastVisibleItemPosition, int itemCount) {
                adapter.showLoadMoreView();
                loadList(false);
            }
        });
    }

    private void openDetail(Object_HomeworkList homework) {
        Intent intent = new Intent(thisActivity, Xiaoyuan_Zuoye_Details_Activity.class);
        intent.putExtra("id", homework.getId());
        startActivityForResult(intent, 2);
    }

    private String stuId() {
        // Only a parent with a selected child sends that child's id; every other user, or a parent
        // with no child selected, sends an empty string.
        if (UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
            return UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        }
        return "";
    }

    private void loadList(final boolean refresh) {
        if (refresh) {
            // Reset before the request so the query starts at the first item, while the old rows
            // stay on screen until the response replaces them.
            pageStart = 0;
        }
        // Class advisers query as teachers; every other role is sent unchanged.
        String role = TextUtils.equals(mLogin_object.getRole(), "classAdviser") ? "teacher" : mLogin_object.getRole();
        OkGo.get(Urls.SchoolTask_queryTaskListNew)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", mLogin_object.getUserId())
                .params("role", role)
                .params("stuId", stuId())
                .params("pageStart", pageStart)
                .params("pageSize", 10)
                .cacheKey("QueryTaskListNew")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonElements, Call call, Response response) {
                        // Clearing here rather than before the request keeps the old list visible
                        // while loading, and an error leaves it untouched.
                        if (refresh) {
                            adapter.clear();
                        }
                        if (jsonElements != null) {
                            for (JsonElement element : jsonElements) {
                                // Advancing per item received makes the next load-more ask for the
                                // item after the last one shown; e.g. from 10, a full page of 10
                                // leaves it at 20.
                                pageStart++;
                                adapter.add(new Gson().fromJson(element, Object_HomeworkList.class));
                            }
                        }
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // A short or missing page marks the end: with 23 tasks the pages return
                        // 10, 10 and 3, and the third turns load-more off. A page of exactly 10
                        // keeps it on, so the end is then found by a further request that returns
                        // nothing.
                        if (jsonElements == null || jsonElements.size() < 10) {
                            recyclerView.disableLoadMore();
                            recyclerView.hideFooterView();
                        } else {
                            recyclerView.enableLoadMore();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Both indicators are stopped whichever one was running, so the list does
                        // not stay in a loading state after a failure.
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        recyclerView.hideFooterView();
                        Toast.makeText(thisActivity, "Network Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void addGood(Object_HomeworkList homework) {
        OkGo.get(Urls.InsertGood)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("createOperator", mLogin_object.getUserId())
                .params("objectId", homework.getId())
                .params("objectType", "task")
                .params("noticeObject", homework.getCreateOperator())
                .params("stuId", stuId())
                .cacheKey("InsertGood")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<String>(String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // After a like the whole list reloads from offset 0 to show the new like
                        // state, instead of updating the one row.
                        recyclerView.autoRefresh();
                    }
                });
    }

    /**
     * 布置了作业，或在详情里评论、点赞过，回到列表时刷新。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so RESULT_OK from either the publish screen (1) or the
        // detail screen (2) refreshes the list.
        if (resultCode == RESULT_OK) {
            recyclerView.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity so no callback reaches destroyed views,
        // then posts Event_XiaoyuanRefreshUnRead with true to its subscribers.
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().post(new Event_XiaoyuanRefreshUnRead(true));
    }
}
