/*
 * Shows a form for adding a student to a class identified by the "classId" and "grade" extras of
 * the launching Intent. The title bar's right text button runs validateInput, which checks student
 * name, phone presence, phone format and parent name in that order and stops at the first failure
 * with a toast. If all pass, checkStudentNameExists asks the server whether the name is taken in
 * the current organisation and class. A free name leads to submitNewStudent. A taken one lists the
 * existing students with masked phones in a dialog. After a successful add, confirming the dialog
 * closes the screen and posts Event_AddUserFinish(true) on EventBus.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_AddUserFinish;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.Object_StartRegisterUser_checkNameByUser;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class AddStudentActivity extends BaseActivity {
    private String classId;
    private RadioButton maleRadio;
    private String gradeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_student);
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {

    }

    private void initData() {
        // These extras are stored unchanged and later sent as the classId and gradeId request
        // parameters.
        classId = getIntent().getStringExtra("classId");
        gradeId = getIntent().getStringExtra("grade");
    }

    private void initView() {
        initTitle();
        // Only the male button is kept, because sex is derived from its checked state alone at
        // submit time.
        maleRadio = (RadioButton)findViewById(R.id.inputinfo_m_rb);
        RadioButton femaleRadio = (RadioButton)findViewById(R.id.inputinfo_f_rb);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) this.findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddStudentActivity.this.finish();
            }
        });

        TextView centerview = (TextView) this.findViewById(R.id.title_label_centerview);
        centerview.setText(R.string.tjxs);

        TextView rightview = (TextView) this.findViewById(R.id.title_label_rightview);
        rightview.setText(R.string.tj);
        // Tapping the right title text starts the validate, check-name, submit chain.
        rightview.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                validateInput();
            }
        });
        rightview.setVisibility(View.VISIBLE);
    }

    private void validateInput() {
        // TextUtils.isEmpty only tests for zero length and the text is not trimmed, so a name made
        // only of spaces passes this check.
        if (TextUtils.isEmpty(getStudentNameEt().getText().toString())) {
            Toast.makeText(mContext, getString(R.string.xsxmxxbnwk), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(getPhoneEt().getText().toString())) {
            Toast.makeText(mContext, getString(R.string.sjhbnwk), Toast.LENGTH_SHORT).show();
            return;
        }
        // Runs only after the empty check, so an empty field shows the "empty" message rather than
        // the format message.
        if (!BaseUtils.isPhone(getPhoneEt().getText().toString())) {
            Toast.makeText(mContext, getString(R.string.sjhgsbzq), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(getParentNameEt().getText().toString())) {
            Toast.makeText(mContext, getString(R.string.jzxmxxbnwk), Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when every field check has passed.
        checkStudentNameExists();
    }

    private void checkStudentNameExists() {
        // NO_CACHE keeps the duplicate-name check from being answered by a cached result.
        GetRequest request = OkGo.get("https://www.schoolapp.example/startM/StartRegisterUser_checkNameByUser.do?")
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("classId", classId)
                .params("studentName", getStudentNameEt().getText().toString())
                .cacheKey(Constant.StartRegisterUser_checkNameByUser)
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new AbstractDialogCallback<Object_StartRegisterUser_checkNameByUser>(thisActivity,Object_StartRegisterUser_checkNameByUser.class,1){

            @Override
            public void onSuccess(Object_StartRegisterUser_checkNameByUser o, Call call, Response response) {
                // A successful result means no conflicting name, so the add request follows
                // straight away.
                if (o.isSuccess()) {
                    submitNewStudent();
                } else {
                    // list students with the same name, phone numbers masked in the middle
                    String message = getString(R.string.yczyxtmxs);
                    for (Object_StartRegisterUser_checkNameByUser.DataBean item : o.getData()) {
                        // Keeps the first three and last four characters of each phone, so
                        // "13812345678" becomes "138****5678"; each phone needs at least four
                        // characters for these substrings.
                        String temp = item.getStudentName() + item.getPhone().substring(0,3) + "****" + item.getPhone().substring(item.getPhone().length() - 4, item.getPhone().length()) + "\n";
                        message = message + temp;
                    }

                    // The confirm listener is empty, so on this path no add request is sent and
                    // the user stays on the form.
                    showSureCancelDialog(getString(R.string.tips),message,getString(R.string.qd),getString(R.string.qx),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    } );

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A localized message containing "IllegalStateException" maps to a fixed resource
                // message; any other message, including null, is shown directly.
                if (e.getLocalizedMessage() != null && e.getLocalizedMessage().contains("IllegalStateException")){
                    Toast.makeText(mContext, R.string.dqbjygbqlxbzrkt, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * These getters look the view up on every call instead of caching it, so each request reads
     * the field's current text.
     */
    private EditText getStudentNameEt() {
        return (EditText) findViewById(R.id.stu_name_et);
    }

    private EditText getPhoneEt() {
        return (EditText) findViewById(R.id.phone_et);
    }

    private EditText getParentNameEt() {
        return (EditText) findViewById(R.id.pname_et);
    }

    private void submitNewStudent() {
        // Sex is "M" when the male button is checked and "F" otherwise, including when neither
        // button is checked.
        GetRequest getRequest = OkGo.get("https://www.schoolapp.example/schoolM/SchoolStudentInfo_addSt.do?")
                .tag(this)
                .params("studentName", getStudentNameEt().getText().toString())
                .params("cellphone", getPhoneEt().getText().toString())
                .params("parentName", getParentNameEt().getText().toString())
                .params("sex", maleRadio.isChecked() ? "M" : "F")
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId",mLogin_object.getUserId())
                .params("gradeId",gradeId)
                .params("classId",classId)
                .cacheKey(Constant.SchoolStudentInfo_addSt)
                .cacheMode(CacheMode.DEFAULT);
        getRequest.execute(new AbstractDialogCallback<String>(thisActivity,String.class){

            @Override
            public void onSuccess(String o, Call call, Response response) {
                // The server replies with plain text, and a reply containing the R.string.tjsb
                // text is treated as a failure and shown as a toast.
                if (o.contains(getString(R.string.tjsb))){
                    Toast.makeText(mContext, o, Toast.LENGTH_SHORT).show();
                }else {
                    showSureDialog(getString(R.string.ycgtj) + getStudentNameEt().getText().toString() + getString(R.string.xszh), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The activity finishes before the event is posted, so subscribers
                            // learn a student was added after this screen begins closing.
                            thisActivity.finish();
                            EventBus.getDefault().post(new Event_AddUserFinish(true));
                        }
                    });
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
