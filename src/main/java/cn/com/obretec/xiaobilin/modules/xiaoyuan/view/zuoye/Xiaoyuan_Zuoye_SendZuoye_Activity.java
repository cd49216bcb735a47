/*
 * Shared state drives the form: classItems and subjectItems each hold option maps with title, tag
 * and sign keys, and classText's tag holds the chosen class ids. Each list is filled from the
 * server on the first tap and reused after that. A tap on the title bar's right view calls send,
 * which validates the form and inserts the homework. If a photo was picked, uploadPhoto then
 * attaches it to the returned id and commits it, and both paths end in published.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.zuoye;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.ZuoyeSelectClassAdapter;
import cn.com.obretec.xiaobilin.adapters.ZuoyeSelectSubjectAdapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.models.Object_Subject;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SelectClassList;
import cn.com.obretec.xiaobilin.utils.AlbumUtils;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.zhihu.matisse.Matisse;
import java.io.File;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 布置作业：选班级（可多选）、选科目、写内容、可附一张照片、是否要家长签字；先发布作业，有照片再上传并提交，
 * 完成后以 RESULT_OK 返回。
 * 上次选的班级和科目记在 XIAOYUAN_SENDZUOYE_* 里（退出登录时 MainActivity 清掉）。
 */
public class Xiaoyuan_Zuoye_SendZuoye_Activity extends BaseActivity {

    /**
     * Preference keys for the last confirmed class names and the comma-joined class ids. The
     * subject is stored under Constant.XIAOYUAN_SENDZUOYE_SUBJECT instead.
     */
    private static final String CLASS_TITLE = "XIAOYUAN_SENDZUOYE_CLASSTITLE";
    private static final String CLASS_TAG = "XIAOYUAN_SENDZUOYE_CLASSTAG";
    /**
     * Request code passed to AlbumUtils.openAlbum and checked again in onActivityResult; a result
     * with any other code is ignored here.
     */
    private static final int REQUEST_PHOTO = 100;

