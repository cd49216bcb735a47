/*
 * Lists class posts page by page and acts as the CirclePresenter for its adapter, which calls back
 * here for likes, opening the comment bar and deletions. pageStart tracks how many posts have been
 * received, so the next page continues from there. Refreshes reset it through autoRefresh, and
 * deleting a post here lowers it by one. Commenting takes two steps: showEditTextBody stores a
 * CommentConfig and opens the bar, then sendComment uses it; hideEditTextBody clears it. Most
 * actions reload from the first page on success, but a deleted post is removed from the adapter in
 * place.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.dongtai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Circle_DongtaiAdapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_XiaoyuanRefreshUnRead;
import cn.com.obretec.xiaobilin.events.Event_Xiaoyuan_PostDongtai;
import cn.com.obretec.xiaobilin.models.Object_DynamicListByRole;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.CommentConfig;
import cn.com.obretec.xiaobilin.utils.KeyBoardUtils;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.mvp.presenter.CirclePresenter;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班级动态：分页列出动态（Circle_DongtaiAdapter），本页替各行做点赞、评论/回复（底部输入栏）和删除（动态或自己的评论）；
 * 右上角发图文或视频动态，发布成功（Event_Xiaoyuan_PostDongtai）后刷新。
 */
public class Xiaoyuan_Dongtai_Activity extends BaseActivity implements CirclePresenter {

