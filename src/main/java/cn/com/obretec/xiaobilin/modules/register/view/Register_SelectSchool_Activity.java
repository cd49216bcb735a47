/*
 * Lets the user pick a school for registration from the province, city and area passed in the
 * intent. initData asks the presenter for the schools, and each JSON array it hands to onSuccess
 * is parsed and bucketed by the pinyin initial of the school name into schoolGroups, with the
 * sorted keys in groupLetters. The adapter reads both structures to draw letter headers with their
 * schools. The side letter bar scrolls to a group, a submitted search goes back to the presenter,
 * and clearing the search rebuilds from cachedSchools. Tapping a school posts an event with it and
 * closes the activity.
 */
package cn.com.obretec.xiaobilin.modules.register.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.events.Event_Register_SelectSchoolFinish;
import cn.com.obretec.xiaobilin.modules.register.RegisterContract;
import cn.com.obretec.xiaobilin.modules.register.model.Model_Register_School;
import cn.com.obretec.xiaobilin.modules.register.presenter.RegisterSelectSchoolPresenter;
import cn.com.obretec.xiaobilin.views.MyLetterSortView;

import com.baoyz.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.baoyz.expandablelistview.SwipeMenuExpandableListView;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.bumptech.glide.Glide;
import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 学校列表
 */

public class Register_SelectSchool_Activity extends BaseActivity implements RegisterContract.IRegisterSelectSchoolView {
    /**
     * Initial values only: initData overwrites all three with intent extras, which are null when
     * an extra is absent.
     */
    private String province = "湖南";
    private String city = "长沙市";
    private String area = "雨湖区";
    private MyLetterSortView sideLetterView;
    private SwipeMenuExpandableListView listView;
    private Register_SelectSchool_Activity.SchoolListAdapter adapter;
    /**
     * Letter key to schools in the order they arrived; replaced with a fresh map on each rebuild
     * and null until the first non-empty result.
     */
    private HashMap<String, List<Model_Register_School>> schoolGroups;
    /**
     * Sorted keys of schoolGroups; group position i in the adapter means the letter
     * groupLetters.get(i), so both must be rebuilt together.
     */
    private ArrayList<String> groupLetters = new ArrayList<>();

    private RegisterSelectSchoolPresenter presenter;

    /**
     * Holds only the first array passed to onSuccess, so later search results never replace it;
     * resetSchoolList rebuilds the full list from it.
     */
    JsonArray cachedSchools;

