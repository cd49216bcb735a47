/*
 * Loads one task by the "id" extra and renders its subject, creator and time, content, photo grid,
 * likers and comments. Each action sends one request: like, comment or reply, sign, and delete
 * comment. On success it sets RESULT_OK and calls loadDetail again, which rebuilds both lists when
 * a detail comes back. detail stays null until the first load succeeds, so the like and send
 * actions check it first. replyTo decides whether a comment targets the task or another comment,
 * and it is cleared after a successful send.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.zuoye;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Zuoye_detail_pinglun_Adapter;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Zuoye_detail_zanlist_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.ImagePagerActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Objcet_ZuoyeDetail;
import cn.com.obretec.xiaobilin.models.Object_FileList;
import cn.com.obretec.xiaobilin.models.Object_RemarkList;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.mvp.widgets.MultiImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 作业详情（extra id）：作业内容、照片（点开看大图）、点赞人、评论；可点赞、评论、回复别人的评论，删除自己（管理员可删全部）的评论；
 * 要签字的作业家长可在右上角签字。
 * 有改动时以 RESULT_OK 返回，列表据此刷新。
 */
public class Xiaoyuan_Zuoye_Details_Activity extends BaseActivity {

    /**
     * Read once in onCreate from the "id" extra and sent with every request on this screen.
     */
    private String taskId;
    /**
     * Last loaded task; null until loadDetail first succeeds, then replaced by each successful
     * reload.
     */
    private Objcet_ZuoyeDetail detail;
    private TextView subjectText;
    private TextView timeText;
    private TextView contentText;
    private MultiImageView photosView;
    private ImageView zanImage;
    private EditText commentEdit;
    private RecyclerView zanRecyclerView;
    private RecyclerView pinglunRecyclerView;
    /** 正在回复的评论，null 表示评论作业本身 */
    private Object_RemarkList replyTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_zuoye_details);
        taskId = getIntent().getStringExtra("id");
        initTitle();
        subjectText = (TextView) findViewById(R.id.zuoyedetail_subject_tv);
        timeText = (TextView) findViewById(R.id.zuoyedetail_time_tv);
        contentText = (TextView) findViewById(R.id.zuoyedetail_content_tv);
        photosView = (MultiImageView) findViewById(R.id.multiImagView);
        zanImage = (ImageView) findViewById(R.id.zuoyedetail_zan_iv);
        commentEdit = (EditText) findViewById(R.id.zuoyedetail_comment_et);
        zanRecyclerView = (RecyclerView) findViewById(R.id.zuoyedetail_zan_rv);
        zanRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pinglunRecyclerView = (RecyclerView) findViewById(R.id.zuoyedetail_pinglun_rv);
        pinglunRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        zanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored before the detail arrives and when the user has already liked the task.
                if (detail != null && !detail.isIsBeGood()) {
                    addGood();
                }
            }
        });
        findViewById(R.id.zuoyedetail_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        // Nothing task-specific is drawn until this response arrives; the sign button stays
        // invisible from initTitle until showDetail decides.
        loadDetail();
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
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.detail);
        TextView sign = (TextView) findViewById(R.id.title_label_rightview);
        sign.setText(R.string.daiqianzi);
        // Hidden by default; showDetail shows it only to parents, and only for tasks that need a
        // signature and are not yet signed.
        sign.setVisibility(View.INVISIBLE);
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });
    }

    private String namespace() {
        return UserInfoByTokenService.getCurrentOrgId(mLogin_object);
    }

    /**
     * For a parent with a selected child, that child's id goes with the detail, like, comment and
     * sign requests; every other user sends an empty string.
     */
    private String stuId() {
        if (UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
            return UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        }
        return "";
    }

    private void loadDetail() {
        OkGo.get(Urls.SchoolTask_queryTaskDetail)
                .tag(this)
                .params("namespace", namespace())
                .params("userId", mLogin_object.getUserId())
                .params("id", taskId)
                .params("stuId", stuId())
                .cacheKey("QueryTaskDetail")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<Objcet_ZuoyeDetail>(thisActivity, Objcet_ZuoyeDetail.class) {
                    @Override
                    public void onSuccess(Objcet_ZuoyeDetail zuoyeDetail, Call call, Response response) {
                        // A null body leaves the screen as it was, including any detail shown
                        // before.
                        if (zuoyeDetail != null) {
                            showDetail(zuoyeDetail);
                        }
                    }
                });
    }

    private void showDetail(Objcet_ZuoyeDetail zuoyeDetail) {
        detail = zuoyeDetail;
        subjectText.setText(detail.getTaskSubject());
        // Creator and time share one line with two spaces between them; a missing name leaves just
        // the time, e.g. name A and time T give "A  T".
        String creator = detail.getCreateOperatorName() == null ? "" : detail.getCreateOperatorName() + "  ";
        timeText.setText(creator + (detail.getCreateTimeString() == null ? "" : detail.getCreateTimeString()));
        contentText.setText(detail.getTaskContent());
        // Recomputed on each load from needSign, isSign and the parent check, so after signing the
        // button disappears once the reload reports isSign as y.
        findViewById(R.id.title_label_rightview).setVisibility(TextUtils.equals("y", detail.getNeedSign())
                && !TextUtils.equals("y", detail.getIsSign()) && UserInfoByTokenService.currentUserIsParent(mLogin_object)
                ? View.VISIBLE : View.INVISIBLE);
        // Thumbnails and full images are filled in the same order, so a tapped thumbnail's
        // position indexes the matching full-size image in the pager.
        final List<String> imgList = new ArrayList<>();
        final List<String> maxImgs = new ArrayList<>();
        if (detail.getFileList() != null) {
            for (Object_FileList file : detail.getFileList()) {
                imgList.add(file.getFileMinLocation());
                maxImgs.add(file.getFileMaxLocation());
            }
        }
        photosView.setList(imgList);
        photosView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                ImagePagerActivity.startImagePagerActivity(thisActivity, maxImgs, imgList, position, imageSize);
            }
        });
        zanImage.setImageResource(detail.isIsBeGood() ? R.mipmap.work_s_zan : R.mipmap.work_zan);

        // Server lists are copied into new lists, with null treated as empty, and new adapters are
        // built on every load, so item positions refer to the latest response.
        ArrayList<Objcet_ZuoyeDetail.GoodList_Object> goods = new ArrayList<>();
        if (detail.getGoodList() != null) {
            goods.addAll(detail.getGoodList());
        }
        zanRecyclerView.setAdapter(new Xiaoyuan_Zuoye_detail_zanlist_Adapter(goods, this, mLogin_object.getUserId(), mLogin_object.getRole()));

        ArrayList<Object_RemarkList> remarks = new ArrayList<>();
        if (detail.getRemarkList() != null) {
            remarks.addAll(detail.getRemarkList());
        }
        final Xiaoyuan_Zuoye_detail_pinglun_Adapter pinglunAdapter = new Xiaoyuan_Zuoye_detail_pinglun_Adapter(remarks, this,
                mLogin_object.getUserId(), mLogin_object.getRole());
        pinglunAdapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The delete label asks for confirmation first; any other tap on a comment makes
                // it the reply target and puts its author's name in the hint.
                final Object_RemarkList remark = pinglunAdapter.getItem(position);
                if (view.getId() == R.id.del_tv) {
                    showSureCancelDialog(getString(R.string.nqdyscm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteComment(remark);
                        }
                    });
                } else {
                    replyTo = remark;
                    commentEdit.setHint(getString(R.string.huifu) + " " + remark.getName());
                    commentEdit.requestFocus();
                }
            }
        });
        pinglunRecyclerView.setAdapter(pinglunAdapter);
    }

    private void addGood() {
        // detail is non-null here because the only caller, the like icon's click handler, checks
        // it first.
        OkGo.get(Urls.InsertGood)
                .tag(this)
                .params("namespace", namespace())
                .params("createOperator", mLogin_object.getUserId())
                .params("objectId", taskId)
                .params("objectType", "task")
                .params("noticeObject", detail.getCreateOperator())
                .params("stuId", stuId())
                .cacheKey("InsertGood")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<String>(String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // RESULT_OK is set before the reload, so the list refreshes when this
                        // screen closes even if the reload fails; the other actions follow the
                        // same order.
                        setResult(RESULT_OK);
                        loadDetail();
                    }
                });
    }

    private void sendComment() {
        // Input is trimmed, so whitespace-only text counts as empty, and the same prompt also
        // appears while the detail has not loaded.
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content) || detail == null) {
            Toast.makeText(thisActivity, R.string.qsrplnr, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The text goes through Urls.encoder before being sent as a query parameter; if
            // encoding throws, the send is dropped without any message.
            content = Urls.encoder(content);
        } catch (UnsupportedEncodingException e) {
            return;
        }
        // A reply notifies and links the replied comment's author and passes that comment's
        // student id, or an empty one; a plain comment notifies the task creator and sends the
        // relation fields empty.
        OkGo.get(Urls.InsertRemark)
                .tag(this)
                .params("namespace", namespace())
                .params("createOperator", mLogin_object.getUserId())
                .params("objectId", taskId)
                .params("objectType", "task")
                .params("content", content)
                .params("noticeObject", replyTo == null ? detail.getCreateOperator() : replyTo.getCreateOperator())
                .params("relationUserId", replyTo == null ? "" : replyTo.getCreateOperator())
                .params("relationStuId", replyTo == null || replyTo.getStuId() == null ? "" : replyTo.getStuId())
                .params("stuId", stuId())
                .cacheKey("InsertRemark")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Reply target, text and hint are reset only after success, so a failed
                        // send keeps the typed text and its target.
                        replyTo = null;
                        commentEdit.setText("");
                        commentEdit.setHint(R.string.pinlun);
                        hideKeyboard();
                        setResult(RESULT_OK);
                        loadDetail();
                    }
                });
    }

    /**
     * 家长签字，与通知的签字一样（isSign=y，按当前孩子）。
     */
    private void sign() {
        // Sends the task id and the selected child with isSign set to y, then reloads so the sign
        // button's visibility is recomputed.
        OkGo.get(Urls.SchoolTask_updateSign)
                .tag(this)
                .params("namespace", namespace())
                .params("userId", mLogin_object.getUserId())
                .params("stuId", stuId())
                .params("id", taskId)
                .params("isSign", "y")
                .cacheKey("UpdateTaskSign")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        setResult(RESULT_OK);
                        loadDetail();
                    }
                });
    }

    private void deleteComment(Object_RemarkList remark) {
        // Runs only after the confirmation dialog, and names the comment by its id together with
        // the current user.
        OkGo.get(Urls.DeleteRemark)
                .tag(this)
                .params("namespace", namespace())
                .params("id", remark.getId())
                .params("userId", mLogin_object.getUserId())
                .cacheKey("DeleteRemark")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Toast.makeText(thisActivity, R.string.sccg, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        loadDetail();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this screen's pending requests so no callback reaches views after destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
