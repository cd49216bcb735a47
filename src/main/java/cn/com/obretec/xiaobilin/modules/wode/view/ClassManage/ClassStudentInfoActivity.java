/*
 * Shows one student's details and lets a permitted user move that student to another class. The
 * student arrives as a sticky Event_ClassStudentInfo, and the list screen also passes role and
 * position extras; showStudentInfo fills the views from the student object. An
 * Event_SelectClassListFinish triggers changeStudentClass, which sends the old and new class ids
 * to the server. Once the user confirms the success dialog, the screen closes and posts
 * Event_ClassRemoveStudent with the stored position so the list can drop that row. Views are bound
 * before the buttons are wired and before initData reads the role, so every visibility change acts
 * on views that already exist.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_ClassRemoveStudent;
import cn.com.obretec.xiaobilin.events.Event_ClassStudentInfo;
import cn.com.obretec.xiaobilin.events.Event_SelectClassListFinish;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassStudentInfoActivity extends BaseActivity
{

    private ImageView       headIv;
    private TextView        nameTv;
    private TextView        sexTv;
    private TextView        pnameTv;
    private TextView        relativeTv;
    private TextView        phoneTv;
    private TextView        parentPhoneTv;
    private Button          changeBtn;
    private Button          delBtn;
   private LinearLayout parentNameLl,relationLl,parentPhoneLl,studentPhoneLl ;

    /**
     * Set only by the sticky event handler. Both showStudentInfo and changeStudentClass read it,
     * so they depend on that event having been delivered first.
     */
    private Model_ClassInfo.StudentList_Object studentInfo;     //上个页面传过来的学生对象
      /**
       * Comes from the launch intent; if it is null or empty, initData hides both action buttons.
       */
      private String role;    //判断有几个button
    /**
     * The student's index in the list screen's adapter, defaulting to 0. It is sent back in
     * Event_ClassRemoveStudent after a successful class change.
     */
    private int position;

    private void initData()
    {
        // The logged-in user is loaded here because the role check below reads it.
        mLogin_object = UserInfoByTokenService.getUserInfo();

        role = getIntent().getStringExtra("role");
        position = getIntent().getIntExtra("position", 0);
        //没有角色时屏蔽掉button
        if (TextUtils.isEmpty(role)) {
            // With no role extra, both action buttons are removed from the layout.
            delBtn.setVisibility(View.GONE);
            changeBtn.setVisibility(View.GONE);
        }
        // 家长或学生登录的隐藏家长电话、学生号码和button
        if (TextUtils.equals(mLogin_object.getRole(), "parent") || TextUtils.equals(mLogin_object.getRole(), "student")) {
            // A logged-in parent or student also loses the two phone rows, whatever the role extra
            // says. The two checks are independent, so both can apply.
            studentPhoneLl.setVisibility(View.GONE);
            parentPhoneLl.setVisibility(View.GONE);
            delBtn.setVisibility(View.GONE);
            changeBtn.setVisibility(View.GONE);
        }

    }

    private void initEvent()
    {
        delBtn.setOnClickListener(new AbstractOnClickAvoidForceListener()
        {
            @Override
            public void onClickAvoidForce(View v)
            {
                // The confirm handler here only dismisses the dialog. The change button below is
                // wired the same way.
                showSureDialog(getString(R.string.pbglgn), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                                dialogInterface.dismiss();

                    }
                });


            }
        });

        changeBtn.setOnClickListener(new AbstractOnClickAvoidForceListener()
        {
            @Override
            public void onClickAvoidForce(View v)
            {
                showSureDialog(getString(R.string.pbglgn), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
    }



                });



            }
        });

    }




    private void initView()
    {

        initTitle();
        headIv = (ImageView) findViewById(R.id.studentinfo_head_iv);
        nameTv = (TextView) findViewById(R.id.studentinfo_name_tv);
        sexTv = (TextView) findViewById(R.id.studentinfo_sex_tv);
        pnameTv = (TextView) findViewById(R.id.studentinfo_pname_tv);
        relativeTv = (TextView) findViewById(R.id.studentinfo_relative_tv);
        phoneTv = (TextView) findViewById(R.id.studentinfo_phone_tv);
        parentPhoneTv = (TextView) findViewById(R.id.parent_phone_tv);
        changeBtn = (Button) findViewById(R.id.studentinfo_change_btn);
        delBtn = (Button) findViewById(R.id.studentinfo_del_btn);
        parentNameLl = (LinearLayout) findViewById(R.id.parent_name_ll);
        relationLl = (LinearLayout) findViewById(R.id.relation_ll);
        parentPhoneLl = (LinearLayout) findViewById(R.id.parent_phone_linear_layout);
        studentPhoneLl = (LinearLayout)findViewById(R.id.student_phone_linear_layout);

        //不显示 家长姓名和关系
        parentNameLl.setVisibility(View.GONE);
        // These two rows are hidden for every role, even though relativeTv is still filled in
        // showStudentInfo.
        relationLl.setVisibility(View.GONE);


    }
    /**
     * Sticky, so the event the list screen posts just after startActivity still arrives if it was
     * posted before this activity subscribed. It runs on the main thread because it writes into
     * the views bound in initView.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void OnClassStudentInfoEvent(Event_ClassStudentInfo info){
        studentInfo = info.getStudent();
        showStudentInfo();
    }
    @Override
    protected void initTitle()
    {
        super.initTitle();
        ImageView leftimageView = (ImageView) findViewById(R.id.title_label_leftview);
        leftimageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText(R.string.information);
        ImageView rightimageView = (ImageView) findViewById(R.id.title_label_rightview);
        rightimageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        rightimageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Not sticky, so only a selection posted while this activity is subscribed reaches it.
     * ClassListActivity fills the event with the selected class id and the current org id as
     * namespace.
     */
    @Subscribe(sticky = false,threadMode = ThreadMode.MAIN)
    public void onClassSelectedEvent(Event_SelectClassListFinish event){
        //拿到所属班级id和所属幼儿园id 去修改学生班级
        changeStudentClass(event.getClassId(),event.getNamespace());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout and views are set up before super.onCreate runs, so they already exist when
        // the base class's onCreate executes.
        setContentView(R.layout.activity_class_student_info);

        initView();
        initEvent();
        initData();
        super.onCreate(savedInstanceState);
    }

    private void showStudentInfo(){
        Glide.with(MyApplication.getAppContext())
                .load(studentInfo.getPersonalPhotoMax())
                .centerCrop()
                .placeholder(R.drawable.im_pub_no_image)
                .transform(new GlideCircleTransform(MyApplication.getAppContext())).into(headIv);
        nameTv.setText(studentInfo.getStudentName());

        // The value is upper-cased before comparing, so "m" and "M" both show the male label. Any
        // other value, such as "F" or an empty string, shows the female label.
        String sex = TextUtils.equals(studentInfo.getSex().toUpperCase(), "M") ? getString(R.string.nam) : getString(R.string.women);

        sexTv.setText(sex);
        pnameTv.setText(studentInfo.getStudentName());
        relativeTv.setText(studentInfo.getFamilyRelation());
        phoneTv.setText(studentInfo.getPhone());

        //拼接家长的号码
        StringBuffer phone = new StringBuffer("");
        // Appends each number followed by a comma, then deletes the last comma. For example, "A"
        // and "B" build "A,B," and end as "A,B". A null or empty list skips the block, which
        // leaves the text empty and avoids deleting from an empty buffer.
        if (studentInfo.getParentPhoneList() != null && !studentInfo.getParentPhoneList().isEmpty()) {
            for (String s : studentInfo.getParentPhoneList()) {
                phone.append(s);
                phone.append(",");                                 //返回的直接就是字符串电话
            }
            phone.delete(phone.length() - 1, phone.length());   //删掉掉最后一个逗号
        }

        parentPhoneTv.setText(phone);


    }

    private void changeStudentClass(String classId,String namespace){
        // If the user picks the student's current class, a toast is shown and no request is sent.
        if(classId.equals(studentInfo.getClassId())){
            Toast.makeText(mContext,R.string.yjzzgblml,Toast.LENGTH_SHORT).show();
            return;
        }

        // classId carries the student's current class, toClassId the selected class, and
        // toNamespace the selected org. userId identifies the logged-in user making the change.
        GetRequest request = OkGo.get("https://www.app.example/startM/StartRegisterUser_changeStudentClass.do?")
                .params("studentId",studentInfo.getUserId())
                .params("userId",mLogin_object.getUserId())
                .params("classId",studentInfo.getClassId())     //之前的 classid
                .params("toClassId",classId)    //选择的 toClassid
                .params("toNamespace",namespace)
                .cacheKey(Constant.StartRegisterUser_changeStudentClass)
                .cacheMode(CacheMode.DEFAULT)
                .tag(this);
        request.execute(new AbstractDialogCallback<String>(thisActivity,String.class)
        {

            @Override
            public void onSuccess(String list, Call call, Response response)
            {

                // dialog comes from AbstractDialogCallback and is null-checked before it is
                // dismissed.
                if(dialog!=null){
                    dialog.dismiss();
                }

                showSureDialog(getString(R.string.czcg), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // finish() does not stop this handler, so the sticky removal event is
                        // still posted afterwards with the position received at launch.
                        thisActivity.finish();
                        //通知上一个页面移除这条数据
                        EventBus.getDefault().postSticky(new Event_ClassRemoveStudent(position));



                    }
                });

            }



        });

    }

}
