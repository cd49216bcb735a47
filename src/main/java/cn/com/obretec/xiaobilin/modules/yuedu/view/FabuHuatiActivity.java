/*
 * Publishes a new talk from a title and a content field. The title bar's right view triggers
 * publish, which checks both inputs, then POSTs them with the stored user id. A success reply
 * posts a sticky Event_HuatiSendFinish and closes the screen; other replies keep it open.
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

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_HuatiSendFinish;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 发表话题: a title and a text, published for the reading-portal user.
 */
public class FabuHuatiActivity extends BaseActivity {

    private EditText titleEdit;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuedu_fabu_huati);
        initTitle();
        titleEdit = (EditText) findViewById(R.id.fabu_huati_title_et);
        contentEdit = (EditText) findViewById(R.id.fabu_huati_content_et);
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
        centerView.setText("发表话题");
        TextView rightView = (TextView) findViewById(R.id.title_label_rightview);
        rightView.setText(R.string.fb);
        rightView.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                publish();
            }
        });
    }

    private void publish() {
        // Both inputs are trimmed. The title is checked first, so when both are empty only the
        // title prompt is shown.
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(thisActivity, "请输入话题标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(thisActivity, "请输入话题内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The request is a POST with NO_CACHE, so each publish reaches the server.
        OkGo.post(Urls.publishTalkTopicAction)
                .tag(this)
                .params("userId", AppSharedPreferences.getInstance(thisActivity).get(Constant.YDID))
                .params("talkTitle", title)
                .params("talkContent", content)
                .cacheKey(Constant.publishTalkTopicAction)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class, 1) {
                    @Override
                    public void onSuccess(String reply, Call call, Response response) {
                        // The callback closes the progress dialog before it reads the reply.
                        ProgressDialog progressDialog = this.dialog;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // "2000" (sensitive words) must be tested before "200", as for comments.
                        if (reply.contains("2000")) {
                            Toast.makeText(thisActivity, "您发布的内容含有敏感词,请重新检查", Toast.LENGTH_SHORT).show();
                        } else if (reply.contains("200")) {
                            Toast.makeText(thisActivity, R.string.fbcg, Toast.LENGTH_SHORT).show();
                            // The event is posted as sticky, so EventBus keeps it for subscribers
                            // that register later; finish runs after the post.
                            EventBus.getDefault().postSticky(new Event_HuatiSendFinish());
                            finish();
                        } else {
                            Toast.makeText(thisActivity, "发表失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
