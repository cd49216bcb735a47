/*
 * Lists a school's teachers in a RecyclerView backed by the teachers list. The list is replaced by
 * the sticky list event, whose handler notifies the adapter only once it exists; onCreate then
 * gives the already-filled list to the new adapter. A remove event drops one row by index. Tapping
 * a row posts that teacher as a sticky event and then starts the detail screen, so the detail
 * screen finds the teacher when it registers.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.events.Event_SchoolRemoveTeacher;
import cn.com.obretec.xiaobilin.events.Event_SchoolTeacherInfo;
import cn.com.obretec.xiaobilin.events.Event_SchoolTeacherList;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学校的老师名单（extra name 为学校名，名单来自 sticky Event_SchoolTeacherList）。
 * 点一位老师打开 SchoolTeacherInfoActivity（extras position、position2、position3，
 * 老师本人由 sticky Event_SchoolTeacherInfo 传过去）。
 */
public class SchoolTeacherListActivity extends BaseActivity {

    /**
     * The only data the adapter reads; it is replaced by list events and shrunk by remove events,
     * all handled on the main thread.
     */
    private final List<Model_SchoolInfo.TeacherList_Object> teachers = new ArrayList<>();
    private TeacherAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // sticky 名单在 super.onCreate 注册 EventBus 时就送达，先存进 teachers
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_teacher_list);
        initTitle();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TeacherAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ((ImageView) findViewById(R.id.title_label_leftview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(getIntent().getStringExtra("name"));
        ((ImageView) findViewById(R.id.title_label_rightview)).setVisibility(View.INVISIBLE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSchoolTeacherListEvent(Event_SchoolTeacherList event) {
        // Cleared first so a re-delivered sticky event replaces the rows instead of appending; a
        // null list leaves the screen empty.
        teachers.clear();
        if (event.getTeacherList() != null) {
            teachers.addAll(event.getTeacherList());
        }
        // Skipped while no adapter exists; the later setAdapter picks up the filled list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSchoolRemoveTeacherEvent(Event_SchoolRemoveTeacher event) {
        // Out-of-range positions are ignored, e.g. position 3 when only 3 teachers remain (indices
        // 0 to 2) changes nothing.
        if (event.getPosition() >= 0 && event.getPosition() < teachers.size()) {
            teachers.remove(event.getPosition());
            adapter.notifyDataSetChanged();
        }
    }

    private class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherViewHolder> {

        @NonNull
        @Override
        public TeacherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TeacherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_classteacherlist_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TeacherViewHolder holder, int position) {
            Model_SchoolInfo.TeacherList_Object teacher = teachers.get(position);
            holder.nameText.setText(teacher.getName());
            holder.subjectText.setText(teacher.getSubject());
            // Loads through the application context, so the request is not bound to this
            // activity's lifecycle; the placeholder shows until the photo arrives and the
            // transform crops it round.
            Glide.with(MyApplication.getAppContext()).load(teacher.getPersonalPhotoMin()).centerCrop().placeholder(R.mipmap.default_image).transform(new GlideCircleTransform(MyApplication.getAppContext())).into(holder.headImage);
        }

        @Override
        public int getItemCount() {
            return teachers.size();
        }

        class TeacherViewHolder extends RecyclerView.ViewHolder {
            ImageView headImage;
            TextView nameText;
            TextView subjectText;

            TeacherViewHolder(View itemView) {
                super(itemView);
                headImage = (ImageView) itemView.findViewById(R.id.classteacherlist_item_head_iv);
                nameText = (TextView) itemView.findViewById(R.id.classteacherlist_item_name_tv);
                subjectText = (TextView) itemView.findViewById(R.id.classteacherlist_item_subject_tv);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's current index, which can differ from
                        // its bind-time position after removals; NO_POSITION means the row has no
                        // valid place in the adapter right now.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Posted sticky before startActivity so the detail screen receives the
                        // teacher when it registers.
                        EventBus.getDefault().postSticky(new Event_SchoolTeacherInfo(teachers.get(position)));
                        Intent intent = new Intent(thisActivity, SchoolTeacherInfoActivity.class);
                        // position is the row index in this list; position2 and position3 are
                        // always 0 from this screen.
                        intent.putExtra("position", position);
                        intent.putExtra("position2", 0);
                        intent.putExtra("position3", 0);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
