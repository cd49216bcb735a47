/*
 * Shows one reading item's detail screen. It fetches the item named by the "pid" and "type"
 * extras, renders its title, an author-or-source line with the date, and its HTML body, and lists
 * the first page of its comments. onCreate runs initView, initEvent and then initData, so the
 * views and the adapter exist before listeners attach and before the two network requests start.
 * Tapping publish, or any non-like part of a comment row, builds a CommentConfig that
 * updateEditTextBodyVisible stores in the shared commentConfig field. The send button reads that
 * field to post the reply, and the global layout listener reads it to scroll the chosen row above
 * the keyboard. Students see no publish button, comment list or comment counters.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Yuedu_Pinlun_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.CommentConfig;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_PinLun;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_ZX_DETAILS;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the emoji panel's insert and delete callbacks through FaceFragment.OnEmojiClickListener
 * and applies them to the comment input box.
 */
public class ZixunDetailsActivity extends BaseActivity implements FaceFragment.OnEmojiClickListener {
    private Toolbar toolbar;
    private TextView titleView, infoView;
    private WebView contentWebView;
    private TextView commentCountView, publishButton, centerTitleView;
    private LinearLayout commentLayout;
    private ImageView shareIcon, commentIcon;
    private RecyclerView commentList;
    private Yuedu_Pinlun_Adapter commentAdapter;
    private LinearLayoutManager commentLayoutManager;
    /**
     * userId is read from shared preferences, and newsId and contentType come from the launching
     * intent; all three are sent as request parameters and forwarded to AllPinlunActivity.
     */
    private String userId, newsId, contentType;
    /**
     * Holds the most recently loaded details; only showDetails assigns it, and the share click
     * reads the title, banner and share URL from it.
     */
    private Model_ZX_DETAILS newsDetails;
    private UMShareListener shareListener;
    /**
     * The keyboard listener sets rootHeight, keyboardHeight and editBodyHeight, scrollToComment
     * sets itemHeight, and computeScrollOffset combines all four.
     */
    private int rootHeight, keyboardHeight, editBodyHeight, itemHeight;
    /**
     * The current reply target. updateEditTextBodyVisible overwrites it, and hiding the input bar
     * after a send sets it to null.
     */
    private CommentConfig commentConfig;
    private RelativeLayout bodyLayout;
    private FrameLayout faceContainer;
    private LinearLayout containerLayout;
    private LinearLayout editTextBodyLayout;
    private EditText commentEditText;
    private ImageView sendButton, emojiButton;