    private SearchView searchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_select_school_activity);
        presenter = new RegisterSelectSchoolPresenter(this);
        // Views must be found before initEvent attaches listeners to them, and the adapter must
        // exist before initData's request can deliver results.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        area = getIntent().getStringExtra("area");
        presenter.getSchoolList(province, city, area);
    }

    private void initEvent() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Resolves the child through the group's letter, the same lookup the adapter uses.
                Model_Register_School school = schoolGroups.get(groupLetters.get(groupPosition)).get(childPosition);
                EventBus.getDefault().post(new Event_Register_SelectSchoolFinish(school));
                thisActivity.finish();
                // Returning true marks the click as handled.
                return true;
            }
        });

        sideLetterView.setOnTouchingLetterChangedListener(new MyLetterSortView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {

                // Flat list position: each group takes one header row plus its children, which are
                // all expanded. With groups A (2 schools) and B (3), A's header is at 0 and B's
                // header at 0 + 2 + 1 = 3, so touching B calls setSelection(3).
                int index = 0;
                for (int i = 0; i < groupLetters.size(); i++) {
                    int groupLength = adapter.getChildrenCount(i);

                    if (TextUtils.equals(groupLetters.get(i), s)) {
                        listView.setSelection(index);
                    }
                    index += groupLength + 1;
                }

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //根据输入框内容搜索
                presenter.getSchoolListByWord(province,city,area,query);
                searchView.clearFocus();
                // Returning true tells SearchView the query was handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Only an emptied field restores the full list; partial edits do not filter
                // locally.
                if(newText.length()==0 )
                    resetSchoolList();
                return true;
            }



        });
    }

    private void initView() {
        initTitle();
        searchView = (SearchView) findViewById(R.id.searchView);
        sideLetterView = (MyLetterSortView) findViewById(R.id.right_letter);
        listView = (SwipeMenuExpandableListView) findViewById(R.id.listView);

        // Attached while groupLetters is empty, so the list starts with zero groups.
        adapter = new Register_SelectSchool_Activity.SchoolListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        //初始化标题栏
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title_label_centerview);
        title.setText("选择学校");
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // INVISIBLE hides the icon but keeps its layout space.
        rightView.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置ListView适配器
     */
    class SchoolListAdapter extends BaseSwipeMenuExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return schoolGroups.get(groupLetters.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, matching hasStableIds returning false.
            return childPosition;
        }

        @Override
        public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final Model_Register_School school = schoolGroups.get(groupLetters.get(groupPosition)).get(childPosition);
            ViewHolder2 holder;
            // Tells the swipe-menu list whether convertView was recycled (true) or newly inflated
            // (false).
            boolean reusable = true;

            if (convertView == null) {
                convertView = View.inflate(thisActivity, R.layout.item_list_app_txl_teacher_child, null);
                // The constructor stores itself as the view's tag, which getTag reads back below.
                new ViewHolder2(convertView);
                reusable = false;
            }

            holder = (ViewHolder2) convertView.getTag();
            holder.arrow.setVisibility(View.GONE);
            // Loads through the application context, showing the default image until the picture
            // arrives.
            Glide.with(MyApplication.getAppContext())
                    .load(school.getImgMaxPath()).centerCrop().placeholder(R.drawable.im_pub_no_image)
                    .into(holder.icon);
            holder.name.setText(school.getOrganizationName());

            holder.icon.setVisibility(View.VISIBLE);

            return new ContentViewWrapper(convertView, reusable);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return schoolGroups.get(groupLetters.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupLetters.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupLetters.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
                                                          View convertView, ViewGroup parent) {
            ViewHolder2 holder2;
            boolean reusable = true;
            if (convertView == null) {
                // Group headers use a different layout but the same holder class, so it needs the
                // same view ids.
                convertView = View.inflate(thisActivity, R.layout.item_list_app_txl_teacher, null);
                reusable = false;
                new ViewHolder2(convertView);
            }
            holder2 = (ViewHolder2) convertView.getTag();
            holder2.name.setText(groupLetters.get(groupPosition));
            holder2.icon.setVisibility(View.GONE);
            holder2.arrow.setVisibility(View.GONE);

            if (isExpanded) {
                holder2.arrow.setImageResource(R.mipmap.down_arraw);
            } else {
                holder2.arrow.setImageResource(R.mipmap.more);
            }

            return new ContentViewWrapper(convertView, reusable);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean isGroupSwipable(int groupPosition) {
            // Letter headers cannot be swiped; only school rows can.
            return false;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            return true;
        }


        class ViewHolder2 {
            ImageView icon;//图标
            ImageView arrow;//三角、箭头
            TextView name;//名称


            public ViewHolder2(View convertView) {
                icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                arrow = (ImageView) convertView.findViewById(R.id.iv_direct);
                name = (TextView) convertView.findViewById(R.id.tv_name);
                TextView position = (TextView) convertView.findViewById(R.id.tv_position);
                convertView.setTag(this);
            }
        }
    }

    @Override
    public void onSuccess(JsonArray result) {
        // Caches only the first result, even a null or empty one.
        if (cachedSchools == null)
            cachedSchools = result;

        // A null or empty array shows the region name with a no-schools message, and confirming it
        // finishes the activity.
        if (result == null || result.size() <= 0) {
            showSureDialog(province + city + area + getString(R.string.zwxxkt), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    thisActivity.finish();
                }
            });
        } else {
            // A new map and a cleared letter list keep groups from an earlier result from mixing
            // in.
            schoolGroups = new HashMap<>();
            groupLetters.clear();
            for (JsonElement jsonElement : result) {
                Model_Register_School school = new Gson().fromJson(jsonElement, Model_Register_School.class);

                // Bucket key from getInitialLetter, one of "A" to "Z" or "#".
                String groupName = getInitialLetter(school.getOrganizationName());
                if (!schoolGroups.containsKey(groupName)) {
                    List<Model_Register_School> schoolList = new ArrayList<>();
                    schoolList.add(school);
                    schoolGroups.put(groupName, schoolList);
                } else {
                    // The existing list is extended in place.
                    List<Model_Register_School> schoolList = schoolGroups.get(groupName);
                    schoolList.add(school);
                    schoolGroups.put(groupName, schoolList);
                }

            }
            for (Map.Entry<String, List<Model_Register_School>> entry : schoolGroups.entrySet()) {
                groupLetters.add(entry.getKey());
            }


            // Natural String order puts "#" (code 35) ahead of "A" (code 65).
            Collections.sort(groupLetters);
            // The side bar shows only letters that have schools.
            sideLetterView.setLetters(groupLetters);
            // Notifying first lets the list know the new group count before expandGroup is called
            // for each position.
            adapter.notifyDataSetChanged();

            // Every group is expanded, which the side-bar position arithmetic relies on.
            for (int i = 0; i < groupLetters.size(); i++) {
                listView.expandGroup(i);
            }

        }
    }


    /**
     * 清空搜索后恢复完整的学校列表
     */
    private void resetSchoolList() {
        // Nothing to restore before any result has arrived.
        if (cachedSchools == null)
            return;

        // Same grouping as onSuccess but without the empty-result dialog; an empty cached array
        // simply leaves zero groups.
        schoolGroups = new HashMap<>();
        groupLetters.clear();
        for (JsonElement jsonElement : cachedSchools) {
            Model_Register_School school = new Gson().fromJson(jsonElement, Model_Register_School.class);

            String groupName = getInitialLetter(school.getOrganizationName());
            if (!schoolGroups.containsKey(groupName)) {
                List<Model_Register_School> schoolList = new ArrayList<>();
                schoolList.add(school);
                schoolGroups.put(groupName, schoolList);
            } else {
                List<Model_Register_School> schoolList = schoolGroups.get(groupName);
                schoolList.add(school);
                schoolGroups.put(groupName, schoolList);
            }

        }
        for (Map.Entry<String, List<Model_Register_School>> entry : schoolGroups.entrySet()) {
            groupLetters.add(entry.getKey());
        }


        Collections.sort(groupLetters);
        sideLetterView.setLetters(groupLetters);
        adapter.notifyDataSetChanged();

        for (int i = 0; i < groupLetters.size(); i++) {
            listView.expandGroup(i);
        }

        // Drops focus from the search field after the list is restored.
        searchView.clearFocus();
    }


    /**
     * Maps a name to a single group key: empty names and names starting with a digit go to "#";
     * otherwise the first character's pinyin is uppercased and its first letter used, e.g. "湖南"
     * gives "HU" and key "H", while "3中" gives "#".
     */
    static String getInitialLetter(String name) {

        if (TextUtils.isEmpty(name))
            return "#";
        else if (Character.isDigit(name.toLowerCase().charAt(0))) {
            return "#";
        } else {
            String pinyin = Pinyin.toPinyin(name.toCharArray()[0]).toUpperCase();
            // An empty pinyin string falls back to '#'.
            char pho = pinyin.length() > 0 ? pinyin.charAt(0) : '#';//A-Z=65-90

            // Anything outside A to Z, such as punctuation, is grouped under "#".
            if (pho >= 'A' && pho <= 'Z') {
                return String.valueOf(pho);
            } else {
                return "#";
            }
        }

    }
}