    private WrapperRecyclerView recyclerView;
    private Circle_DongtaiAdapter adapter;
    private View editBar;
    private EditText commentEdit;
    /**
     * Set by showEditTextBody and cleared by hideEditTextBody; while it is null, sendComment sends
     * nothing.
     */
    private CommentConfig commentConfig;
    /**
     * Offset for the next request: posts received since the last refresh, minus posts deleted
     * here. Example: two full pages give 20, and deleting one makes it 19. The next request then
     * starts one earlier, matching a server list that has also lost that post.
     */
    private int pageStart = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_dongtai);
        initTitle();
        initView();
        // The first load goes through autoRefresh and the onRefresh path, 200 ms after creation.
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
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.bjdt);
        ImageView publish = (ImageView) findViewById(R.id.title_label_rightview);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items = {getString(R.string.sendtuwendongtai), getString(R.string.sendvideodongtai)};
                new AlertDialog.Builder(thisActivity)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choice 0 opens the image-and-text screen; any other choice opens
                                // the video screen.
                                startActivity(new Intent(thisActivity, which == 0
                                        ? Xiaoyuan_Dongtai_SendDongtai_Activity.class
                                        : Xiaoyuan_Dongtai_SendVideoDongtai_Activity.class));
                            }
                        })
                        .show();
            }
        });
    }

    private void initView() {
        recyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(getLayoutInflater().inflate(R.layout.emptyview, null));
        adapter = new Circle_DongtaiAdapter(this);
        adapter.setCirclePresenter(this);
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadList(true);
            }

            @Override
            public void onLoadMore(int lastVisibleItemPosition, int itemCount) {
                // The footer shows before the request, and both loadList callbacks end the
                // load-more state.
                adapter.showLoadMoreView();
                loadList(false);
            }
        });

        editBar = findViewById(R.id.dongtai_edit_ll);
        commentEdit = (EditText) findViewById(R.id.dongtai_comment_et);
        findViewById(R.id.dongtai_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
    }

    /**
     * A parent with a current student sends that student's id. Everyone else, and a parent with no
     * current student, sends an empty string. Several requests here pass this as stuId.
     */
    private String stuId() {
        if (UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
            return UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        }
        return "";
    }

    private void loadList(final boolean refresh) {
        // Reset before sending so a refresh asks from 0. The adapter is emptied only in the
        // success callback.
        if (refresh) {
            pageStart = 0;
        }
        String role = TextUtils.equals(mLogin_object.getRole(), "classAdviser") ? "teacher" : mLogin_object.getRole();
        OkGo.get(Urls.QueryDynamic)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", mLogin_object.getUserId())
                .params("role", role)
                .params("stuId", stuId())
                .params("pageStart", pageStart)
                .params("pageSize", 10)
                .cacheKey("QueryDynamic")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonElements, Call call, Response response) {
                        if (refresh) {
                            adapter.clear();
                        }
                        if (jsonElements != null) {
                            for (JsonElement element : jsonElements) {
                                // Counted per element actually received, so a short last page
                                // moves the offset by its real size, e.g. 10 + 4 = 14.
                                pageStart++;
                                adapter.add(new Gson().fromJson(element, Object_DynamicListByRole.class));
                            }
                        }
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // A null body or fewer than 10 posts ends paging; a full page of 10 keeps
                        // load-more on.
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
                        // Failure stops the spinners and hides the footer; rows and pageStart stay
                        // as they were.
                        super.onError(call, response, e);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        recyclerView.hideFooterView();
                        Toast.makeText(thisActivity, "Network Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void addFavort(int circlePosition, String type) {
        // circlePosition is used directly as the adapter index. The post's own namespace is sent
        // rather than the current org, and the post's author is named as the one to notify.
        Object_DynamicListByRole item = adapter.getItem(circlePosition);
        OkGo.get(Urls.InsertGood)
                .tag(this)
                .params("namespace", item.getNamespace())
                .params("createOperator", mLogin_object.getUserId())
                .params("objectId", String.valueOf(item.getId()))
                .params("objectType", type)
                .params("noticeObject", item.getCreateOperator())
                .params("stuId", stuId())
                .cacheKey("InsertGood")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<String>(String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Reloads from the first page so the new like shows.
                        recyclerView.autoRefresh();
                    }
                });
    }

    @Override
    public void showEditTextBody(CommentConfig config) {
        commentConfig = config;
        editBar.setVisibility(View.VISIBLE);
        // A reply shows the reply label followed by the target user's name; any other type shows
        // the plain comment hint.
        commentEdit.setHint(config.commentType == CommentConfig.Type.REPLY
                ? getString(R.string.huifu) + " " + config.replyUser : getString(R.string.pinlun));
        commentEdit.requestFocus();
        // Focus is taken first so the keyboard opens on the comment field.
        KeyBoardUtils.openKeybord(commentEdit, this);
    }

    private void hideEditTextBody() {
        // With the config cleared, a later tap on send does nothing until a row opens the bar
        // again.
        commentConfig = null;
        commentEdit.setText("");
        editBar.setVisibility(View.GONE);
        hideKeyboard();
    }

    private void sendComment() {
        String content = commentEdit.getText().toString().trim();
        // Blank input after trimming, or no open comment target, sends nothing.
        if (commentConfig == null || TextUtils.isEmpty(content)) {
            return;
        }
        try {
            // If Urls.encoder throws, nothing is sent and the bar stays open with its text.
            content = Urls.encoder(content);
        } catch (UnsupportedEncodingException e) {
            return;
        }
        // Who comments and on what come from the stored config, not the login. Missing relation
        // ids are sent as empty strings, and the object type is fixed.
        OkGo.get(Urls.InsertRemark)
                .tag(this)
                .params("namespace", commentConfig.namespace)
                .params("createOperator", commentConfig.operatorUserId)
                .params("objectId", commentConfig.objectId)
                .params("objectType", "classAdviserSay")
                .params("content", content)
                .params("noticeObject", commentConfig.noticeObject)
                .params("relationUserId", commentConfig.relationUserId == null ? "" : commentConfig.relationUserId)
                .params("relationStuId", commentConfig.relationStuId == null ? "" : commentConfig.relationStuId)
                .params("stuId", stuId())
                .cacheKey("InsertRemark")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Success closes the bar, clearing the text and the config, then reloads.
                        hideEditTextBody();
                        recyclerView.autoRefresh();
                    }
                });
    }

    @Override
    public void deleteCircle(final String circleId, String userId, String orgId) {
        OkGo.get(Urls.DeleteDynamicById)
                .tag(this)
                .params("id", circleId)
                .params("userId", userId)
                .params("namespace", orgId)
                .cacheKey("DeleteDynamicById")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Removes only the first adapter item whose id, as a string, equals
                        // circleId. The list is not reloaded, so the offset is lowered to stay in
                        // step with the server, never below 0.
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            Object_DynamicListByRole item = adapter.getItem(i);
                            if (TextUtils.equals(String.valueOf(item.getId()), circleId)) {
                                adapter.remove(i);
                                adapter.notifyDataSetChanged();
                                if (pageStart > 0) {
                                    pageStart--;
                                }
                                break;
                            }
                        }
                        Toast.makeText(thisActivity, R.string.sccg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void deleteComment(int circlePosition, String commentId) {
        // The namespace comes from the post at circlePosition that owns the comment, and the
        // delete is sent as the logged-in user; the list reloads afterwards.
        OkGo.get(Urls.DeleteRemark)
                .tag(this)
                .params("namespace", adapter.<Object_DynamicListByRole>getItem(circlePosition).getNamespace())
                .params("id", commentId)
                .params("userId", mLogin_object.getUserId())
                .cacheKey("DeleteRemark")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Toast.makeText(thisActivity, R.string.sccg, Toast.LENGTH_SHORT).show();
                        recyclerView.autoRefresh();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostDongtai(Event_Xiaoyuan_PostDongtai event) {
        // Fired after a new post is published; the reload waits 200 ms, as on first open.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.autoRefresh();
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        // While the comment bar is open, back only closes it and discards the text and target; a
        // second back leaves the screen.
        if (editBar.getVisibility() == View.VISIBLE) {
            hideEditTextBody();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        // After this page's own requests are cancelled, the adapter's cancleNetWork runs, and an
        // Event_XiaoyuanRefreshUnRead with true is posted for any subscriber.
        adapter.cancleNetWork();
        EventBus.getDefault().post(new Event_XiaoyuanRefreshUnRead(true));
    }
}
