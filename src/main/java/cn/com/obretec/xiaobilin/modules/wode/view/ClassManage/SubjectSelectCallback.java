/*
 * Handles the subject query for one class. The returned JSON array becomes picker rows shown in a
 * bottom DialogPlus, and a pick registers the user in that class through
 * SchoolClassListActivity.addUserInfo. Both the activity and the chosen class are kept so the
 * picker's click handler can build that call.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.DialogplusSelectSubjectAdapter;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.models.Object_Subject;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolClassList;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择科目callback
 */
class SubjectSelectCallback extends AbstractDialogCallback<JsonArray> {
    /**
     * activity supplies addUserInfo and mLogin_object; the separate context argument goes to the
     * parent callback.
     */
    final SchoolClassListActivity activity;
    final Model_SchoolClassList schoolClass;

    public SubjectSelectCallback(SchoolClassListActivity activity, Activity context, Class<JsonArray> clazz, Model_SchoolClassList schoolClass) {
        super(context, clazz);

        this.activity = activity;

        this.schoolClass = schoolClass;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        Toast.makeText(activity.mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JsonArray jsonArray, Call call, Response response) {
        // A null or empty result shows nothing at all: no picker and no message.
        if (jsonArray == null || jsonArray.size() == 0)
            return;
        final List<Map<String, String>> subjects = new ArrayList<>();

        // Each element becomes a map with title from the subject name, tag from its id and sign
        // "0", which DialogplusSelectSubjectAdapter then displays.
        for (int i = 0; i < jsonArray.size(); i++) {
            Map<String, String> map = new HashMap<>();

            Object_Subject subject = new Gson().fromJson(jsonArray.get(i),
                    Object_Subject.class);

            map.put("title", subject.getSubject());
            map.put("tag", subject.getId());
            map.put("sign", "0");
            subjects.add(map);
        }
        //show dialogplus
        DialogplusSelectSubjectAdapter subjectAdapter = new DialogplusSelectSubjectAdapter(thisActivity, true, subjects);

        // A one-column grid at the bottom of the screen with a top margin of 400; it can be
        // cancelled and does not open expanded.
        DialogPlus dialogPlus = DialogPlus.newDialog(thisActivity)
                .setContentHolder(new GridHolder(1))
                .setMargin(0, 400, 0, 0)
                .setHeader(R.layout.adapter_dialogplus_subject_header)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setExpanded(false)
                .setAdapter(subjectAdapter)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                        // position indexes subjects, the same list the adapter was built from, so
                        // the name matches the tapped row.
                        String subjectName = subjects.get(position).get("title");
                        // theCode "" and joinType "1" are fixed; the user fields and namespace
                        // come from the activity's logged-in user, and addUserInfo closes the
                        // activity once the server reports success.
                        activity.addUserInfo(schoolClass.getId(), subjectName, "", activity.mLogin_object.getUserId(), activity.mLogin_object.getUserName(),
                                activity.mLogin_object.getSex(), activity.mLogin_object.getBirthday(), UserInfoByTokenService.getCurrentOrgId(activity.mLogin_object), "1");
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(null)
                .create();
        dialogPlus.show();
    }
}