    /**
     * Shows the comma-joined class names. Its tag holds the matching comma-joined class ids, and
     * send reads the tag, not the text.
     */
    private TextView classText;
    private TextView subjectText;
    private EditText contentEdit;
    private CheckBox signCheckBox;
    private ImageView photoImage;
    /** 选中的照片，null 表示不附照片 */
    private String photoPath;
    /** 班级选项：title 班级名，tag 班级 id，sign "1" 为已选 */
    private final List<Map<String, String>> classItems = new ArrayList<>();
    /**
     * Subject options in the same title/tag/sign shape as classItems; after a tap in the subject
     * dialog, exactly one entry has sign "1".
     */
    private final List<Map<String, String>> subjectItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_zuoye_sendzuoye);
        initTitle();
        classText = (TextView) findViewById(R.id.sendzuoye_class_tv);
        subjectText = (TextView) findViewById(R.id.sendzuoye_subject_tv);
        contentEdit = (EditText) findViewById(R.id.sendzuoye_content_et);
        signCheckBox = (CheckBox) findViewById(R.id.sendzuoye_sign_cb);
        photoImage = (ImageView) findViewById(R.id.sendzuoye_photo_iv);
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the album picker under REQUEST_PHOTO; the picked file comes back through
                // onActivityResult.
                AlbumUtils.openAlbum(thisActivity, REQUEST_PHOTO, true, false, false, 1);
            }
        });
        AppSharedPreferences prefs = AppSharedPreferences.getInstance(this);
        // Restores the previous choice before any list is loaded, so the tag can already hold ids
        // while classItems is still empty, and loadClasses later uses them to pre-check classes.
        classText.setText(prefs.get(CLASS_TITLE));
        classText.setTag(prefs.get(CLASS_TAG));
        subjectText.setText(prefs.get(Constant.XIAOYUAN_SENDZUOYE_SUBJECT));
        classText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is fetched only while it is empty. Once filled, it is reused with
                // whatever sign flags were toggled earlier. A fetch that yields nothing leaves the
                // list empty, so the next tap fetches again.
                if (classItems.isEmpty()) {
                    loadClasses();
                } else {
                    showClassDialog();
                }
            }
        });
        subjectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lazy loading as for classes: fetch while empty, otherwise open the dialog
                // on the cached list.
                if (subjectItems.isEmpty()) {
                    loadSubjects();
                } else {
                    showSubjectDialog();
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Closing here never calls setResult, so the caller gets the default canceled result.
        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.fbzy);
        TextView send = (TextView) findViewById(R.id.title_label_rightview);
        send.setText(R.string.fb);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * Current organization id of the logged-in user, sent as the namespace parameter by the
     * subject, insert and upload requests.
     */
    private String namespace() {
        return UserInfoByTokenService.getCurrentOrgId(mLogin_object);
    }

    /**
     * Rebuilds classItems from the user's class list, pre-checks the classes already in the tag,
     * then opens the dialog.
     */
    private void loadClasses() {
        OkGo.get(Urls.StartRegisterUser_queryUserClassList)
                .tag(this)
                .params("userId", mLogin_object.getUserId())
                .cacheKey("QueryUserClassList")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<JsonArray>(thisActivity, JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonElements, Call call, Response response) {
                        classItems.clear();
                        // Commas on both sides make the check match whole ids. With tag "3,9" the
                        // string is ",3,9,", so id 3 matches via ",3," while id 39 does not,
                        // because ",39," is absent.
                        String chosen = "," + classText.getTag() + ",";
                        if (jsonElements != null) {
                            for (JsonElement element : jsonElements) {
                                Model_SelectClassList item = new Gson().fromJson(element, Model_SelectClassList.class);
                                Map<String, String> map = new HashMap<>();
                                map.put("title", item.getClassName());
                                map.put("tag", item.getClassId());
                                map.put("sign", chosen.contains("," + item.getClassId() + ",") ? "1" : "0");
                                classItems.add(map);
                            }
                        }
                        // A null or empty response shows a toast and opens no dialog.
                        if (classItems.isEmpty()) {
                            Toast.makeText(thisActivity, R.string.nodata, Toast.LENGTH_SHORT).show();
                        } else {
                            showClassDialog();
                        }
                    }
                });
    }

    /**
     * Builds a new dialog on every call over the shared classItems. Item taps only flip sign
     * flags; the text, the tag and the preferences change only when confirm is pressed.
     */
    private void showClassDialog() {
        final ZuoyeSelectClassAdapter adapter = new ZuoyeSelectClassAdapter(this, false, classItems);
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new GridHolder(1))
                .setAdapter(adapter)
                .setGravity(Gravity.BOTTOM)
                .setHeader(R.layout.header)
                .setFooter(R.layout.footer)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        Map<String, String> map = classItems.get(position);
                        // Toggle: "1" becomes "0", and any other value becomes "1".
                        map.put("sign", TextUtils.equals(map.get("sign"), "1") ? "0" : "1");
                        adapter.notifyDataSetChanged();
                    }
                })
                .create();
        ((TextView) dialog.getHeaderView().findViewById(R.id.header_titleTV)).setText(R.string.qsrbj);
        dialog.getFooterView().findViewById(R.id.footer_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the checked entries in list order, with commas only between items. With
                // A(3) and C(9) checked and B(7) not, the text becomes "A,C" and the tag "3,9".
                // With none checked, both are empty and send stops at the class check.
                StringBuilder titles = new StringBuilder();
                StringBuilder tags = new StringBuilder();
                for (Map<String, String> map : classItems) {
                    if (TextUtils.equals(map.get("sign"), "1")) {
                        titles.append(titles.length() > 0 ? "," : "").append(map.get("title"));
                        tags.append(tags.length() > 0 ? "," : "").append(map.get("tag"));
                    }
                }
                classText.setText(titles);
                classText.setTag(tags.toString());
                // Saved on confirm so the next visit to this screen starts with the same classes.
                AppSharedPreferences.getInstance(thisActivity).set(CLASS_TITLE, titles.toString());
                AppSharedPreferences.getInstance(thisActivity).set(CLASS_TAG, tags.toString());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the subjects for the current namespace and pre-checks the one whose name equals the
     * subject text shown now, so a restored subject appears selected.
     */
    private void loadSubjects() {
        OkGo.get(Urls.StartOrganization_querySchoolSubject)
                .tag(this)
                .params("namespace", namespace())
                .cacheKey("QuerySchoolSubject")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<JsonArray>(thisActivity, JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonElements, Call call, Response response) {
                        subjectItems.clear();
                        if (jsonElements != null) {
                            for (JsonElement element : jsonElements) {
                                Object_Subject subject = new Gson().fromJson(element, Object_Subject.class);
                                Map<String, String> map = new HashMap<>();
                                map.put("title", subject.getSubject());
                                map.put("tag", subject.getId());
                                map.put("sign", TextUtils.equals(subject.getSubject(), subjectText.getText()) ? "1" : "0");
                                subjectItems.add(map);
                            }
                        }
                        if (subjectItems.isEmpty()) {
                            Toast.makeText(thisActivity, R.string.nodata, Toast.LENGTH_SHORT).show();
                        } else {
                            showSubjectDialog();
                        }
                    }
                });
    }

    /**
     * Single choice with no confirm step: a tap clears every sign, marks the tapped entry, shows
     * and saves its title, then closes the dialog.
     */
    private void showSubjectDialog() {
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new GridHolder(1))
                .setAdapter(new ZuoyeSelectSubjectAdapter(this, false, subjectItems))
                .setGravity(Gravity.BOTTOM)
                .setHeader(R.layout.header)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        for (Map<String, String> map : subjectItems) {
                            map.put("sign", "0");
                        }
                        subjectItems.get(position).put("sign", "1");
                        String subject = subjectItems.get(position).get("title");
                        subjectText.setText(subject);
                        AppSharedPreferences.getInstance(thisActivity).set(Constant.XIAOYUAN_SENDZUOYE_SUBJECT, subject);
                        dialog.dismiss();
                    }
                })
                .create();
        ((TextView) dialog.getHeaderView().findViewById(R.id.header_titleTV)).setText(R.string.inputsubject);
        dialog.show();
    }

    /**
     * Reads class ids from the tag, then checks classes, subject and trimmed content in that
     * order. It shows the toast for the first one that is empty and sends nothing in that case.
     */
    private void send() {
        String classIds = classText.getTag() == null ? "" : classText.getTag().toString();
        String subject = subjectText.getText().toString();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(classIds)) {
            Toast.makeText(this, R.string.qsrbj, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(subject)) {
            Toast.makeText(this, R.string.inputsubject, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.qsrzynr, Toast.LENGTH_SHORT).show();
            return;
        }
        // Urls.encoder can throw UnsupportedEncodingException; if it does, send returns with no
        // request and no message.
        try {
            subject = Urls.encoder(subject);
            content = Urls.encoder(content);
        } catch (UnsupportedEncodingException e) {
            return;
        }
        // Role "classAdviser" is sent as "teacher"; any other role is sent as it is.
        String role = TextUtils.equals(mLogin_object.getRole(), "classAdviser") ? "teacher" : mLogin_object.getRole();
        // needSign is "y" when the checkbox is ticked and "n" otherwise. hasFile is "y" only when
        // a photo was picked.
        OkGo.get(Urls.SchoolTask_insertHomework)
                .tag(this)
                .params("namespace", namespace())
                .params("createOperator", mLogin_object.getUserId())
                .params("role", role)
                .params("classId", classIds)
                .params("taskSubject", subject)
                .params("taskContent", content)
                .params("needSign", signCheckBox.isChecked() ? "y" : "n")
                .params("hasFile", photoPath == null ? "n" : "y")
                .cacheKey("InsertHomework")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String id, Call call, Response response) {
                        // The response body is the new homework's id. An empty body counts as
                        // failure, and no upload or commit follows.
                        if (TextUtils.isEmpty(id)) {
                            Toast.makeText(thisActivity, R.string.tjsb, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The photo step needs this id, because the upload attaches the file
                        // through objectId.
                        if (photoPath == null) {
                            published();
                        } else {
                            uploadPhoto(id);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick or another request code leaves photoPath unchanged.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            // Only the first returned path is kept. It is shown in the same view that opens the
            // picker, so a later pick replaces it.
            if (!paths.isEmpty()) {
                photoPath = paths.get(0);
                Glide.with(thisActivity).load(new File(photoPath)).into(photoImage);
            }
        }
    }

    /**
     * 照片挂到刚发布的作业（objectId）上，再提交，作业就带着照片显示。
     */
    private void uploadPhoto(final String id) {
        // Posts the single photo with order number 1 and business type task, linked to the
        // homework by objectId.
        OkGo.post(Urls.UploadService)
                .tag(this)
                .params("imgOrderNum", "1")
                .params("fileType", "img")
                .params("busiType", "task")
                .params("namespace", namespace())
                .params("userId", mLogin_object.getUserId())
                .params("objectId", id)
                .params("pic", new File(photoPath))
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The commit runs only after the upload succeeds; its URL is built by
                        // appending id and type=task to Urls.CommitShare.
                        OkGo.post(Urls.CommitShare + "id=" + id + "&type=task")
                                .tag(thisActivity)
                                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        published();
                                    }
                                });
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Toast.makeText(thisActivity, R.string.tjsb, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Common end for both paths: success toast, RESULT_OK for the caller, then finish.
     */
    private void published() {
        Toast.makeText(thisActivity, R.string.tjcg, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests tagged with this activity when the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
