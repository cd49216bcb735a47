/*
 * Pages the user's notices from NoticeListByRole, ten per request, into a WrapperRecyclerView with
 * pull-to-refresh and load-more. pageStart is the shared offset: a refresh resets it to 0, and
 * each parsed notice advances it by one. Tapping a notice shows it in a dialog and marks it read
 * through updateSign, and parents can sign it there. A successful sign or read posts
 * Event_XiaoyuanRefreshUnRead. Roles other than student and parent get a publish button that sends
 * a text notice through InsertNotice and then refreshes. Requests are tagged with the activity and
 * cancelled in onDestroy.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.tongzhi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Tongzhi_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.base.UserInfo_Activity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_XiaoyuanRefreshUnRead;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_NoticeListByRole;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知列表：分页加载本人（家长按当前孩子）可见的通知；点开看全文并记为已读，需签字的家长可签字；
 * 教师、班主任、管理员可从右上角发布通知。
 */
public class Xiaoyuan_Tongzhi_Activity extends BaseActivity {

    private WrapperRecyclerView recyclerView;
    private Xiaoyuan_Tongzhi_Adapter adapter;
    /**
     * An item offset, not a page number. Example: a refresh returning 10 sets it to 10; a
     * load-more returning 4 makes it 14 and turns load-more off.
     */
    private int pageStart = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_tongzhi);
        initTitle();
        initView();
        initEvent();
        // The first load goes through autoRefresh, posted 200 ms later on the view, so the refresh
        // indicator shows and onRefresh calls loadList(true).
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
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.notice_title);
        ImageView publish = (ImageView) findViewById(R.id.title_label_rightview);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishDialog();
            }
        });
        String role = mLogin_object.getRole();
        // Students and parents cannot publish, so the button is made invisible; its slot in the
        // title bar stays.
        if (TextUtils.equals(role, "student") || TextUtils.equals(role, "parent")) {
            publish.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        recyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(getLayoutInflater().inflate(R.layout.emptyview, null));
        // Starts empty; the user id and role go to the adapter, and the last argument is an empty
        // string.
        adapter = new Xiaoyuan_Tongzhi_Adapter(new ArrayList<Object_NoticeListByRole>(), this,
                mLogin_object.getUserId(), mLogin_object.getRole(), "");
        // Supplies the footer layout shown while more notices are loading.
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
                // The item-click position counts header rows, so the header size is subtracted
                // before the list lookup.
                showNotice((Object_NoticeListByRole) adapter.getItem(position - adapter.getHeaderSize()));
            }
        });
        adapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // This listener's position is used as the list index as it is.
                Object_NoticeListByRole notice = adapter.getItem(position);
                // The statistics view shows signed counts when the notice needs a signature,
                // otherwise read counts. Example: needSign "y", hasSign 12, totalNum 30 fills
                // R.string.tjrs with the signed label, 12 and 30.
                if (view.getId() == R.id.notice_tongji_ll) {
                    boolean sign = TextUtils.equals("y", notice.getNeedSign());
                    showSureDialog(getString(R.string.tjrs, getString(sign ? R.string.signed : R.string.yd),
                            sign ? notice.getHasSign() : notice.getHasRead(), notice.getTotalNum()), null);
                } else if (!TextUtils.equals(mLogin_object.getRole(), "student")) {
                    Intent intent = new Intent(thisActivity, UserInfo_Activity.class);
                    intent.putExtra("uid", notice.getCreateOperator());
                    intent.putExtra("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object));
                    startActivity(intent);
                }
            }
        });
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadList(true);
            }

            @Override
            public void onLoadMore(int lastVisibleItemPosition, int itemCount) {
                // The footer is shown before the request; the callbacks either hide it or leave
                // load-more enabled.
                adapter.showLoadMoreView();
                loadList(false);
            }
        });
    }

    /**
     * Only a parent with a current student sends that child's id; all others send "".
     */
    private String stuId() {
        if (UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
            return UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        }
        return "";
    }

    /**
     * The server receives classAdviser as "teacher".
     */
    private String role() {
        String role = mLogin_object.getRole();
        return TextUtils.equals(role, "classAdviser") ? "teacher" : role;
    }

    private void loadList(final boolean refresh) {
        // Resetting before the request makes a refresh ask from offset 0.
        if (refresh) {
            pageStart = 0;
        }
        OkGo.get(Urls.NoticeListByRole)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", mLogin_object.getUserId())
                .params("role", role())
                .params("stuId", stuId())
                .params("pageStart", pageStart)
                .params("pageSize", 10)
                .cacheKey("NoticeListByRole")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonElements, Call call, Response response) {
                        // The list is cleared only for a refresh, and only once its response
                        // arrives; load-more appends.
                        if (refresh) {
                            adapter.clear();
                        }
                        if (jsonElements != null) {
                            for (JsonElement element : jsonElements) {
                                // One increment per parsed element, so the next load-more starts
                                // after everything already shown.
                                pageStart++;
                                adapter.add(new Gson().fromJson(element, Object_NoticeListByRole.class));
                            }
                        }
                        // Both indicators are stopped whichever one started the request.
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // Fewer than 10 rows means the last page, so load-more is disabled and the
                        // footer hidden. Example: if exactly 10 notices exist, the next load-more
                        // returns none and disables it then.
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
                        // On error the indicators stop, the footer is hidden and a toast shows.
                        // pageStart is unchanged, so a retry asks for the same offset.
                        super.onError(call, response, e);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        recyclerView.hideFooterView();
                        Toast.makeText(thisActivity, "Network Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 显示通知全文；未读的记为已读。需要签字且还没签的，家长可在此签字。
     */
    private void showNotice(final Object_NoticeListByRole notice) {
        // An unread notice is marked read with isSign "n". The dialog opens at once without
        // waiting for that request.
        if (!TextUtils.equals("y", notice.getIsRead())) {
            updateSign(notice, "n");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(notice.getNoticeTitle())
                .setMessage(notice.getNoticeContent())
                .setNegativeButton(R.string.qx, null);
        // The sign button appears only when a signature is needed, the notice is not yet signed,
        // and the user is a parent.
        if (TextUtils.equals("y", notice.getNeedSign()) && !TextUtils.equals("y", notice.getIsSign())
                && UserInfoByTokenService.currentUserIsParent(mLogin_object)) {
            builder.setPositiveButton(R.string.daiqianzi, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateSign(notice, "y");
                }
            });
        }
        builder.show();
    }

    /**
     * isSign "n" records reading and "y" records signing. Both post the unread-refresh event on
     * success.
     */
    private void updateSign(final Object_NoticeListByRole notice, final String isSign) {
        OkGo.get(Urls.UpdateNoticeSign)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", mLogin_object.getUserId())
                .params("stuId", stuId())
                .params("id", notice.getId())
                .params("isSign", isSign)
                .cacheKey("UpdateNoticeSign")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<String>(String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        EventBus.getDefault().post(new Event_XiaoyuanRefreshUnRead(true));
                        if (TextUtils.equals("y", isSign)) {
                            // After signing, the whole list is reloaded so signed state and counts
                            // come from the server.
                            recyclerView.autoRefresh();
                        } else {
                            // After reading, the flag is set locally and only that row is updated.
                            notice.setIsRead("y");
                            // indexOf finds the row by this same object taken from the adapter's
                            // list, and update redraws it at that index.
                            adapter.update(adapter.getList().indexOf(notice), true);
                        }
                    }
                });
    }

    /**
     * 发布一条文字通知（标题 + 内容，是否要家长签字），成功后刷新列表。
     */
    private void showPublishDialog() {
        // The form is built in code: title, content of at least three lines, and a checkbox for
        // requiring a parent signature.
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText titleEt = new EditText(this);
        titleEt.setHint(R.string.biaoti);
        final EditText contentEt = new EditText(this);
        contentEt.setHint(R.string.neirong);
        contentEt.setMinLines(3);
        final CheckBox signCheckBox = new CheckBox(this);
        signCheckBox.setText(R.string.xyjzqz);
        form.addView(titleEt);
        form.addView(contentEt);
        form.addView(signCheckBox);
        new AlertDialog.Builder(this)
                .setTitle(R.string.fbtz)
                .setView(form)
                .setNegativeButton(R.string.qx, null)
                .setPositiveButton(R.string.fb, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = titleEt.getText().toString().trim();
                        String content = contentEt.getText().toString().trim();
                        // Empty input only shows a toast. The dialog has already closed, so the
                        // user must open it again.
                        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                            Toast.makeText(thisActivity, R.string.qsrbthnr, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        publish(title, content, signCheckBox.isChecked());
                    }
                })
                .show();
    }

    private void publish(String title, String content, boolean needSign) {
        // Title and content are URL-encoded with Urls.encoder; if encoding fails, the method
        // returns with no request and no message.
        try {
            title = Urls.encoder(title);
            content = Urls.encoder(content);
        } catch (UnsupportedEncodingException e) {
            return;
        }
        OkGo.get(Urls.InsertNotice)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("createOperator", mLogin_object.getUserId())
                .params("role", role())
                .params("noticeTitle", title)
                .params("noticeContent", content)
                .params("needSign", needSign ? "y" : "n")
                .params("hasFile", "n")
                .cacheKey("InsertNotice")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Toast.makeText(thisActivity, R.string.tjcg, Toast.LENGTH_SHORT).show();
                        // On success the list reloads from offset 0, so the new notice can appear.
                        recyclerView.autoRefresh();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        // The unread-refresh event is also posted on leaving, so other screens reload their unread
        // counts.
        EventBus.getDefault().post(new Event_XiaoyuanRefreshUnRead(true));
    }
}
