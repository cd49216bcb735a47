/*
 * Lets the user arrange an app grid. The top grid holds "my apps", which can be reordered by a
 * long-press drag; the bottom grid holds the server's other apps. A title-bar toggle switches both
 * adapters between status 0 and 1. The adapters' secondary-view taps move an item from one grid to
 * the other. Leaving edit mode, or confirming on back, sends the ordered list to the server.
 * Outside edit mode, an item tap runs a VIP gate and then dispatches on the item's isUc flag and
 * type: to a server check, a built-in module or a web page. The "my apps" list comes from a sticky
 * Event_MyApps, and getAllApps leaves those apps out of the bottom grid.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_edit_app_Adapter;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_edit_tuijian_app_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_AppInfo;
import cn.com.obretec.xiaobilin.events.Event_FinishEditApp;
import cn.com.obretec.xiaobilin.events.Event_MyApps;
import cn.com.obretec.xiaobilin.events.Event_UpdateUserInfo;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.AbstractOnRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.FlavorEnum;
import cn.com.obretec.xiaobilin.models.Object_CheckUser;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;
import cn.com.obretec.xiaobilin.modules.faxian.view.FaxianAppInfoActivity;
import cn.com.obretec.xiaobilin.modules.faxian.view.Faxian_bang_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_happy_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.VipCenter.Wode_VIP_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.model.Model_PostMyApps;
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
import cn.com.obretec.xiaobilin.utils.ApkUtils;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.StringUtils;

import com.blankj.ALog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Xiaoyuan_EditApps_Activity extends BaseActivity {

    private RecyclerView myAppsRecyclerView;
    private Xiaoyuan_edit_app_Adapter myAppsAdapter;
    private RecyclerView recommendRecyclerView;
    private Xiaoyuan_edit_tuijian_app_Adapter recommendAdapter;
    /**
     * Created in initEvent after the long-press listener that calls startDrag on it. This is fine
     * because the listener reads the field only when a press actually happens.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Its text also acts as the edit-mode flag: R.string.wc means editing is on and
     * R.string.bianji means it is off. Item taps and onBackPressed both test it.
     */
    private TextView rightTitleView;

    /**
     * Holds the full list from the last Event_MyApps. getAllApps compares server apps against it
     * by name. It starts empty, so before any event every server app goes to the bottom grid.
     */
    private ArrayList<Model_FX_App> myAppItems = new ArrayList<>();

    private void initData() {
        // Also called from onUpdateUserInfo, so a user change reloads the bottom grid through the
        // same request.
        getAllApps();
    }

    /**
     * Must run after initView, because it reads both adapters and the top recycler view.
     */
    private void initEvent() {

        myAppsRecyclerView.addOnItemTouchListener(new AbstractOnRecyclerItemClickListener(myAppsRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // 长按监听，前两项不可拖动
                if (vh.getLayoutPosition() == 0 || vh.getLayoutPosition() == 1){
                    // Positions 0 and 1 never start a drag. Drags are started only from here
                    // because isLongPressDragEnabled returns false.
                    return;
                }

                // ItemTouchHelper takes over this holder; onSelectedChanged then highlights it and
                // onMove reorders it.
                itemTouchHelper.startDrag(vh);
                //获取系统震动服务//震动70毫秒
                Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vib.vibrate(70);
            }

        });

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public boolean isLongPressDragEnabled() {
                // Returning false stops ItemTouchHelper from starting drags on its own long press,
                // which would skip the position check above.
                return false;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Undoes the LTGRAY highlight from onSelectedChanged once the drag ends; 0 is a
                // fully transparent color.
                viewHolder.itemView.setBackgroundColor(0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {

                int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                // Adjacent swaps rotate the range instead of exchanging just two items. For a drag
                // from 2 to 5, the swaps are (2,3), (3,4) and (4,5): the dragged item ends at 5
                // and the old items 3 to 5 shift to 2 to 4. This matches what notifyItemMoved
                // animates.
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        List<Model_FX_App> list = myAppsAdapter.getList();
                        Collections.swap(list, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(myAppsAdapter.getList(), i, i - 1);
                    }
                }

                // Only the move is announced, so the grid animates without rebinding. The list
                // order is saved to the server only later, by postMyApps.
                myAppsAdapter.notifyItemMoved(fromPosition, toPosition);

                // Returning true tells ItemTouchHelper that the move was accepted, so it keeps
                // tracking the holder at its new position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // At ACTION_STATE_IDLE, ItemTouchHelper passes no holder, so the highlight is set
                // only while dragging.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder) {
                int dragFlags;

                // initView uses a 4-column GridLayoutManager, so this branch is taken and items
                // can be dragged in all four directions.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT
                            | ItemTouchHelper.DOWN;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

                }

                // The swipe flags are 0, so onSwiped is never called and items cannot be swiped
                // away.
                return makeMovementFlags(dragFlags, 0);

            }

        });

        itemTouchHelper.attachToRecyclerView(myAppsRecyclerView);

        // Handles taps on "my apps". The checks run in a fixed order: position, edit mode, VIP
        // gate, isUc, type, then modelKey for native apps. The first match returns.
        OnMyRecyclerItemClickListener myAppRecyclerItemClickListener = new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int p) {
                ALog.d("position:" + p);
                // A negative position, such as RecyclerView.NO_POSITION (-1), cannot be looked up,
                // so only a toast is shown.
                if (p < 0) {
                    Toast.makeText(thisActivity, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                    return;
                }

                // While editing, taps open nothing; the add and remove views handle edits instead.
                if (TextUtils.equals(rightTitleView.getText().toString(), getString(R.string.wc))){
                    return;
                }

                final Model_FX_App item = myAppsAdapter.getItem(p);
                if (item == null) {
                    Toast.makeText(thisActivity, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                    return;
                }
                // needPay is reduced to exactly "y" or "n"; null, empty or any other text counts
                // as "n".
                String isNeedPay = "n";
                if (!TextUtils.isEmpty(item.getNeedPay())) {
                    isNeedPay = TextUtils.equals("y", item.getNeedPay()) ? "y" : "n";
                }
                // 需付费且为VIP应用、当前用户不是VIP时提示开通
                if (TextUtils.equals("y", TextUtils.equals(mLogin_object.getRole(), "teacher") || TextUtils.equals(mLogin_object.getRole(), "classAdviser") || TextUtils.equals(mLogin_object.getRole(), "admin") ? "n" : isNeedPay)
                        && TextUtils.equals("y", !TextUtils.isEmpty(item.getXblVip()) && TextUtils.equals("y", item.getXblVip()) && !hasVipAccess() ? "y" : "n")) {
                    // The dialog is shown only when both parts are "y". First, the role is not
                    // teacher, classAdviser or admin and needPay is "y". Second, xblVip is "y" and
                    // hasVipAccess is false. For example, a parent whose student is neither free
                    // nor VIP, tapping an app with needPay "y" and xblVip "y", gets the dialog.
                    showVIPDialog(item.getAppName());
                    return;
                }

                // 等于1 走UC用户校验
                if (!TextUtils.isEmpty(item.getIsUc()) && TextUtils.equals(item.getIsUc(), "1")) {
                    // An isUc of "1" takes priority over the item's type, so a UC app of any type
                    // goes through checkUcUser.
                    checkUcUser(item.getId(), item.getIsEncrypt(), item.getAppName(), item.getDirection(), item.getHasNav());
                    return;
                }

                String type = item.getType();
                if (TextUtils.equals(type, "educloud")) {
                    // educloud, cce and smart all call CommonFind_checkUser.do and differ only in
                    // the model parameter and in how the reply is handled.
                    checkUser(item.getId(), item.getIsEncrypt(), item.getAppName());
                    return;
                }

                // CCE协议应用
                if (TextUtils.equals(type, "cce")) {
                    // direction travels with the app fields into CceCheckUserCallback, which
                    // passes it to openJiaoyuyunPage.
                    checkCCEUser(item.getId(), item.getIsEncrypt(), item.getAppName(), item.getAppType(), item.getPackageName(),item.getAndroidAddress(),item.getDirection());
                    return;
                }

                // SMART协议应用
                if (TextUtils.equals(type, "smart")) {
                    // No direction is passed; for smart apps, openJiaoyuyunPage gets a null
                    // orientation.
                    checkSMARTUser(item.getId(), item.getIsEncrypt(), item.getAppName(), item.getAppType(), item.getPackageName(), item.getAndroidAddress());
                    return;
                }

                if (TextUtils.equals(type, "recommend")) {
                    // Recommended apps are fetched again by id before opening, so needPay and url
                    // come from the server reply.
                    checkIsNeedPay(item.getId(), item.getUrl(), item);
                    return;
                }

                // Only "native" continues past this block. "directjump" goes to handleHtmlApp, and
                // any other type, including null, is only logged.
                if (!TextUtils.equals(type, "native")) {
                    if (TextUtils.equals(type, "directjump")) {
                        handleHtmlApp(item);
                        return;
                    }
                    ALog.d("无匹配项");
                    return;
                }

                /*是否是原生APP*/

                if (TextUtils.equals(item.getModelKey(), "task")) {
                    // 跳转至作业模块
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_HOMEWORK_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_Zuoye_Activity.class);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.equals(item.getModelKey(), "schoolNews")) {
                    // 跳转至动态模块
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_STATUS_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_Dongtai_Activity.class);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.equals(item.getModelKey(), "notice")) {
                    // 跳转至通知模块
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_NOTI_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_Tongzhi_Activity.class);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.equals(item.getModelKey(), "performance")) {
                    // 跳转至表现模块
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_PERFORMANCE_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_Biaoxian_Activity.class);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.equals(item.getModelKey(), "score")) {
                    // 跳转至成绩单模块
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_SCORE_TAP");
                    // Students and parents get the student score screen; every other role gets the
                    // admin screen.
                    if (TextUtils.equals(mLogin_object.getRole(), "student") || TextUtils.equals(mLogin_object.getRole(), "parent")) {
                        Intent intent = new Intent(thisActivity, Xiaoyuan_StudentChengji_Activity.class);
                        startActivity(intent);
                        return;
                    } else {
                        Intent intent = new Intent(thisActivity, Xiaoyuan_AdminChengji_Activity.class);
                        startActivity(intent);
                        return;
                    }
                }
                // Matched by app name instead of modelKey. Student and parent roles get the
                // student attendance screen; all others get the teacher screen.
                if (TextUtils.equals(item.getAppName(), "平安校园")) {
                    // 跳转平安校园页面
                    MobclickAgent.onEvent(thisActivity, "SAFE_SCHOOL");
                    if (TextUtils.equals(mLogin_object.getRole(), "student") || TextUtils.equals(mLogin_object.getRole(), "parent")) {
                        Intent intent = new Intent(thisActivity, Xiaoyuan_Kaoqing_Student_Activity.class);
                        startActivity(intent);
                        return;
                    } else {
                        Intent intent = new Intent(thisActivity, Xiaoyuan_Kaoqing_Teacher_Activity.class);
                        startActivity(intent);
                        return;
                    }
                }
                if (TextUtils.equals(item.getModelKey(), "schoolLife")) {
                    // 跳转至生活模块
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_LIFE_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_Shenghuo_Activity.class);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.equals(item.getModelKey(), "addressBook")) {
                    // 校本通讯录
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_ADLT_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_LXRMain_Activity.class);
                    // The same contacts screen serves two entries; "contect" is true here for the
                    // address book and false for chat below.
                    intent.putExtra("contect", true);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.equals(item.getModelKey(), "chat")) {
                    // 聊天
                    MobclickAgent.onEvent(thisActivity, "CAMPUS_CHAT_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_LXRMain_Activity.class);
                    intent.putExtra("contect", false);
                    startActivity(intent);
                    return;
                }
                // A native item whose modelKey matched nothing opens its url in the web view, with
                // no forced orientation.
                goX5WebView(item, null);
            }
        };

        // Handles taps on the bottom grid. It repeats the "my apps" dispatch step for step,
        // reading items from recommendAdapter, so a change to one copy must be made in the other.
        OnMyRecyclerItemClickListener recommendRecyclerItemClickListener = new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int p) {
                ALog.d("position:" + p);
                if (p < 0) {
                    Toast.makeText(thisActivity, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.equals(rightTitleView.getText().toString(), getString(R.string.wc))){
                    return;
                }

                // The position given by the adapter indexes recommendAdapter's own list, never the
                // "my apps" list.
                final Model_FX_App item = recommendAdapter.getItem(p);
                if (item == null) {
                    Toast.makeText(thisActivity, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                    return;
                }
                String isNeedPay = "n";
                if (!TextUtils.isEmpty(item.getNeedPay())) {
                    isNeedPay = TextUtils.equals("y", item.getNeedPay()) ? "y" : "n";
                }
                // 需付费且为VIP应用、当前用户不是VIP时提示开通
                if (TextUtils.equals("y", TextUtils.equals(mLogin_object.getRole(), "teacher") || TextUtils.equals(mLogin_object.getRole(), "classAdviser") || TextUtils.equals(mLogin_object.getRole(), "admin") ? "n" : isNeedPay)
                        && TextUtils.equals("y", !TextUtils.isEmpty(item.getXblVip()) && TextUtils.equals("y", item.getXblVip()) && !hasVipAccess() ? "y" : "n")) {
                    // Same VIP gate as for "my apps": it is shown only to non-staff roles, for
                    // needPay "y" and xblVip "y" apps, when hasVipAccess is false.
                    showVIPDialog(item.getAppName());
                    return;
                }

                // 等于1 走UC用户校验
                if (!TextUtils.isEmpty(item.getIsUc()) && TextUtils.equals(item.getIsUc(), "1")) {
                    checkUcUser(item.getId(), item.getIsEncrypt(), item.getAppName(), item.getDirection(), item.getHasNav());
                    return;
                }

                String type = item.getType();
                if (TextUtils.equals(type, "educloud")) {
                    checkUser(item.getId(), item.getIsEncrypt(), item.getAppName());
                    return;
                }

                // CCE协议应用
                if (TextUtils.equals(type, "cce")) {
                    checkCCEUser(item.getId(), item.getIsEncrypt(), item.getAppName(), item.getAppType(), item.getPackageName(),item.getAndroidAddress(),item.getDirection());
                    return;
                }

                // SMART协议应用
                if (TextUtils.equals(type, "smart")) {
                    checkSMARTUser(item.getId(), item.getIsEncrypt(), item.getAppName(), item.getAppType(), item.getPackageName(), item.getAndroidAddress());
                    return;
                }

                if (TextUtils.equals(type, "recommend")) {
                    checkIsNeedPay(item.getId(), item.getUrl(), item);
                    return;
                }

                if (!TextUtils.equals(type, "native")) {
                    if (TextUtils.equals(type, "directjump")) {
                        handleHtmlApp(item);
                        return;
                    }
                    ALog.d("无匹配项");
                    return;
                }

                /*是否是原生APP*/

                if (TextUtils.equals(item.getModelKey(), "task")) {
                    // 跳转至作业模块
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_HOMEWORK_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_Zuoye_Activity.class);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.equals(item.getModelKey(), "schoolNews")) {
                    // 跳转至动态模块
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_STATUS_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_Dongtai_Activity.class);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.equals(item.getModelKey(), "notice")) {
                    // 跳转至通知模块
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_NOTI_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_Tongzhi_Activity.class);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.equals(item.getModelKey(), "performance")) {
                    // 跳转至表现模块
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_PERFORMANCE_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_Biaoxian_Activity.class);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.equals(item.getModelKey(), "score")) {
                    // 跳转至成绩单模块
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_SCORE_TAP");
                    if (TextUtils.equals(mLogin_object.getRole(), "student") || TextUtils.equals(mLogin_object.getRole(), "parent")) {
                        Intent intent = new Intent(thisActivity, Xiaoyuan_StudentChengji_Activity.class);
                        startActivity(intent);
                        return;
                    } else {
                        Intent intent = new Intent(thisActivity, Xiaoyuan_AdminChengji_Activity.class);
                        startActivity(intent);
                        return;
                    }
                }
                if (TextUtils.equals(item.getAppName(), "平安校园")) {
                    // 跳转平安校园页面
                    MobclickAgent.onEvent(thisActivity, "SAFE_SCHOOL");
                    if (TextUtils.equals(mLogin_object.getRole(), "student") || TextUtils.equals(mLogin_object.getRole(), "parent")) {
                        Intent intent = new Intent(thisActivity, Xiaoyuan_Kaoqing_Student_Activity.class);
                        startActivity(intent);
                        return;
                    } else {
                        Intent intent = new Intent(thisActivity, Xiaoyuan_Kaoqing_Teacher_Activity.class);
                        startActivity(intent);
                        return;
                    }
                }
                if (TextUtils.equals(item.getModelKey(), "schoolLife")) {
                    // 跳转至生活模块
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_LIFE_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_Shenghuo_Activity.class);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.equals(item.getModelKey(), "addressBook")) {
                    // 校本通讯录
                    MobclickAgent.onEvent(thisActivity, "SCHOOL_ADLT_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_LXRMain_Activity.class);
                    intent.putExtra("contect", true);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.equals(item.getModelKey(), "chat")) {
                    // 聊天
                    MobclickAgent.onEvent(thisActivity, "CAMPUS_CHAT_TAP");
                    Intent intent = new Intent(thisActivity, Xiaoyuan_LXRMain_Activity.class);
                    intent.putExtra("contect", false);
                    startActivity(intent);
                    return;
                }
                // As in the other listener, an unmatched native item falls back to the web view.
                goX5WebView(item, null);
            }
        };

        // Item taps and secondary-view taps are two separate listeners on each adapter; how the
        // adapters raise them is set inside the adapters.
        myAppsAdapter.setOnMyRecyclerItemClickListener(myAppRecyclerItemClickListener);
        recommendAdapter.setOnMyRecyclerItemClickListener(recommendRecyclerItemClickListener);

        myAppsAdapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int p) {
                // The item is read before remove, because removing shifts every later position
                // down by one.
                Model_FX_App item = myAppsAdapter.getItem(p);
                myAppsAdapter.remove(p);
                myAppsAdapter.notifyDataSetChanged();
                // Moving an item changes only the local lists; the server sees it only when
                // postMyApps runs.
                recommendAdapter.appendToTop(item);
                recommendAdapter.notifyDataSetChanged();
            }
        });

        recommendAdapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int p) {
                // The reverse move places the item at the top of "my apps", position 0, which then
                // shifts the former first two items down by one.
                Model_FX_App item = recommendAdapter.getItem(p);
                recommendAdapter.remove(p);
                recommendAdapter.notifyDataSetChanged();
                myAppsAdapter.appendToTop(item);
                myAppsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * initTitle runs first so rightTitleView is set before any listener reads it. Both grids start
     * empty and are filled by onMyAppsEvent and getAllApps.
     */
    private void initView() {
        initTitle();

        myAppsRecyclerView = (RecyclerView) findViewById(R.id.myapp_rv);
        // Four columns; getMovementFlags relies on this being a GridLayoutManager to allow
        // sideways drags.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(thisActivity, 4);
        myAppsRecyclerView.setLayoutManager(gridLayoutManager);
        myAppsAdapter = new Xiaoyuan_edit_app_Adapter(new ArrayList<Model_FX_App>(), thisActivity);
        myAppsRecyclerView.setAdapter(myAppsAdapter);

        recommendRecyclerView = (RecyclerView) findViewById(R.id.tuijianapp_rv);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(thisActivity, 4);
        recommendRecyclerView.setLayoutManager(gridLayoutManager2);
        recommendAdapter = new Xiaoyuan_edit_tuijian_app_Adapter(new ArrayList<Model_FX_App>(), thisActivity);
        recommendRecyclerView.setAdapter(recommendAdapter);
    }

    /**
     * Sends the CCE user check and hands the reply, with the tapped app's fields, to
     * CceCheckUserCallback.
     */
    public void checkCCEUser(final String id, final String isEncrypt, final String appName, final String appType, final String packageName, final String androidAddress, final String direction) {
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        // stuId is the current student's id only when the user is a parent with a current student;
        // in every other case it is an empty string. The other requests build it the same way.
        String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null ? UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";

        // NO_CACHE sends every check to the network. The shared cacheKey "CommonFind_checkUser" is
        // not used as a cache by this mode.
        GetRequest request = OkGo.get("https://www.campus-app.example/commonM/CommonFind_checkUser.do?")
                .tag(this)
                .params("namespace", namespace)
                .params("userId", userId)
                .params("isNew", "y")
                .params("model", "cce")
                .params("id", id)
                .params("isEncrypt", isEncrypt)
                .params("stuId", stuId)
                .cacheKey("CommonFind_checkUser")
                .cacheMode(CacheMode.NO_CACHE);

        // Passing this activity lets the callback call openJiaoyuyunPage and startActivity from
        // here.
        request.execute(new CceCheckUserCallback(this, thisActivity, Object_CheckUser.class, id, isEncrypt, appType, packageName, androidAddress, appName, direction));
    }

    /**
     * Acts only on the modelKey "paybusiness". It looks up the activity class by name at run time,
     * and a ClassNotFoundException ends in a toast instead of a crash.
     */
    public void checkIsNativeApp(String modelKey) {
        if (TextUtils.equals(modelKey, "paybusiness")) {
            try {
                startActivity(new Intent(thisActivity, Class.forName("Xiaoyuan_Jiaofei_Activity")));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(thisActivity, "错误模块", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void checkIsNeedPay(String id, final String url, final Model_FX_App item) {
        // classAdviser is sent to the server as teacher; every other role is sent unchanged.
        // getAllApps and postMyApps map the role the same way.
        String role = TextUtils.equals(mLogin_object.getRole(), "classAdviser") ? "teacher" : mLogin_object.getRole();
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null ? UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";

        OkGo.get("https://www.campus-app.example/commonM/CommonFind_queryFindAppInfo.do?")
                .tag(this)
                .params("namespace", namespace)
                .params("userId", userId)
                .params("appId", id)
                .params("isNew", "y")
                .params("role", role)
                .params("stuId", stuId)
                .cacheKey(Constant.CommonFind_queryFindAppInfo)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<Model_FX_App>(thisActivity, Model_FX_App.class) {

                    @Override
                    public void onSuccess(Model_FX_App user, Call call, Response response) {
                        // When the reply has no url, the tapped item's url is kept, so goX5WebView
                        // has an address to open.
                        if (user != null && user.getUrl() == null) {
                            user.setUrl(item.getUrl());
                        }
                        if (this.dialog != null) {
                            dialog.dismiss();
                        }
                        if (user != null) {
                            // openApp sends needPay "y" apps to FaxianAppInfoActivity and all
                            // others to the web view, with no forced orientation.
                            openApp(user, null);
                        } else {
                            Toast.makeText(thisActivity, "空数据", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // This error handler shows only the prefixed message and does not call the
                        // base onError.
                        Toast.makeText(thisActivity, "数据异常 " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same request as checkCCEUser with model "smart". The reply is handled inline with the same
     * three outcomes, except that no orientation is passed on.
     */
    public void checkSMARTUser(final String id, final String isEncrypt, final String appName, final String appType, final String packageName, final String androidAddress) {
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null ? UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";

        GetRequest request = OkGo.get("https://www.campus-app.example/commonM/CommonFind_checkUser.do?")
                .tag(this)
                .params("namespace", namespace)
                .params("userId", userId)
                .params("model", "smart")
                .params("isNew", "y")
                .params("id", id)
                .params("isEncrypt", isEncrypt)
                .params("stuId", stuId)
                .cacheKey("CommonFind_checkUser")
                .cacheMode(CacheMode.NO_CACHE);

        request.execute(new AbstractDialogCallback<Object_CheckUser>(thisActivity, Object_CheckUser.class) {

            @Override
            public void onSuccess(final Object_CheckUser user, Call call, Response response) {
                if (this.dialog != null) {
                    dialog.dismiss();
                }

                // The binding screen gets type "smart" so it can tell which check it came from.
                if (TextUtils.equals(user.getMsg(), getString(R.string.yhwbd))) {
                    Intent intent = new Intent();
                    intent.putExtra("data", String.valueOf(user.getUrl()));
                    intent.putExtra("type", "smart");
                    intent.putExtra("mid", id);
                    intent.putExtra("isEncrypt", isEncrypt);
                    intent.setClass(thisActivity, Faxian_bang_jiaoyuyun_Activity.class);
                    startActivity(intent);

                } else {
                    if (TextUtils.equals(appType, "native")) {
                        if (ApkUtils.isAvailable(thisActivity, packageName)) {
                            // The installed app receives the reply's loginName, schoolId and
                            // portal URL as launch extras.
                            Intent intent = thisActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                            intent.putExtra("loginName", user.getLoginName());
                            intent.putExtra("schoolId", user.getSchoolId());
                            intent.putExtra("portalUrl", user.getPortUrl());
                            startActivity(intent);
                        } else {
                            new AlertDialog.Builder(thisActivity)
                                    .setTitle(R.string.wxtx)
                                    .setMessage(R.string.nhwazcrj)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Without an install address the button shows
                                            // R.string.wnhqdazdz; otherwise androidAddress is
                                            // opened with ACTION_VIEW.
                                            if (TextUtils.isEmpty(androidAddress)) {
                                                Toast.makeText(thisActivity, R.string.wnhqdazdz, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(androidAddress));
                                                startActivity(intent);
                                            }
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    } else {
                        String mUrl = user.getUrl();
                        String loginName = user.getLoginName();
                        String schoolId = user.getSchoolId();

                        // The page type is "smart", and the orientation is null.
                        openJiaoyuyunPage(mUrl, loginName, schoolId, "smart", appName, null);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(thisActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Calls CommonFind_checkUcUser.do with model "uc" and reads the reply as an app description,
     * not as a user check.
     */
    public void checkUcUser(final String id, final String isEncrypt, final String appName, final String direction, final String hasNav) {
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null ? UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";
        String url = "https://www.campus-app.example/commonM/CommonFind_checkUcUser.do?";

        GetRequest request = OkGo.get(url)
                .tag(this)
                .params("namespace", namespace)
                .params("userId", userId)
                .params("model", "uc")
                .params("isNew", "y")
                .params("id", id)
                .params("isEncrypt", isEncrypt)
                .params("stuId", stuId)
                .cacheKey("CommonFind_checkUser")
                .cacheMode(CacheMode.NO_CACHE);

        request.execute(new AbstractDialogCallback<Model_FX_App>(thisActivity, Model_FX_App.class) {

            @Override
            public void onSuccess(Model_FX_App user, Call call, Response response) {
                if (this.dialog != null) {
                    dialog.dismiss();
                }
                // The reply's id is replaced with the tapped item's id, so FaxianAppInfoActivity
                // and goX5WebView get the id the user tapped.
                user.setId(id);
                // direction is passed on, but goX5WebView uses it only when the reply's own
                // direction is null.
                openApp(user, direction);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(thisActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The educloud check has only two outcomes, the binding screen or openJiaoyuyunPage; there is
     * no native-package branch.
     */
    public void checkUser(final String id, final String isEncrypt, final String appName) {
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null ? UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";

        GetRequest request = OkGo.get("https://www.campus-app.example/commonM/CommonFind_checkUser.do?")
                .tag(this)
                .params("namespace", namespace)
                .params("userId", userId)
                .params("model", "educloud")
                .params("isNew", "y")
                .params("id", id)
                .params("isEncrypt", isEncrypt)
                .params("stuId", stuId)
                .cacheKey("CommonFind_checkUser")
                .cacheMode(CacheMode.NO_CACHE);

        request.execute(new AbstractDialogCallback<Object_CheckUser>(thisActivity, Object_CheckUser.class) {

            @Override
            public void onSuccess(final Object_CheckUser user, Call call, Response response) {
                if (this.dialog != null) {
                    dialog.dismiss();
                }

                // Same test as the other checks: the reply's msg must equal R.string.yhwbd for the
                // binding screen to open.
                if (TextUtils.equals(user.getMsg(), getString(R.string.yhwbd))) {
                    Intent intent = new Intent();
                    intent.putExtra("data", String.valueOf(user.getUrl()));
                    intent.putExtra("type", "educloud");
                    intent.putExtra("mid", id);
                    intent.putExtra("isEncrypt", isEncrypt);
                    intent.setClass(thisActivity, Faxian_bang_jiaoyuyun_Activity.class);
                    startActivity(intent);
                } else {
                    String mUrl = user.getUrl();
                    String loginName = user.getLoginName();
                    String schoolId = user.getSchoolId();
                    // The page type is "educloud", and the orientation is null.
                    openJiaoyuyunPage(mUrl, loginName, schoolId, "educloud", appName, null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(thisActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reloads mLogin_object before reading it. Every later request and the VIP checks read this
     * field, so this call must come first on this screen.
     */
    public void getAllApps() {
        mLogin_object = UserInfoByTokenService.getUserInfo();
        String role = TextUtils.equals(mLogin_object.getRole(), "classAdviser") ? "teacher" : mLogin_object.getRole();
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null ? UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";

        // Unlike the check requests, this list uses CacheMode.DEFAULT under
        // Constant.SchoolApp_queryAppList.
        OkGo.get("https://www.campus-app.example/schoolM/SchoolApp_queryAppList.do?")
                .params("userId", userId)
                .params("namespace", namespace)
                .params("stuId", stuId)
                .params("role", role)
                .cacheKey(Constant.SchoolApp_queryAppList)
                .cacheMode(CacheMode.DEFAULT)
                .tag(this)
                .execute(new AbstractDialogCallback<JsonArray>(this, JsonArray.class) {

                    @Override
                    public void onSuccess(JsonArray array, Call call, Response response) {
                        // A null or empty reply leaves the bottom grid unchanged, because clear
                        // runs only inside this branch.
                        if (array != null && array.size() > 0) {
                            recommendAdapter.clear();
                            // 通讯录和聊天,如果是嘉兴版本则不显示
                            ArrayList<Model_FX_App> items = new ArrayList<Model_FX_App>();
                            for (int i = 0; i < array.size(); i++) {
                                // Each array element is mapped to Model_FX_App on its own, so one
                                // object in the array matches one app.
                                Model_FX_App item = new Gson().fromJson(array.get(i), Model_FX_App.class);
                                // Items named 通讯录 or 聊天 are dropped when either of the two flavor
                                // values checked equals "jiaxing"; otherwise every item is kept.
                                if (TextUtils.equals(FlavorEnum.ZIBO.getValue(), "jiaxing")) {
                                    if (!TextUtils.equals("通讯录", item.getAppName()) && !TextUtils.equals("聊天", item.getAppName())) {
                                        items.add(item);
                                    }
                                } else if (TextUtils.equals(FlavorEnum.IEDU.getValue(), "jiaxing")) {
                                    if (!TextUtils.equals("通讯录", item.getAppName()) && !TextUtils.equals("聊天", item.getAppName())) {
                                        items.add(item);
                                    }
                                } else {
                                    items.add(item);
                                }
                            }
                            // Apps are excluded by appName only. If myAppItems holds an app named
                            // A, a server item named A is skipped even when the ids differ, and
                            // two different apps with the same name hide each other.
                            for (int i = 0; i < items.size(); i++) {
                                boolean contain = false;
                                for (Model_FX_App item : myAppItems) {
                                    if (TextUtils.equals(item.getAppName(), items.get(i).getAppName())) {
                                        contain = true;
                                    }
                                }
                                if (!contain) {
                                    // Kept items are added in server order after the earlier
                                    // clear.
                                    recommendAdapter.add(items.get(i));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 跳转到网页
     *
     * @param item
     * @param direction
     */
    public void goX5WebView(Model_FX_App item, String direction) {
        // Opens an item's url either in Faxian_happy_Activity or in X5WebView_Activity, with the
        // item's display settings as extras.
        Intent intent = new Intent();

        String url = item.getUrl();
        // A null or empty url ends here with a toast, before any extras are set.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(thisActivity, "地址错误", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("URL", url);
        intent.putExtra("NAME", item.getAppName());

        // The item whose id is exactly "6" gets its own screen, with only the URL and NAME extras.
        if (item != null && item.getId() != null && item.getId().equals("6")) {
            intent.setClass(thisActivity, Faxian_happy_Activity.class);
        } else {
            intent.putExtra("HEADER", item.getHasNav());
            // The item's own direction wins; the parameter is used only when the item's direction
            // is null.
            intent.putExtra("Orientation", item.getDirection() != null ? item.getDirection() : direction);
            intent.putExtra("isPa", item.getIsPa());
            intent.putExtra("Referer", item.getReferer());
            intent.putExtra("isOutVip", item.getIsOutVip());
            intent.putExtra("IsLiveVip", item.getIsLiveVip());
            intent.putExtra("isOutVipPay", item.getIsOutVipPay());
            intent.putExtra("TOKEN", item.getToken());
            intent.putExtra("accredit_code", item.getAccredit_code());
            //通知VIP
            if (TextUtils.equals("y", item.getIsOutVip())) {
                // Sticky, so the Event_AppInfo stays available to a subscriber that registers
                // after this call. It is posted before the web screen starts.
                EventBus.getDefault().postSticky(new Event_AppInfo(item));
            }
            intent.setClass(thisActivity, X5WebView_Activity.class);
        }

        thisActivity.startActivity(intent);
    }

    /**
     * 处理HTML5应用跳转
     *
     * @param item
     */
    protected void handleHtmlApp(final Model_FX_App item) {
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null ? UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";
        OkGo.get("https://www.campus-app.example/commonM/CommonFind_checkDirectJump.do?")
                .tag(this)
                .params("namespace", namespace)
                .params("userId", userId)
                .params("id", item.getId())
                .params("stuId", stuId)
                .cacheKey("CommonFind_checkDirectJump")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<Model_FX_App>(this, Model_FX_App.class) {
                    @Override
                    public void onSuccess(Model_FX_App mx_app, Call call, Response response) {
                        if (dialog != null) {
                            // Closing the dialog is guarded, so a failure is only logged and the
                            // app still opens.
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                ALog.w("Xiaoyuan_EditApps_Activity", e);
                            }
                        }
                        item.setUrl(mx_app.getUrl());
                        // The item keeps its needPay, so openApp may still send it to the info
                        // screen instead of the web view.
                        openApp(item, item.getDirection());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(Xiaoyuan_EditApps_Activity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ((ImageView) findViewById(R.id.title_label_leftview)).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                // The left image goes through onBackPressed, so edit mode gets the same save
                // prompt as the hardware back key.
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.qbyy);
        rightTitleView = (TextView) findViewById(R.id.title_label_rightview);
        rightTitleView.setText(R.string.bianji);
        rightTitleView.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                TextView titleView = (TextView) view;
                // The title text itself holds the mode. Entering edit sets status 1 and text
                // R.string.wc. Leaving edit sets status 0, text R.string.bianji, and sends the
                // list.
                if (TextUtils.equals(getString(R.string.bianji), titleView.getText().toString())) {
                    myAppsAdapter.setStatus(1);
                    recommendAdapter.setStatus(1);
                    titleView.setText(R.string.wc);
                } else {
                    myAppsAdapter.setStatus(0);
                    recommendAdapter.setStatus(0);
                    titleView.setText(R.string.bianji);
                    postMyApps();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Outside edit mode the screen closes at once. In edit mode the user is asked first.
        if (TextUtils.equals(rightTitleView.getText().toString(), getString(R.string.wc))) {
            showSureCancelDialog(getString(R.string.nhmybczzsfxzbc), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This choice saves. The screen stays open, and postMyApps leaves edit mode
                    // when the server confirms.
                    postMyApps();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This choice closes without sending the list, so local moves and reorders are
                    // lost.
                    thisActivity.finish();
                    EventBus.getDefault().postSticky(new Event_FinishEditApp());
                }
            });
        } else {
            thisActivity.finish();
            // Event_FinishEditApp is sticky, so a subscriber that registers after this screen
            // closes still receives it.
            EventBus.getDefault().postSticky(new Event_FinishEditApp());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Per the existing note, the sticky Event_MyApps reaches onMyAppsEvent here, while the
        // adapters are still null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_edit_apps);
        initView();
        initEvent();
        // getAllApps only starts the request here; its reply is handled later, after onCreate has
        // returned.
        initData();
        // The sticky list reached onMyAppsEvent in super.onCreate, before the views existed.
        Event_MyApps myApps = EventBus.getDefault().removeStickyEvent(Event_MyApps.class);
        // Removing the sticky event consumes it, so it is replayed here exactly once, now that
        // myAppsAdapter exists.
        if (myApps != null) {
            onMyAppsEvent(myApps);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both the back key and the title's left image go through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        // Every key is reported as unhandled, and super.onKeyDown is never called for any key.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMyAppsEvent(Event_MyApps eventMyApps) {
        // A null adapter means delivery came during super.onCreate; onCreate then replays the
        // removed sticky event itself.
        if (myAppsAdapter == null) {
            return;
        }
        // The event's list is kept whole for the name filter in getAllApps, while the grid is
        // rebuilt from it below.
        myAppItems = eventMyApps.getItems();
        myAppsAdapter.clear();
        // The loop stops one short of the end. With 5 items, indices 0 to 3 go into the grid,
        // while myAppItems still holds all 5.
        for (int i = 0; i < myAppItems.size() - 1; i++) {
            myAppsAdapter.add(myAppItems.get(i));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(Event_UpdateUserInfo event) {
        // A user-info change refetches only the bottom list; the "my apps" grid keeps its current
        // content.
        initData();
    }

    /**
     * Sends the current top-grid order to the server.
     */
    public void postMyApps() {
        ArrayList<Model_FX_App> items = (ArrayList<Model_FX_App>) myAppsAdapter.getList();

        // The role is computed here but is not among the parameters this request sends.
        String role = TextUtils.equals(mLogin_object.getRole(), "classAdviser") ? "teacher" : mLogin_object.getRole();
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        String stuId = UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null ? UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";
        ArrayList<Model_PostMyApps> appItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Model_FX_App item = items.get(i);
            Model_PostMyApps postItem = new Model_PostMyApps();
            postItem.setAppId(item.getId());
            postItem.setNamespace(namespace);
            postItem.setUserId(userId);
            // sortNum is the 1-based position as text; with three apps, the values are "1", "2"
            // and "3" in grid order.
            postItem.setSortNum((i + 1) + "");
            postItem.setStuId(stuId);
            appItems.add(postItem);
        }
        // The whole list goes as one JSON text in the "data" parameter of a GET request.
        String data = new Gson().toJson(appItems);
        OkGo.get("https://www.campus-app.example/schoolM/SchoolApp_addToMyApp.do?")
                .params("data", data)
                .params("userId", userId)
                .params("namespace", namespace)
                .params("stuId", stuId)
                .cacheKey(Constant.SchoolApp_addToMyApp)
                .cacheMode(CacheMode.DEFAULT)
                .tag(this)
                .execute(new AbstractDialogCallback<String>(this, String.class) {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Resets edit mode on success, which matters on the back-prompt path,
                        // where the title toggle was not pressed.
                        myAppsAdapter.setStatus(0);
                        recommendAdapter.setStatus(0);
                        rightTitleView.setText(R.string.bianji);
                    }
                });
    }

    /**
     * Chooses the VIP prompt. If the JIAXING flavor value equals "jiaxing", or the role is
     * student, the prompt uses R.string.gnwhyzsjz and opens LoginActivity with ROLE "parent".
     * Otherwise it uses R.string.gnwhyzs and opens Wode_VIP_Activity.
     */
    public void showVIPDialog(String appName) {
        if (TextUtils.equals(FlavorEnum.JIAXING.getValue(), "jiaxing")) {
            showSureCancelDialog(getString(R.string.xtxx), appName + getString(R.string.gnwhyzsjz), getString(R.string.qdl), getString(R.string.qx), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(thisActivity, LoginActivity.class);
                    intent.putExtra("ROLE", "parent");
                    startActivity(intent);
                }
            });
        } else {
            if (mLogin_object.getRole().equals("student")) {
                showSureCancelDialog(getString(R.string.xtxx), appName + getString(R.string.gnwhyzsjz), getString(R.string.qdl), getString(R.string.qx), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(thisActivity, LoginActivity.class);
                        intent.putExtra("ROLE", "parent");
                        startActivity(intent);
                    }
                });
            } else {
                showSureCancelDialog(getString(R.string.xtxx), appName + getString(R.string.gnwhyzs), getString(R.string.kthy), getString(R.string.qx), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(thisActivity, Wode_VIP_Activity.class);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    private void openApp(Model_FX_App item, String direction) {
        // needPay is tested again on the item as given, so both server-refreshed and tapped items
        // are gated here.
        if (StringUtils.isEquals("y", item.getNeedPay())) {
            Intent intent = new Intent();
            // The info screen gets the app's id as "uid" and its name.
            intent.putExtra("uid", item.getId());
            intent.putExtra("name", item.getAppName());
            intent.setClass(thisActivity, FaxianAppInfoActivity.class);
            startActivity(intent);
        } else {
            goX5WebView(item, direction);
        }
    }

    /**
     * Package-private so CceCheckUserCallback, in the same package, can call it. Callers pass
     * loginName as header1 and schoolId as header2.
     */
    final void openJiaoyuyunPage(String mUrl, String header1, String header2, String type, String name, String orientation) {
        Intent intent = new Intent();
        intent.putExtra("URL", mUrl);
        intent.putExtra("header1", header1);
        intent.putExtra("header2", header2);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.putExtra("Orientation", orientation);
        intent.setClass(thisActivity, Faxian_jiaoyuyun_Activity.class);
        thisActivity.startActivity(intent);
    }

    /**
     * Teacher, classAdviser and admin always have access. Any other role needs a current student
     * who is free ("y") or VIP ("y" or "Y"). For example, a parent whose student has isVip "Y"
     * gets true, while one with no current student gets false.
     */
    private boolean hasVipAccess() {
        StudentBaseInfo student = UserInfoByTokenService.getCurrentStudent(mLogin_object);
        if (TextUtils.equals(mLogin_object.getRole(), "teacher")
                || TextUtils.equals(mLogin_object.getRole(), "classAdviser")
                || TextUtils.equals(mLogin_object.getRole(), "admin")) {
            return true;
        } else if (student == null) {
            return false;
        } else if (TextUtils.equals(student.getIsFree(), "y")) {
            return true;
        } else if (TextUtils.equals(student.getIsVip(), "y") || "Y".equals(student.getIsVip())) {
            return true;
        }
        return false;
    }

}
