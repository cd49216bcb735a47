/*
 * Shows an editable profile for the user named by the "uid" and "namespace" intent extras and
 * saves the edited name, phone and sex back to the server. onCreate must call initView first,
 * because initEvent and the load callback both use the views it finds. initData then starts the
 * load. The load callback stores the result in userInfo and posts to userInfoHandler, which fills
 * the form on the main thread. The title bar's save button runs saveUserInfo, which validates the
 * form and calls updateUserInfo. On success, updateUserInfo writes the edited values into the same
 * userInfo object and returns it to the caller as the activity result.
 */
package cn.com.obretec.xiaobilin.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.models.Object_SimpleUserInfo;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.google.android.material.textfield.TextInputLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class EditUserInfo_Activity extends BaseActivity {

    private TextInputLayout nameWrapper, cellPhoneWrapper, parentNameWrapper, positionWrapper;
    private EditText nameInput, cellPhoneInput, parentNameInput, positionInput;
    private ImageView nameClearView, cellPhoneClearView, parentNameClearView, positionClearView;
    private RadioGroup sexGroup;
    private RadioButton maleButton;
    private LinearLayout gradeLayout, classLayout, parentNameLayout;
    private TextView gradeText, classText;
    /**
     * Read once from the intent and reused unchanged for both the load request and the update
     * request.
     */
    private String userId, namespace;
    /**
     * Stays null until the load succeeds with a non-null body, and saveUserInfo returns early
     * while it is null. After a successful update the same object is changed and handed back as
     * the result.
     */
    private Object_SimpleUserInfo userInfo;

    /**
     * If an extra is absent its value is null, and the string concatenation in loadUserInfo turns
     * it into the text "null" in the query.
     */
    private void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("uid");
        namespace = intent.getStringExtra("namespace");
        loadUserInfo(userId, namespace);
    }

    /**
     * Each input pairs with a clear icon that is shown only while that input has focus.
     */
    private void initEvent() {
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameClearView.setVisibility(View.VISIBLE);
                } else {
                    nameClearView.setVisibility(View.GONE);
                }
            }
        });
        cellPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cellPhoneClearView.setVisibility(View.VISIBLE);
                } else {
                    cellPhoneClearView.setVisibility(View.GONE);
                }
            }
        });
        parentNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    parentNameClearView.setVisibility(View.VISIBLE);
                } else {
                    parentNameClearView.setVisibility(View.GONE);
                }
            }
        });
        positionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    positionClearView.setVisibility(View.VISIBLE);
                } else {
                    positionClearView.setVisibility(View.GONE);
                }
            }
        });
        nameClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is requested before clearing, so the clear icon stays visible and the
                // cursor lands in the emptied field.
                nameInput.requestFocus();
                nameInput.setText("");
            }
        });
        cellPhoneClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cellPhoneInput.requestFocus();
                cellPhoneInput.setText("");
            }
        });
        parentNameClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentNameInput.requestFocus();
                parentNameInput.setText("");
            }
        });
        positionClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positionInput.requestFocus();
                positionInput.setText("");
            }
        });
    }

    /**
     * Looks up every view the other methods use, so it must run before initEvent and before any
     * load callback arrives.
     */
    private void initView() {
        initTitle();
        nameWrapper = this.findViewById(R.id.nameWarpper);
        nameWrapper.setHint(getString(R.string.xm));

        cellPhoneWrapper = this.findViewById(R.id.cellPhoneWarpper);
        cellPhoneWrapper.setHint(getString(R.string.sjh));

        parentNameWrapper = this.findViewById(R.id.parentNameWarpper);
        parentNameWrapper.setHint(getString(R.string.jzxm));

        positionWrapper = this.findViewById(R.id.positionWarpper);
        positionWrapper.setHint(getString(R.string.zw));

        nameInput = this.findViewById(R.id.name);
        // Each input is passed to BaseUtils.setEditTextInhibitInputSpeChat right after lookup.
        BaseUtils.setEditTextInhibitInputSpeChat(nameInput);

        cellPhoneInput = this.findViewById(R.id.cellPhone);
        BaseUtils.setEditTextInhibitInputSpeChat(cellPhoneInput);

        parentNameInput = this.findViewById(R.id.parentName);
        BaseUtils.setEditTextInhibitInputSpeChat(parentNameInput);

        positionInput = this.findViewById(R.id.position);
        BaseUtils.setEditTextInhibitInputSpeChat(positionInput);

        nameClearView = this.findViewById(R.id.edituserinfo_namedel_iv);
        cellPhoneClearView = this.findViewById(R.id.edituserinfo_celldel_iv);
        parentNameClearView = this.findViewById(R.id.edituserinfo_pnamedel_iv);
        positionClearView = this.findViewById(R.id.edituserinfo_positiondel_iv);

        sexGroup = this.findViewById(R.id.radioGroup);
        maleButton = this.findViewById(R.id.radioButton);
        RadioButton femaleButton = this.findViewById(R.id.radioButton2);

        gradeLayout = this.findViewById(R.id.nianji_ll);
        classLayout = this.findViewById(R.id.banji_ll);
        parentNameLayout = this.findViewById(R.id.parentNameLL);

        gradeText = this.findViewById(R.id.nianji_tv);
        classText = this.findViewById(R.id.banji_tv);
        ScrollView scrollView = this.findViewById(R.id.scrollView);
        final View decorView = getWindow().getDecorView();
        // Keeps the form above the soft keyboard by giving the scroll view a bottom margin equal
        // to the hidden part of the window. For example, with a 1920 px root view and a visible
        // frame ending at 1100 px, the margin becomes 820 px. When the keyboard closes and the
        // frame reaches 1920 px, the margin returns to 0.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);

                int rootViewVisibleHeight = decorView.getRootView().getHeight() - rect.bottom;   // 获取窗口的不可视高度
                // The cast requires the scroll view's parent to be a LinearLayout; any other
                // parent type throws ClassCastException here.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();   // 取到LinearLayout的参数
                // requestLayout triggers another global layout pass, so skipping equal values
                // stops the listener from re-laying out endlessly.
                if (layoutParams.bottomMargin != rootViewVisibleHeight) {   // 高度变了才重新布局，否则每次布局都会再触发布局
                    layoutParams.setMargins(0, 0, 0, rootViewVisibleHeight);    // 设置界面高度
                    scrollView.requestLayout();         // 从新调整scrollview界面布局
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        // The grade, class and parent-name rows start hidden.
        gradeLayout.setVisibility(View.GONE);
        classLayout.setVisibility(View.GONE);
        parentNameLayout.setVisibility(View.GONE);
    }

    /**
     * The left view closes the screen without setting a result. The right view is the only path to
     * saving.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView return_image = this.findViewById(R.id.title_label_leftview);
        return_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title_text = this.findViewById(R.id.title_label_centerview);
        title_text.setText(R.string.xgzl);
        TextView complete_button = this.findViewById(R.id.title_label_rightview);
        complete_button.setText(R.string.bc);
        complete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserInfo();
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the UI thread. This lets the network callback hand off view updates here.
     */
    private Handler userInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            nameInput.setText(userInfo.getUsername());
            cellPhoneInput.setText(userInfo.getPhone());
            // Only "M" selects the male button; any other value, including null, selects the
            // female button.
            if (TextUtils.equals(userInfo.getSex(), "M")) {
                sexGroup.check(R.id.radioButton);
            } else {
                sexGroup.check(R.id.radioButton2);
            }
            // Only the "student" role fills the grade, class and parent-name fields; every other
            // role fills the position field instead.
            if (TextUtils.equals(userInfo.getRole(), "student")) {//如果角色为学生，显示年级、班级、家长信息
                gradeText.setText(userInfo.getGrade());
                classText.setText(userInfo.getClassName());
                parentNameWrapper.setVisibility(View.VISIBLE);
                parentNameInput.setText(userInfo.getParentName());
            } else {//否则显示职务
                positionWrapper.setVisibility(View.VISIBLE);
                positionInput.setText(userInfo.getPosition());
            }
            positionWrapper.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        initView();
        initEvent();
        initData();
    }

    /**
     * The query carries the current text of the phone and name inputs. Sex is "M" when the male
     * button is checked and "F" otherwise, and operId is the logged-in user's id.
     */
    private void updateUserInfo(String userId, String namespace) {
        GetRequest request = OkGo.get(String.format("https://www.campus-app.example/startM/StartRegisterUser_updateUserBaseInfo.do?namespace=%s&userId=%s&operId=%s&phone=%s&sex=%s&name=%s", namespace, userId, mLogin_object.getUserId(), cellPhoneInput.getText(), maleButton.isChecked() ? "M" : "F", nameInput.getText()))
                .cacheKey(Constant.StartRegisterUser_updateUserBaseInfo)
                .cacheMode(CacheMode.DEFAULT);

        request.execute(new AbstractDialogCallback<String>(thisActivity, String.class) {

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // On failure an alert is shown and the screen stays open, so the user can retry.
                showMessage(getString(R.string.hqxxsb));
            }

            @Override
            public void onSuccess(String object, Call call, Response response) {
                // The dialog comes from AbstractDialogCallback and is dismissed here before the
                // screen closes.
                if (dialog != null) {
                    dialog.dismiss();
                }
                Intent intent = new Intent();
                // The same phone, name and sex values that were sent are copied into userInfo, so
                // the caller receives what the server accepted.
                userInfo.setPhone(cellPhoneInput.getText().toString());
                userInfo.setUsername(nameInput.getText().toString());
                userInfo.setSex(maleButton.isChecked() ? "M" : "F");
                intent.putExtra("userInfo", userInfo);
                // Result code 0 is the value of Activity.RESULT_CANCELED, so a caller must look
                // for the "userInfo" extra rather than expect RESULT_OK.
                setResult(0, intent);
                finish();
            }
        });
    }

    /**
     * Checks run in a fixed order. It does nothing until the profile has loaded, shows a toast for
     * an empty name, and shows an alert for a phone number that BaseUtils.isPhone rejects. Only
     * input that passes all three reaches updateUserInfo.
     */
    private void saveUserInfo() {
        if (userInfo == null) {//资料尚未加载完成
            return;
        }
        String username = nameInput.getText().toString();
        String num = cellPhoneInput.getText().toString();
        if (TextUtils.isEmpty(username)) {//判断姓名是否为空
            Toast.makeText(mContext, R.string.xmbnwk, Toast.LENGTH_SHORT).show();
            return;
        }
        if (BaseUtils.isPhone(num)) {//判断手机号是否合法
            updateUserInfo(userId, namespace);
        } else {
            showMessage(getString(R.string.sjhgsbzq));
        }
    }

    /**
     * The alert cannot be dismissed with back or an outside tap. Its only button closes it and
     * leaves the screen open.
     */
    private void showMessage(String message) {
        new AlertDialog.Builder(thisActivity).setTitle(R.string.wxtx)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * A successful response with a null body is ignored, so the form stays empty and saving stays
     * disabled. A failed request shows an alert whose button closes the screen.
     */
    private void loadUserInfo(String userId, String namespace) {
        GetRequest request = OkGo.get(String.format("https://www.campus-app.example/startM/StartRegisterUser_queryUserInfoById.do?userId=" + userId + "&namespace=" + namespace + "&operId=" + mLogin_object.getUserId()))
                .cacheKey("StartRegisterUser_queryUpdateUserInfo")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new AbstractJsonCallback<Object_SimpleUserInfo>(Object_SimpleUserInfo.class) {
            @Override
            public void onSuccess(Object_SimpleUserInfo simpleList, Call call, Response response) {
                if (simpleList != null) {
                    userInfo = simpleList;
                    userInfoHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                showMessageAndFinish(getString(R.string.hqxxsb));
            }
        });
    }

    /**
     * The alert is not cancelable, so its button is the only way out, and pressing it finishes the
     * activity.
     */
    private void showMessageAndFinish(String message) {
        new AlertDialog.Builder(thisActivity).setTitle(R.string.wxtx)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        thisActivity.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
