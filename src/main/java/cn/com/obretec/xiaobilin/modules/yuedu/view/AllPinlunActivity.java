/*
 * Lists all comments on one news item or talk, lets the user like a comment, reply to one or post
 * a top-level comment. The intent extras pid and type pick the target; isNews switches endpoints,
 * parameter names and cache keys between the news and talk forms, and any type other than "news"
 * takes the talk form. Tapping a row outside its like area stores that comment's id in parentId,
 * so the next send becomes a reply. A successful send resets parentId to "0" and reloads from page
 * 1. Paging shares page between refresh and load-more, and an empty page or an error stops
 * load-more until the next refresh.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Yuedu_Pinlun_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_PinLun;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 全部评论 of a news item (type "news") or a talk (type "topicTalk"), paged, with comment, reply
 * and like.
 */
public class AllPinlunActivity extends BaseActivity {

    private WrapperRecyclerView recyclerView;
    private Yuedu_Pinlun_Adapter adapter;
    private EditText commentEdit;
    /**
     * userId comes from preferences under Constant.YDID; pid and type come from the launching
     * intent.
     */
    private String userId, pid, type;
    /** Comment replied to; "0" for a top-level comment. */
    private String parentId = "0";
    /**
     * Next page to request. It is reset to 1 on refresh and incremented after each non-empty page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuedu_all_pinlun);
        // These fields are read before initView, initEvent and loadComments, because the first
        // request sends pid, userId and type.
        userId = AppSharedPreferences.getInstance(thisActivity).get(Constant.YDID);
        pid = getIntent().getStringExtra("pid");
        type = getIntent().getStringExtra("type");
        initView();
        initEvent();
        loadComments(true);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText("全部评论");
    }

    private void initView() {
        initTitle();
        recyclerView = (WrapperRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        recyclerView.setEmptyView(getLayoutInflater().inflate(R.layout.emptyview, null));
        adapter = new Yuedu_Pinlun_Adapter(new ArrayList<Model_PinLun.CommentListBean>());
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(thisActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        commentEdit = (EditText) findViewById(R.id.circleEt);
    }

    private void initEvent() {
        adapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Model_PinLun.CommentListBean comment = adapter.getItem(position);
                if (view.getId() == R.id.pinlun_zan_ll) {
                    // A like is sent only when isCollect is "0". The row is updated at once
                    // without waiting for the server: for example, likeNum 4 becomes 5 and
                    // isCollect becomes "1", so a second tap only shows a toast.
                    if (TextUtils.equals(comment.getIsCollect(), "0")) {
                        addZan("" + comment.getId());
                        comment.setIsCollect("1");
                        comment.setLikeNum(comment.getLikeNum() + 1);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, R.string.zgl, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other clickable view in the row starts a reply. parentId keeps this
                    // comment's id until a successful send, even if the user clears the input.
                    parentId = "" + comment.getId();
                    commentEdit.setHint("回复 " + comment.getNickname());
                    commentEdit.requestFocus();
                    BaseUtils.showSoftInput(thisActivity, commentEdit);
                }
            }
        });
        findViewById(R.id.sendIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentEdit.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces is rejected like empty
                // input.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(thisActivity, R.string.plnrbnwk, Toast.LENGTH_SHORT).show();
                    return;
                }
                addComment(content, parentId);
            }
        });
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadComments(true);
            }

            @Override
            public void onLoadMore(int currPage, int totalItemCount) {
                adapter.showLoadMoreView();
                loadComments(false);
            }
        });
    }

    private boolean isNews() {
        return TextUtils.equals(type, "news");
    }

    /**
     * News comments go to newsCommentAction with newsId; all other types go to
     * talkTopicCommentAction with talkTopicId. parent is "0" for a top-level comment or the id of
     * the comment being replied to.
     */
    private void addComment(String content, String parent) {
        OkGo.get(isNews() ? Urls.newsCommentAction : Urls.talkTopicCommentAction)
                .tag(this)
                .params("userId", userId)
                .params(isNews() ? "newsId" : "talkTopicId", pid)
                .params("parentId", parent)
                .params("content", content)
                .cacheKey(isNews() ? Constant.newsCommentAction : Constant.talkTopicCommentAction)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class, 1) {
                    @Override
                    public void onSuccess(String reply, Call call, Response response) {
                        // The callback dismisses the progress dialog itself before it reads the
                        // reply.
                        ProgressDialog progressDialog = this.dialog;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // "2000" (sensitive words) must be tested before "200".
                        if (reply.contains("2000")) {
                            Toast.makeText(thisActivity, "您发布的内容含有敏感词,请重新检查", Toast.LENGTH_SHORT).show();
                        } else if (reply.contains("200")) {
                            Toast.makeText(thisActivity, R.string.fbcg, Toast.LENGTH_SHORT).show();
                            commentEdit.setText("");
                            commentEdit.setHint("说点什么吧");
                            parentId = "0";
                            BaseUtils.hideSoftInput(thisActivity, commentEdit);
                            loadComments(true);
                        }
                    }
                });
    }

    /**
     * The like reply is ignored, so the count already raised in the row stays as it is whatever
     * the server answers.
     */
    private void addZan(String commentId) {
        OkGo.get(isNews() ? Urls.newsCommentFavourAction : Urls.talkTopicCommentFavourAction)
                .tag(this)
                .params("userId", userId)
                .params("commentId", commentId)
                .cacheKey(isNews() ? Constant.newsCommentFavourAction : Constant.talkTopicCommentFavourAction)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<String>(String.class, 1) {
                    @Override
                    public void onSuccess(String reply, Call call, Response response) {
                    }
                });
    }

    /**
     * One endpoint serves both kinds: pid is sent as id, and type tells the server which kind it
     * is.
     */
    private void loadComments(final boolean refresh) {
        if (refresh) {
            recyclerView.enableLoadMore();
            page = 1;
        }
        OkGo.<Model_PinLun>get(Urls.findCommentAction)
                .tag(this)
                .params("id", pid)
                .params("userId", userId)
                .params("cpage", page)
                .params("pageSize", 20)
                .params("type", type)
                .cacheKey(Constant.findCommentAction)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<Model_PinLun>(Model_PinLun.class, 1) {
                    @Override
                    public void onSuccess(Model_PinLun model, Call call, Response response) {
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // A null model, a null list and an empty list all count as no more data.
                        if (model != null && model.getCommentList() != null && model.getCommentList().size() > 0) {
                            if (refresh) {
                                adapter.clear();
                            }
                            for (Model_PinLun.CommentListBean comment : model.getCommentList()) {
                                adapter.add(comment);
                            }
                            // For example, after page 1 has loaded, page becomes 2 for the next
                            // load-more.
                            page++;
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty refresh clears the list and notifies the adapter so the
                            // empty view appears.
                            if (refresh) {
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                            }
                            recyclerView.disableLoadMore();
                            recyclerView.hideFooterView();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // After an error, paging stops until a pull-to-refresh.
                        super.onError(call, response, e);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        recyclerView.disableLoadMore();
                        recyclerView.hideFooterView();
                    }
                });
    }
}
