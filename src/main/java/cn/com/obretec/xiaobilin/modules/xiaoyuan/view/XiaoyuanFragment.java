/*
 * Builds the campus home tab: a four-column grid of the user's apps that ends in an edit cell,
 * with a to-do list below it. Both lists are fetched with the same user, namespace, student and
 * role parameters, once the view exists and the fragment is visible. They are fetched again on
 * EventBus events after app editing, unread refreshes or user-info changes. Tapping an app runs a
 * VIP check, then dispatches by isUc, type and modelKey. The edit cell and the title button hand a
 * copy of the app list to the edit screen as a sticky event. EventBus registration starts in
 * instance() or onCreate and ends in onDestroy.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_WaitFankui_Adapter;
import cn.com.obretec.xiaobilin.base.BaseFragment;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_FinishEditApp;
import cn.com.obretec.xiaobilin.events.Event_MyApps;
import cn.com.obretec.xiaobilin.events.Event_UpdateUserInfo;
import cn.com.obretec.xiaobilin.events.Event_XiaoyuanRefreshUnRead;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.VipCenter.Wode_VIP_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.model.Model_ToDo;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.biaoxian.Xiaoyuan_Biaoxian_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji.Xiaoyuan_AdminChengji_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji.Xiaoyuan_StudentChengji_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.dongtai.Xiaoyuan_Dongtai_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.kaoqing.Xiaoyuan_Kaoqing_Student_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.kaoqing.Xiaoyuan_Kaoqing_Teacher_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.shenghuo.Xiaoyuan_Shenghuo_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.tongxunlu.Xiaoyuan_LXRMain_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.tongzhi.Xiaoyuan_Tongzhi_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.zuoye.Xiaoyuan_Zuoye_Activity;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 校园首页（主界面第 1 页）：“我的应用”宫格（末尾一格“编辑”进入 Xiaoyuan_EditApps_Activity），
 * 下面是待办列表（作业进作业，其他进通知）。
 */
public class XiaoyuanFragment extends BaseFragment {

    /**
     * Source for the grid, replaced only in the success callback of loadMyApps; positions 0 to
     * size-1 are apps, and position size is the edit cell.
     */
    private final ArrayList<Model_FX_App> myApps = new ArrayList<>();
    private AppGridAdapter appAdapter;
    private Xiaoyuan_WaitFankui_Adapter toDoAdapter;
    /**
     * Set by initView and cleared after the first load, so that the listener and the requests run
     * only once per built view.
     */
    private boolean pendingLoad;

    /**
     * 与 FaxianFragment 相同，EventBus 在这里注册（系统重建时在 onCreate 注册），onDestroy 注销。
     */
    public static XiaoyuanFragment instance() {
        XiaoyuanFragment fragment = new XiaoyuanFragment();
        // Registering here means a sticky event can be delivered right away, before initView has
        // built the adapters; the event handlers check for that.
        EventBus.getDefault().register(fragment);
        return fragment;
    }

