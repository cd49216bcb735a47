/*
 * Completes password recovery. Using the phone and role from the intent, it fetches the accounts
 * bound to that number and lets the user pick one from a bottom DialogPlus list. It then sends the
 * new password and its repeat for the chosen account's user id through SetPasswordPresenterImpl.
 * Selection state lives in userItems: one map per account with "title", "tag" (the user id) and
 * "sign" ("1" marks the chosen row). updateSelectionText copies the marked row into selectedTitle
 * and selectedTag. Submission is refused while selectedTag is empty, and a non-empty reply clears
 * the stored password and closes the screen after one second.
 */
package cn.com.obretec.xiaobilin.modules.password.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.ZuoyeSelectClassAdapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.models.Object_UserInfo;
import cn.com.obretec.xiaobilin.modules.password.PasswordContract;
import cn.com.obretec.xiaobilin.modules.password.presenter.SetPasswordPresenterImpl;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.BaseUtils;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SetPswdActivity extends BaseActivity implements View.OnClickListener , PasswordContract.ISetPasswordView {
    private SVProgressHUD progressHud;
    private String phone, role;
    private SetPasswordPresenterImpl presenter;

    /**
     * Kept parallel to userItems: index i in both lists refers to the same account.
     */
    private List<Object_UserInfo> userInfos = new ArrayList<>();
    private List<Map<String, String>> userItems = new ArrayList<Map<String, String>>();
    private ZuoyeSelectClassAdapter adapter;
    /**
     * Stays -1 until a row is tapped in the dialog; it decides whether reopening the dialog
     * resyncs the signs from the label text.
     */
    private int selectedIndex;
    private TextView classSelectView;
    private String selectedTitle = "";
    /**
     * User id of the chosen account. It stays empty until updateSelectionText runs, even though
     * the first row is pre-marked.
     */
    private String selectedTag = "";

    private void initData() {
        loadUserClassInfo();
    }

    private void initView() {
        initTitle();

        classSelectView = findViewById(R.id.selectClass_tv);
        findViewById(R.id.getpsd_submit).setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView mImageView = findViewById(R.id.title_label_leftview);
        mImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTextView = findViewById(R.id.title_label_centerview);
        mTextView.setText(R.string.szmm);

        ImageView mRView = findViewById(R.id.title_label_rightview);
        mRView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mRView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getpsd_submit: {
                BaseUtils.hideSoftInput(SetPswdActivity.this, getPasswordField());
                BaseUtils.hideSoftInput(SetPswdActivity.this, getNewPasswordField());

                String password = getPasswordField().getText().toString();
                String password1 = getNewPasswordField().getText().toString();

                // The account choice is checked first, then an empty new password, then a mismatch
                // with the repeat; there is no length or old-password check in this flow.
                if (TextUtils.isEmpty(selectedTag)) {
                    new SVProgressHUD(this).showErrorWithStatus(getString(R.string.qxzygyxgdhm));
                    return;
                }

                // 密码为空
                if (TextUtils.isEmpty(password)) {
                    new SVProgressHUD(this).showErrorWithStatus(getString(R.string.xmmbnwk));
                    getPasswordField().setFocusable(true);
                    getPasswordField().setFocusableInTouchMode(true);
                    getPasswordField().requestFocus();
                    getPasswordField().findFocus();
                    return;
                }

                // 当填写的新密码和重复密码不一致
                if (!TextUtils.equals(password, password1)) {
                    new SVProgressHUD(this).showErrorWithStatus(getString(R.string.lcxmmbyz));
                    getNewPasswordField().setFocusable(true);
                    getNewPasswordField().setFocusableInTouchMode(true);
                    getNewPasswordField().requestFocus();
                    getNewPasswordField().findFocus();
                    return;
                }

                // selectedTag is the chosen account's user id; both password entries are passed
                // exactly as typed.
                presenter.SetPasswordByPhone(selectedTag, password, password1);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pswd);

        presenter = new SetPasswordPresenterImpl(this);
        progressHud = new SVProgressHUD(this);

        // These keys match the extras FindPswdActivity puts in its intent.
        phone = getIntent().getStringExtra("uphone");
        role = getIntent().getStringExtra("role");

        initView();
        // initView runs first so classSelectView exists before the account list arrives and
        // setupClassSelector attaches its listener to it.
        initData();
    }

    @Override
    public void onNetSuccess(String msg) {
        // Any non-empty message counts as success. The 1000 ms delay keeps the HUD visible before
        // the stored "PassWord" value is cleared and the screen closes.
        if (!TextUtils.isEmpty(msg)) {
            progressHud.showSuccessWithStatus(getString(R.string.chongxingdenglu));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppSharedPreferences.getInstance(SetPswdActivity.this).set("PassWord", "");
                    finish();
                }
            }, 1000);
        }
    }

    private EditText getPasswordField() {
        return (EditText) findViewById(R.id.getpsd_pad);
    }

    private EditText getNewPasswordField() {
        return (EditText) findViewById(R.id.getpsd_psd2);
    }

    private void loadUserClassInfo() {
        String url = "https://www.campus-app.example/startM/StartRegisterUser_getUserListInfoByPhone.do?";
        // The reply is handled asynchronously, and its accounts are appended to userInfos rather
        // than replacing what is already held.
        OkGo.<JsonArray>get(url)
                .params("phone", phone)
                .params("role", role)
                .tag(this)
                .cacheKey("GetUserClassInfo")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonElements, Call call, Response response) {
                        // A null or empty array adds nothing; the branch below then depends only
                        // on whether userInfos holds any account.
                        if (jsonElements == null || (jsonElements.size() == 0)) {
                        } else {
                            for (JsonElement jsonElement : jsonElements) {
                                Object_UserInfo uinfo = new Gson().fromJson(jsonElement, Object_UserInfo.class);
                                userInfos.add(uinfo);
                            }
                        }

                        // With no accounts there is nothing to reset, so a dialog is shown whose
                        // button finishes the activity.
                        if (userInfos.size() > 0) {
                            setupClassSelector();
                        } else {
                            showSureDialog(getString(R.string.sjyc), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    thisActivity.finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // A failed request ends the same way as an empty list: a dialog whose
                        // button closes the screen.
                        showSureDialog(getString(R.string.sjyc), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                thisActivity.finish();
                            }
                        });
                    }
                });
    }

    private void setupClassSelector() {
        // Builds one map per account, for example title "A13800000000(label)" from name, phone and
        // BaseUtils.getRole. Only the first row gets sign "1", and it becomes the selection only
        // after updateSelectionText runs.
        for (int i = 0; i < userInfos.size(); i++) {
            Map<String, String> groupItem = new HashMap<>();
            Object_UserInfo _object = userInfos.get(i);
            groupItem.put("title", _object.getName() + _object.getPhone() + "(" + BaseUtils.getRole(_object.getRole()) + ")");
            groupItem.put("tag", _object.getUserId());
            if (i == 0) {
                groupItem.put("sign", "1");
            } else {
                groupItem.put("sign", "0");
            }
            userItems.add(groupItem);
        }

        // The adapter receives userItems itself, so later sign changes appear after
        // notifyDataSetChanged.
        adapter = new ZuoyeSelectClassAdapter(thisActivity, true, userItems);
        selectedIndex = -1;
        classSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // The label is split on commas, and each row whose title equals one of the parts
                // gets "1", the rest "0". This is skipped until a row has been tapped, so the
                // first-row pre-mark survives the first opening.
                String[] classArr = ((String) classSelectView.getText()).split(",");
                if (!(selectedIndex == -1)) {
                    for (int i = 0; i < userInfos.size(); i++) {
                        for (int j = 0; j < classArr.length; j++) {
                            String uname = userItems.get(i).get("title");
                            if (TextUtils.equals(classArr[j], uname)) {
                                userItems.get(i).put("sign", "1");
                                break;
                            } else {
                                userItems.get(i).put("sign", "0");
                                continue;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.footer_confirm_button:
                                updateSelectionText();
                                break;
                        }
                        // Every click handled here closes the dialog; only the footer confirm
                        // button also commits the marked row.
                        dialog.dismiss();
                    }
                };

                OnItemClickListener itemClickListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // Single choice: after this loop only the tapped row keeps sign "1", and
                        // the selection is committed right away.
                        selectedIndex = position;

                        Map<String, String> map = userItems.get(position);
                        for (int i = 0; i < userItems.size(); i++) {
                            userItems.get(i).put("sign", i == position ? "1" : "0");
                        }

                        userItems.set(position, map);
                        adapter.notifyDataSetChanged();

                        updateSelectionText();
                        dialog.dismiss();
                    }
                };

                final DialogPlus dialog = DialogPlus.newDialog(thisActivity)
                        .setContentHolder(new GridHolder(1))
                        .setHeader(R.layout.adapter_zuoye_selectclass_header)
                        .setGravity(Gravity.BOTTOM)
                        .setCancelable(false)
                        .setAdapter(adapter)
                        .setOnItemClickListener(itemClickListener)
                        .setOnClickListener(clickListener)
                        .create();

                TextView titleTV = dialog.getHeaderView().findViewById(R.id.header_titleTV);
                titleTV.setText(R.string.qxzyxgzh);

                TextView sureTV = dialog.getHeaderView().findViewById(R.id.zuoye_sure_tv);
                sureTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header confirm view commits whichever row is marked, which is the
                        // pre-marked first account if nothing was tapped.
                        dialog.dismiss();
                        updateSelectionText();
                    }
                });
                dialog.show();
            }
        });
    }

    private void updateSelectionText() {
        selectedTitle = "";
        selectedTag = "";
        // If several rows carry "1", the last one wins; if none does, both values stay empty.
        for (int i = 0; i < userItems.size(); i++) {
            Map<String, String> map = userItems.get(i);
            if (TextUtils.equals(map.get("sign"), "1")) {
                String title = map.get("title");
                String tag = map.get("tag");
                selectedTitle = title;
                selectedTag = tag;
            }
        }
        // With no marked row, the label falls back to the qxzxxzh string and selectedTag stays
        // empty, which blocks submission in onClick.
        if (selectedTitle.length() > 0) {
            selectedTitle = selectedTitle.substring(0, selectedTitle.length());
        } else {
            selectedTitle = getString(R.string.qxzxxzh);
        }
        if (selectedTag.length() > 0) {
            selectedTag = selectedTag.substring(0, selectedTag.length());
        }
        classSelectView.setText(selectedTitle);
        // Applied on every update, including the placeholder case.
        classSelectView.setTextColor(Color.parseColor("#333333"));
    }
}