    /**
     * Called last in onCreate so that the async request callbacks always find the views and the
     * adapter already bound.
     */
    private void initData() {
        userId = AppSharedPreferences.getInstance(thisActivity).get(Constant.YDID);
        newsId = getIntent().getStringExtra("pid");
        contentType = getIntent().getStringExtra("type");
        // Both onResult and onCancel log the same analytics event; onStart does nothing.
        shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
                MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                Toast.makeText(thisActivity, " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(thisActivity, " 分享失败", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
                Toast.makeText(thisActivity, " 取消分享", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        };
        // The two requests are independent and may finish in either order; both are tagged with
        // this activity.
        loadDetails();
        loadComments();
    }

    private void initEvent() {
        commentAdapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int circlePosition) {
                Model_PinLun.CommentListBean comment = (Model_PinLun.CommentListBean) commentAdapter.getItem(circlePosition);
                // A like is sent only once per comment. When getIsCollect is "0", the row is
                // updated locally right away, marked "1" and its count raised by one, without
                // waiting for addZan's reply. Otherwise a toast is shown.
                if (view.getId() == R.id.pinlun_zan_ll) {
                    if (TextUtils.equals(comment.getIsCollect(), "0")) {
                        addZan("" + comment.getId());
                        comment.setIsCollect("1");
                        comment.setLikeNum(comment.getLikeNum() + 1);
                        commentAdapter.notifyItemChanged(circlePosition);
                    } else {
                        Toast.makeText(mContext, R.string.zgl, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other view in the row opens the input bar as a reply. circlePosition is
                    // the row to keep visible, and the comment's id travels as relationUserId,
                    // which addComment sends as parentId.
                    commentConfig = new CommentConfig();
                    commentConfig.circlePosition = circlePosition;
                    commentConfig.objectId = newsId + "";
                    commentConfig.relationUserId = comment.getId() + "";
                    updateEditTextBodyVisible(View.VISIBLE, commentConfig);
                }
            }
        });

        publishButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // A top-level comment uses parentId "0" and scrolls to row 0.
                commentConfig = new CommentConfig();
                commentConfig.circlePosition = 0;
                commentConfig.objectId = newsId + "";
                commentConfig.relationUserId = "0";
                updateEditTextBodyVisible(View.VISIBLE, commentConfig);
            }
        });
        shareIcon.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                MobclickAgent.onEvent(thisActivity, "READING_YW_SHARE_TAP");
                // The share URL is passed both as the description text and as the link.
                share2(newsDetails.getNews().getTitle(),
                        newsDetails.getNews().getBanner(),
                        newsDetails.getNews().getShareUrl(),
                        newsDetails.getNews().getShareUrl());
            }
        });
        commentIcon.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                MobclickAgent.onEvent(thisActivity, "READING_YW_COMMENT_TAP");
                // The icon opens the full comment list only for non-students. The count view below
                // has no role check, but initView hides it for students.
                if (!TextUtils.equals(mLogin_object.getRole(), "student")) {
                    Intent intent = new Intent(thisActivity, AllPinlunActivity.class);
                    intent.putExtra("pid", newsId);
                    intent.putExtra("type", contentType);
                    startActivity(intent);
                }
            }
        });
        commentCountView.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                MobclickAgent.onEvent(thisActivity, "READING_YW_COMMENT_TAP");
                Intent intent = new Intent(thisActivity, AllPinlunActivity.class);
                intent.putExtra("pid", newsId);
                intent.putExtra("type", contentType);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds every view, installs an adapter with an empty list that loadComments fills later, and
     * wires the emoji and send buttons.
     */
    private void initView() {
        initTitle();
        titleView = (TextView) findViewById(R.id.zixun_details_title_tv);
        infoView = (TextView) findViewById(R.id.huati_details_title_tv);
        contentWebView = (WebView) findViewById(R.id.huati_details_content_tv);
        publishButton = (TextView) findViewById(R.id.huati_details_fabiao_ll);
        commentLayout = (LinearLayout) findViewById(R.id.huati_details_pinglun_ll);
        commentCountView = (TextView) findViewById(R.id.huati_details_pinglun_tv);
        commentIcon = (ImageView) findViewById(R.id.huati_details_pinglun_iv);
        shareIcon = (ImageView) findViewById(R.id.huati_details_share_iv);
        commentList = (RecyclerView) findViewById(R.id.huati_details_pinglun_rv);

        commentLayoutManager = new LinearLayoutManager(thisActivity);
        commentList.setLayoutManager(commentLayoutManager);
        commentAdapter = new Yuedu_Pinlun_Adapter(new ArrayList<>());
        commentList.setAdapter(commentAdapter);
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        faceContainer = (FrameLayout) findViewById(R.id.Container);
        editTextBodyLayout = (LinearLayout) findViewById(R.id.editTextBodyLl);
        commentEditText = (EditText) findViewById(R.id.circleEt);
        emojiButton = (ImageView) findViewById(R.id.emoji);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state records whether the emoji panel is open. Opening
                // hides the soft keyboard, then adds a FaceFragment into the Container frame.
                // Closing removes it and shows the keyboard again.
                if (!emojiButton.isSelected()) {
                    emojiButton.setSelected(true);
                    BaseUtils.hideSoftInput(commentEditText.getContext(), commentEditText);
                    FaceFragment faceFragment = FaceFragment.Instance();
                    getSupportFragmentManager().beginTransaction().add(R.id.Container, faceFragment).commitAllowingStateLoss();
                    faceContainer.setVisibility(View.VISIBLE);
                    containerLayout.setVisibility(View.VISIBLE);
                    editTextBodyLayout.setVisibility(View.VISIBLE);
                } else {
                    emojiButton.setSelected(false);
                    FaceFragment faceFragment = FaceFragment.Instance();
                    getSupportFragmentManager().beginTransaction().remove(faceFragment).commitAllowingStateLoss();
                    // INVISIBLE, unlike GONE, keeps the container's layout space while the
                    // keyboard comes back.
                    containerLayout.setVisibility(View.INVISIBLE);
                    BaseUtils.showSoftInput(commentEditText.getContext(), commentEditText);
                }
            }
        });
        sendButton = (ImageView) findViewById(R.id.sendIv);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed first, so whitespace-only input is rejected with a toast.
                String content = commentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(thisActivity, R.string.plnrbnwk, Toast.LENGTH_SHORT).show();
                    return;
                }
                // addComment receives the current config before updateEditTextBodyVisible clears
                // the field to null. Reversing these two calls would make addComment return
                // without sending.
                addComment(content, commentConfig);
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
        // Registered after editTextBodyLayout is bound, because the listener reads its height.
        initKeyboardListener();
        // Students get the article only: publish is hidden but keeps its space, while the comment
        // section, icon and count are removed from the layout.
        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
            publishButton.setVisibility(View.INVISIBLE);
            commentLayout.setVisibility(View.GONE);
            commentIcon.setVisibility(View.GONE);
            commentCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加评论
     *
     * @param content 评论内容
     * @param config  评论类型对象
     */
    public void addComment(String content, final CommentConfig config) {
        // With no reply target, for example after the bar was closed, nothing is sent.
        if (config == null) return;
        // Each request is tagged with this activity and cached under its own constant key with
        // OkGo's DEFAULT cache mode.
        GetRequest request = OkGo.get(Urls.newsCommentAction).tag(this);
        request.params("userId", userId, new boolean[0]);
        request.params("newsId", config.objectId, new boolean[0]);
        request.params("parentId", config.relationUserId, new boolean[0]);
        request.params("content", content, new boolean[0]);
        request.cacheKey(Constant.newsCommentAction);
        request.cacheMode(CacheMode.DEFAULT);
        // AbstractDialogCallback exposes a ProgressDialog in its dialog field, which is dismissed
        // here once a reply arrives.
        request.execute(new AbstractDialogCallback<String>(thisActivity, String.class, 1) {
            @Override
            public void onSuccess(String string, Call call, Response response) {
                ProgressDialog dialog = this.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // "2000" must be tested before "200", because any body containing "2000" also
                // contains "200". Only the success branch clears the input and reloads the first
                // page of comments.
                if (string.contains("2000")) {
                    Toast.makeText(thisActivity, "您发布的内容含有敏感词,请重新检查", Toast.LENGTH_SHORT).show();
                } else if (string.contains("200")) {
                    Toast.makeText(thisActivity, "发表成功", Toast.LENGTH_SHORT).show();
                    commentEditText.setText("");
                    loadComments();
                }
            }
        });
    }

    /**
     * Changes no local state; the click handler has already updated the row's like flag and count
     * before calling this.
     */
    public void addZan(String commentId) {
        GetRequest request = OkGo.get(Urls.newsCommentFavourAction).tag(this);
        request.params("userId", userId, new boolean[0]);
        request.params("commentId", commentId, new boolean[0]);
        request.cacheKey(Constant.newsCommentFavourAction);
        request.cacheMode(CacheMode.DEFAULT);
        request.execute(new AbstractDialogCallback<String>(thisActivity, String.class, 1) {
            @Override
            public void onSuccess(String string, Call call, Response response) {
                ProgressDialog dialog = this.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A toast is shown only when the body contains "200"; other replies pass silently.
                if (string.contains("200")) {
                    Toast.makeText(thisActivity, "发表成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView left = (ImageView) findViewById(R.id.title_label_leftview);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        centerTitleView = (TextView) findViewById(R.id.title_label_centerview);
        TextView rightView = (TextView) findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rightView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zixun_details);
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            commentEditText.getSelectionStart();
            commentEditText.getEditableText().append(emoji.getContent());
        }
        refreshEmojiText();
    }

    @Override
    public void onEmojiDelete() {
        String text = commentEditText.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        if (text.endsWith("]#")) {
            int start = text.lastIndexOf("#[");
            int end = text.length();
            // A closing "]#" with no opening "#[" anywhere falls back to deleting one character.
            if (start == -1) {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                commentEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                refreshEmojiText();
                return;
            }
            commentEditText.getText().delete(start, end);
            refreshEmojiText();
            return;
        }
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        commentEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        refreshEmojiText();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (editTextBodyLayout != null && editTextBodyLayout.getVisibility() == View.VISIBLE) {
                editTextBodyLayout.setVisibility(View.GONE);
                FaceFragment faceFragment = FaceFragment.Instance();
                getSupportFragmentManager().beginTransaction().remove(faceFragment).commitAllowingStateLoss();
                faceContainer.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The config is stored first, null when hiding. scrollToComment measures the chosen row while
     * the keyboard is still closed. VISIBLE focuses the box and asks for the keyboard. GONE hides
     * the keyboard through the focused view's window token and removes the emoji panel. INVISIBLE
     * does neither.
     */
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
        editTextBodyLayout.setVisibility(visibility);
        scrollToComment(commentConfig);
        if (View.VISIBLE == visibility) {
            commentEditText.setFocusable(true);
            commentEditText.setFocusableInTouchMode(true);
            commentEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is shown only when the input method is active for this window.
            if (imm.isActive())
                imm.showSoftInput(commentEditText, InputMethodManager.SHOW_FORCED);
        } else if (View.GONE == visibility) {
            if (getCurrentFocus() != null){
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            FaceFragment faceFragment = FaceFragment.Instance();
            getSupportFragmentManager().beginTransaction().remove(faceFragment).commitAllowingStateLoss();
            faceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; it returns 0 when the resource
     * id is not found.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 监听软键盘高度变化，并将所选评论滚动到输入框上方
     */
    private void initKeyboardListener() {
        bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard height is the root view height minus the visible frame, with the
                // frame's top pinned to the status bar height. For example, root 1920, status bar
                // 60 and bottom 1100 give 1920 - (1100 - 60) = 880. With no keyboard, and bottom
                // 1920, it gives 60, the status bar itself.
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                int keyboardH = screenH - (r.bottom - r.top);
                // Layout passes that leave the height unchanged return here, so the list scrolls
                // only when the keyboard height changes.
                if (keyboardH == keyboardHeight) {
                    return;
                }
                keyboardHeight = keyboardH;
                rootHeight = screenH;//应用区域高度
                editBodyHeight = editTextBodyLayout.getHeight();
                // Scrolls only while a reply target is set; after a send the config is null and
                // the list stays put.
                if (commentLayoutManager != null && commentConfig != null) {
                    commentLayoutManager.scrollToPositionWithOffset(commentConfig.circlePosition, computeScrollOffset(commentConfig));
                }
            }
        });
    }

    /**
     * Gives the offset from the list's top at which the chosen row sits just above the input bar.
     * For example, root 1920, item 200, keyboard 880, edit bar 120 and toolbar 150 give 570.
     */
    private int computeScrollOffset(CommentConfig commentConfig) {
        if (commentConfig == null) return 0;
        return rootHeight - itemHeight - keyboardHeight - editBodyHeight - toolbar.getHeight();
    }

    /**
     * Always requests page 1 with a page size of 10, so this screen shows at most the first ten
     * comments; the comment icon and count open AllPinlunActivity for the rest.
     */
    private void loadComments() {
        GetRequest request = OkGo.get(Urls.findCommentAction).tag(this);
        request.params("id", newsId, new boolean[0]);
        request.params("userId", userId, new boolean[0]);
        request.params("cpage", 1, new boolean[0]);
        request.params("pageSize", 10, new boolean[0]);
        request.params("type", contentType, new boolean[0]);
        request.cacheKey(Constant.findCommentAction);
        request.cacheMode(CacheMode.DEFAULT);
        request.execute(new AbstractJsonCallback<Model_PinLun>(Model_PinLun.class, 1) {
            @Override
            public void onSuccess(Model_PinLun model, Call call, Response response) {
                // The role check runs again on every reply, so students never see the list even
                // after a reload.
                if (TextUtils.equals(mLogin_object.getRole(), "student")) {
                    commentLayout.setVisibility(View.GONE);
                    return;
                }
                // A null or empty reply hides the section and returns early, so the adapter keeps
                // its earlier items.
                if (model != null && model.getCommentList() != null && model.getCommentList().size() > 0) {
                    commentLayout.setVisibility(View.VISIBLE);
                } else {
                    commentLayout.setVisibility(View.GONE);
                    return;
                }
                // Clearing, re-adding and then one notifyDataSetChanged replaces the whole list on
                // each reload.
                commentAdapter.clear();
                for (Model_PinLun.CommentListBean comment : model.getCommentList()) {
                    commentAdapter.add(comment);
                }
                commentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * On failure the screen shows a toast and closes itself, because without details there is
     * nothing to display.
     */
    private void loadDetails() {
        GetRequest request = OkGo.get(Urls.findNewsDetails).tag(this);
        request.params("userId", userId, new boolean[0]);
        request.params("newsId", newsId, new boolean[0]);
        request.cacheKey(Constant.findNewsDetails);
        request.cacheMode(CacheMode.DEFAULT);
        request.execute(new AbstractJsonCallback<Model_ZX_DETAILS>(Model_ZX_DETAILS.class, 1) {
            @Override
            public void onSuccess(Model_ZX_DETAILS model, Call call, Response response) {
                showDetails(model);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(thisActivity, "错误内容", Toast.LENGTH_SHORT).show();
                thisActivity.finish();
            }
        });
    }

    /**
     * Also sets the newsDetails field that sharing reads. The info line shows the author, or the
     * source when the author is empty, followed by the date formatted as yyyy-MM-dd HH:mm.
     */
    private void showDetails(Model_ZX_DETAILS newsDetails) {
        this.newsDetails = newsDetails;
        titleView.setText(newsDetails.getNews().getTitle() + "");
        centerTitleView.setText("");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(newsDetails.getNews().getDate());
        try {
            String dataString = sdf.format(date);
            String writer = "";
            if (TextUtils.isEmpty(newsDetails.getNews().getAuthor())) {
                writer = newsDetails.getNews().getSource();
            } else {
                writer = newsDetails.getNews().getAuthor() ;
            }
            infoView.setText(getString(R.string.fb) + " : " + writer + "    "+ dataString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is loaded as raw HTML, with the charset given in the MIME type and a null
        // encoding.
        contentWebView.loadData(newsDetails.getNews().getBody(), "text/html; charset=UTF-8", null);
        commentCountView.setText(newsDetails.getNews().getCCount() + "");
    }

    /**
     * 记录所选评论条目的高度
     */
    private void scrollToComment(CommentConfig commentConfig) {
        // The layout manager's child index is the adapter position minus the first visible
        // position. For example, position 5 with row 3 first on screen reads child 2. When the row
        // is off screen, getChildAt returns null and itemHeight keeps its previous value.
        if (commentConfig == null) return;
        int firstPosition = commentLayoutManager.findFirstVisibleItemPosition();
        View selectCircleItem = commentLayoutManager.getChildAt(commentConfig.circlePosition - firstPosition);
        if (selectCircleItem != null) {
            itemHeight = selectCircleItem.getHeight();
        }
    }

    /**
     * 分享内容
     *
     * @param title
     * @param imgUrl
     * @param content
     * @param url
     */
    private void share2(final String title, final String imgUrl, final String content, final String url) {
        // Both branches offer the same five platforms. Without a banner, the launcher icon is the
        // thumbnail and the board opens with shareListener attached. With a banner, each platform
        // click builds the web card with a scale-compressed image and shares straight to that
        // platform.
        if (TextUtils.isEmpty(imgUrl)) {
            UMImage image = new UMImage(thisActivity, R.drawable.ic_launcher);
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setThumb(image);
            web.setDescription(content);
            new ShareAction(thisActivity).withText(content)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener).open();
        } else {
            new ShareAction(thisActivity)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            UMImage image = new UMImage(thisActivity, imgUrl);
                            image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                            UMWeb web = new UMWeb(url);
                            web.setTitle(title);
                            web.setThumb(image);
                            web.setDescription(content);
                            new ShareAction(thisActivity).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();
                        }
                    }).open();
        }
    }

    /**
     * 将输入框中的表情代码替换为表情图片
     */
    private void refreshEmojiText() {
        // The box text is rebuilt from its plain string each time, so every emoji code is redrawn
        // from scratch. An IOException from the emoji utility is only printed.
        try {
            CharSequence charSequenc = SpannableStringBuilder.valueOf(commentEditText.getText().toString());
            EmojiUtil.handlerEmojiEditText(commentEditText, charSequenc, this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