    @Override
    public View initView() {
        // Inflated with the main activity as context and no parent, so the layout is not attached
        // here.
        View view = View.inflate(mMainActivity, R.layout.fragment_xiaoyuan, null);
        ((TextView) view.findViewById(R.id.title_label_centerview)).setText(R.string.main_xiaoyuan);
        TextView editText = (TextView) view.findViewById(R.id.title_label_rightview);
        editText.setText(R.string.bianji);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as tapping the trailing edit cell.
                editMyApps();
            }
        });
        // The left title slot stays INVISIBLE rather than GONE, so it still takes its space and
        // keeps the centre title centred.
        view.findViewById(R.id.title_label_leftview).setVisibility(View.INVISIBLE);

        RecyclerView appRecyclerView = (RecyclerView) view.findViewById(R.id.xiaoyuan_apps_rv);
        // Four cells per row, so 7 apps plus the edit cell fill two rows exactly.
        appRecyclerView.setLayoutManager(new GridLayoutManager(mMainActivity, 4));
        appAdapter = new AppGridAdapter();
        appRecyclerView.setAdapter(appAdapter);

        RecyclerView toDoRecyclerView = (RecyclerView) view.findViewById(R.id.xiaoyuan_todo_rv);
        toDoRecyclerView.setLayoutManager(new LinearLayoutManager(mMainActivity));
        // Starts empty; loadToDo fills it later through clear and add.
        toDoAdapter = new Xiaoyuan_WaitFankui_Adapter(new ArrayList<Model_ToDo>(), mMainActivity, "");
        // The role comes from the login object held at this point, before initData fetches a fresh
        // one.
        toDoAdapter.setRole(mLogin_object.getRole());
        toDoRecyclerView.setAdapter(toDoAdapter);

        pendingLoad = true;
        // If the fragment is not visible yet, nothing loads now and the work waits for a later
        // lazyLoad call with pendingLoad still true.
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Both conditions are needed: loading before the view exists would touch null adapters,
        // and loading while hidden would fetch data nobody sees.
        if (pendingLoad && isVisible) {
            initEvent();
            initData();
            pendingLoad = false;
        }
    }

    @Override
    public void initEvent() {
        toDoAdapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Model_ToDo toDo = toDoAdapter.getItem(position);
                // Only type "task" opens homework; any other type, including null, opens the
                // notice list.
                Intent intent = new Intent(mMainActivity, TextUtils.equals(toDo.getType(), "task")
                        ? Xiaoyuan_Zuoye_Activity.class : Xiaoyuan_Tongzhi_Activity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // Fetched again so that requests use the current role, organisation and child after a
        // user-info change.
        mLogin_object = UserInfoByTokenService.getUserInfo();
        loadMyApps();
        loadToDo();
    }

    private String getRequestRole() {
        // Class advisers are queried as "teacher"; every other role is sent unchanged, for example
        // "parent" stays "parent".
        return TextUtils.equals(mLogin_object.getRole(), "classAdviser") ? "teacher" : mLogin_object.getRole();
    }

    private String getStuId() {
        StudentBaseInfo student = UserInfoByTokenService.getCurrentStudent(mLogin_object);
        // Only a parent with a current child sends that child's id; teachers, students and parents
        // without a child send an empty string.
        return UserInfoByTokenService.currentUserIsParent(mLogin_object) && student != null ? student.getStudentId() : "";
    }

    private void loadMyApps() {
        OkGo.get("https://www.campus-app.example/schoolM/SchoolApp_queryMyAppList.do?")
                .params("userId", mLogin_object.getUserId())
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("stuId", getStuId())
                .params("role", getRequestRole())
                .cacheKey(Constant.SchoolApp_queryMyAppList)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray array, Call call, Response response) {
                        // Cleared even when the array is null, so an empty answer leaves the grid
                        // with only the edit cell; a failed request never reaches here and keeps
                        // the old list.
                        myApps.clear();
                        if (array != null) {
                            Gson gson = new Gson();
                            for (JsonElement element : array) {
                                myApps.add(gson.fromJson(element, Model_FX_App.class));
                            }
                        }
                        // A full refresh is needed, because the edit cell's position moves with
                        // the list size.
                        appAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void loadToDo() {
        OkGo.get("https://www.campus-app.example/schoolM/SchoolApp_queryMyToDo.do?")
                .params("userId", mLogin_object.getUserId())
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("stuId", getStuId())
                .params("role", getRequestRole())
                .cacheKey(Constant.SchoolApp_queryMyToDo)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray array, Call call, Response response) {
                        // The to-do list is rebuilt from scratch on each success, so repeated
                        // refresh events do not pile up duplicates.
                        toDoAdapter.clear();
                        if (array != null) {
                            Gson gson = new Gson();
                            for (JsonElement element : array) {
                                toDoAdapter.add(gson.fromJson(element, Model_ToDo.class), false);
                            }
                        }
                        // One notify after the whole batch; the add calls above pass false.
                        toDoAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 编辑界面收到的列表末尾是“编辑”格（它只显示最后一项之前的应用）。
     */
    private void editMyApps() {
        // A copy, so the sticky event never shares the fragment's own list; adding the placeholder
        // does not change the grid.
        ArrayList<Model_FX_App> items = new ArrayList<>(myApps);
        // An empty model as the trailing edit cell; with 3 apps the edit screen gets 4 items and
        // shows the first 3.
        items.add(new Model_FX_App());
        // Sticky, so that the edit activity, which registers after it starts, still receives the
        // list.
        EventBus.getDefault().postSticky(new Event_MyApps(items));
        startActivity(new Intent(mMainActivity, Xiaoyuan_EditApps_Activity.class));
    }

    /**
     * 与 Xiaoyuan_EditApps_Activity 相同的打开方式：会员应用先查 VIP，再按 isUc、type、modelKey 分派。
     */
    private void openApp(Model_FX_App item) {
        // A VIP dialog shows only when all three hold: needPay is "y", xblVip is "y" and the user
        // lacks VIP access; a free app never reaches the dialog.
        boolean needVip = TextUtils.equals("y", item.getNeedPay()) && TextUtils.equals("y", item.getXblVip()) && !hasVipAccess();
        if (needVip) {
            showVIPDialog(item.getAppName());
            return;
        }
        // isUc "1" wins over type, so such an app never reaches the type dispatch below.
        if (TextUtils.equals(item.getIsUc(), "1")) {
            checkUcUser(item.getId(), item.getIsEncrypt(), item.getAppName(), item.getDirection(), item.getHasNav());
            return;
        }
        // A type matching none of the cases below does nothing on tap.
        String type = item.getType();
        if (TextUtils.equals(type, "educloud")) {
            checkUser(item.getId(), item.getIsEncrypt(), item.getAppName());
        } else if (TextUtils.equals(type, "cce")) {
            checkCCEUser(item.getId(), item.getIsEncrypt(), item.getAppName(), item.getAppType(), item.getPackageName(), item.getAndroidAddress(), item.getDirection());
        } else if (TextUtils.equals(type, "smart")) {
            checkSMARTUser(item.getId(), item.getIsEncrypt(), item.getAppName(), item.getAppType(), item.getPackageName(), item.getAndroidAddress());
        } else if (TextUtils.equals(type, "recommend")) {
            checkIsNeedPay(item.getId());
        } else if (TextUtils.equals(type, "directjump")) {
            handleHtmlApp(item);
        } else if (TextUtils.equals(type, "native")) {
            openNativeApp(item);
        }
    }

    private void openNativeApp(Model_FX_App item) {
        // Students and parents see the student screens for scores and attendance; every other role
        // gets the teacher or admin screens.
        boolean studentSide = TextUtils.equals(mLogin_object.getRole(), "student") || TextUtils.equals(mLogin_object.getRole(), "parent");
        String modelKey = item.getModelKey();
        Intent intent = new Intent();
        if (TextUtils.equals(modelKey, "task")) {
            intent.setClass(mMainActivity, Xiaoyuan_Zuoye_Activity.class);
        } else if (TextUtils.equals(modelKey, "schoolNews")) {
            intent.setClass(mMainActivity, Xiaoyuan_Dongtai_Activity.class);
        } else if (TextUtils.equals(modelKey, "notice")) {
            intent.setClass(mMainActivity, Xiaoyuan_Tongzhi_Activity.class);
        } else if (TextUtils.equals(modelKey, "performance")) {
            intent.setClass(mMainActivity, Xiaoyuan_Biaoxian_Activity.class);
        } else if (TextUtils.equals(modelKey, "score")) {
            // The order of checks matters: modelKey cases come before the app-name check, so an
            // app with that name but a modelKey such as "task" still opens homework.
            intent.setClass(mMainActivity, studentSide ? Xiaoyuan_StudentChengji_Activity.class : Xiaoyuan_AdminChengji_Activity.class);
        } else if (TextUtils.equals(item.getAppName(), "平安校园")) {
            intent.setClass(mMainActivity, studentSide ? Xiaoyuan_Kaoqing_Student_Activity.class : Xiaoyuan_Kaoqing_Teacher_Activity.class);
        } else if (TextUtils.equals(modelKey, "schoolLife")) {
            intent.setClass(mMainActivity, Xiaoyuan_Shenghuo_Activity.class);
        } else if (TextUtils.equals(modelKey, "addressBook") || TextUtils.equals(modelKey, "chat")) {
            intent.setClass(mMainActivity, Xiaoyuan_LXRMain_Activity.class);
            // The same screen serves both keys; the flag is true for "addressBook" and false for
            // "chat".
            intent.putExtra("contect", TextUtils.equals(modelKey, "addressBook"));
        } else {
            // Unknown keys open in the web view, and the return skips startActivity with an intent
            // that has no target class.
            goX5WebView(item, null);
            return;
        }
        startActivity(intent);
    }

    private boolean hasVipAccess() {
        String role = mLogin_object.getRole();
        // Staff roles always have access, whatever the current child's status.
        if (TextUtils.equals(role, "teacher") || TextUtils.equals(role, "classAdviser") || TextUtils.equals(role, "admin")) {
            return true;
        }
        StudentBaseInfo student = UserInfoByTokenService.getCurrentStudent(mLogin_object);
        // Without a current child, access is false. isVip is checked as both "y" and "Y", while
        // isFree must be lowercase "y".
        return student != null && (TextUtils.equals(student.getIsFree(), "y")
                || TextUtils.equals(student.getIsVip(), "y") || "Y".equals(student.getIsVip()));
    }

    private void showVIPDialog(String appName) {
        // Students are sent to the login screen with ROLE "parent"; every other role without
        // access is sent to the VIP centre.
        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
            showSureCancelDialog(getString(R.string.xtxx), appName + getString(R.string.gnwhyzsjz), getString(R.string.qdl), getString(R.string.qx), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mMainActivity, LoginActivity.class);
                    intent.putExtra("ROLE", "parent");
                    startActivity(intent);
                }
            });
        } else {
            showSureCancelDialog(getString(R.string.xtxx), appName + getString(R.string.gnwhyzs), getString(R.string.kthy), getString(R.string.qx), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(mMainActivity, Wode_VIP_Activity.class));
                }
            });
        }
    }

    /**
     * 编辑完成（sticky）后重新读取我的应用。
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFinishEditApp(Event_FinishEditApp event) {
        // Removed first, so that this finished-edit signal is not delivered again the next time
        // something registers.
        EventBus.getDefault().removeStickyEvent(event);
        // If the event arrives through registration before initView, nothing loads here; the first
        // lazyLoad fetches the new list anyway.
        if (appAdapter != null && mLogin_object != null) {
            loadMyApps();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUnRead(Event_XiaoyuanRefreshUnRead event) {
        // Only the to-do list is fetched again; the app grid is left as it is.
        if (toDoAdapter != null && mLogin_object != null) {
            loadToDo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(Event_UpdateUserInfo event) {
        // Runs only after initView, because initData writes to both adapters.
        if (appAdapter != null) {
            initData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when instance() has already registered this object, since registering the same
        // subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in instance() or onCreate, so that a destroyed fragment
        // stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 我的应用宫格，最后一格固定为“编辑”。
     */
    private class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.AppViewHolder> {

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_myapp_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            // The extra last position has no model behind it, so it returns before indexing
            // myApps.
            if (position == myApps.size()) {
                holder.nameText.setText(R.string.bianji);
                holder.iconImage.setImageResource(R.mipmap.more);
                return;
            }
            Model_FX_App app = myApps.get(position);
            holder.nameText.setText(app.getAppName());
            // Loaded with the application context, so the image request is not tied to this
            // fragment's lifecycle.
            Glide.with(MyApplication.getAppContext()).load(app.getAppImg()).placeholder(R.mipmap.default_image).into(holder.iconImage);
        }

        @Override
        public int getItemCount() {
            // Always one more than the app count, so an empty list still shows the edit cell.
            return myApps.size() + 1;
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            ImageView iconImage;
            TextView nameText;

            AppViewHolder(View itemView) {
                super(itemView);
                iconImage = (ImageView) itemView.findViewById(R.id.myapp_icon_iv);
                nameText = (TextView) itemView.findViewById(R.id.myapp_name_tv);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time rather than bound once, so that clicks follow the
                        // current data.
                        int position = getAdapterPosition();
                        // NO_POSITION means the item has no current adapter position, for example
                        // while it is being removed, so the click is dropped.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Compared with the current size, so with 3 apps position 3 edits and
                        // positions 0 to 2 open apps.
                        if (position == myApps.size()) {
                            editMyApps();
                        } else {
                            openApp(myApps.get(position));
                        }
                    }
                });
            }
        }
    }
}
