/*
 * Shows a scrolling list of campus life posts loaded page by page from a server as JSON, with
 * pull-to-refresh, load-more and delete after confirmation. onCreate builds the views, then wires
 * the listeners, then starts an automatic refresh, so each step relies on the one before it.
 * Refresh and load-more both end in loadList, which parses each JSON element into an item and
 * appends it to the adapter. pageStart is the shared offset into the server list: a refresh resets
 * it, each received item raises it, and a local delete lowers it. A posted event triggers a fresh
 * reload, and closing the screen posts an event asking for unread counts to be refreshed.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.shenghuo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Shenghuo_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_XiaoyuanRefreshUnRead;
import cn.com.obretec.xiaobilin.events.Event_Xiaoyuan_PostShenghuo;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_ShenghuoListByRole;
import cn.com.obretec.xiaobilin.views.mShowHideOnScroll;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.ALog;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Xiaoyuan_Shenghuo_Activity extends BaseActivity {

    private WrapperRecyclerView recyclerView;
    private Xiaoyuan_Shenghuo_Adapter adapter;
    /**
     * Counts items already taken from the server and is sent as the pageStart offset, not a page
     * number; after two full pages of 10 it is 20.
     */
    private int pageStart=0;

    /**
     * The refresh is posted with a 200 ms delay on the view's queue, so it runs after onCreate has
     * returned rather than during it.
     */
    private void initData() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.autoRefresh();
            }
        },200);
    }

    /**
     * Uses adapter and recyclerView, so it must run after initView has created them.
     */
    private void initEvent() {
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                ALog.i("ItemClick "+pos);
            }
        });
        adapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            // The position is captured as final so the dialog's positive button can pass it to
            // deleteItem later; the negative button only dismisses.
            @Override
            public void onItemClick(View view, final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Xiaoyuan_Shenghuo_Activity.this);
                builder.setTitle(R.string.tips)
                        .setMessage(R.string.nqdyscm)
                        .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteItem(position);
                            }
                        }).setNegativeButton(R.string.qx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onLoadMore(int lastVisibleItemPosition, int itemCount) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.getItemCount() < 300) {
                            adapter.showLoadMoreView();
                        } else {
                            adapter.showNoMoreDataView();
                        }
                    }
                });
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.getItemCount() < 300) {
                            loadList(false);
                        }
                    }
                }, 200);
            }

            @Override
            public void onRefresh() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        loadList(true);
                    }
                }, 1000);
            }
        });
    }

    private void initView() {
        initTitle();
        recyclerView = (WrapperRecyclerView) findViewById(R.id.sh_recycler_view);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        View emptyview = getLayoutInflater().inflate(R.layout.emptyview,null);
        recyclerView.setEmptyView(emptyview);

        // The adapter starts with an empty list and gets the logged-in user's id and role from
        // mLogin_object.
        adapter=new Xiaoyuan_Shenghuo_Adapter(new ArrayList<Object_ShenghuoListByRole>(),this,mLogin_object.getUserId(),mLogin_object.getRole());
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        recyclerView.setAdapter(adapter);

        // The button starts hidden; tapping it jumps to the first row and hides it again, while
        // the touch listener below shows or hides it with the given animations.
        final View fab = findViewById(R.id.fab);
        fab.setVisibility(View.INVISIBLE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.getRecyclerView().scrollToPosition(0);
                fab.setVisibility(View.INVISIBLE);
            }
        });
        recyclerView.getRecyclerView().setOnTouchListener(new mShowHideOnScroll(fab
                , R.anim.floating_action_button_show
                , R.anim.floating_action_button_hide));
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftview = (ImageView) findViewById(R.id.title_label_leftview);
        leftview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.title_label_centerview);
        tv_title.setText("校园生活");
        ImageView fabu = (ImageView) findViewById(R.id.title_label_rightview);
        fabu.setImageResource(R.mipmap.fabu);
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Xiaoyuan_Shenghuo_Activity.this, Xiaoyuan_Shenghuo_SendShenghuo_Activity.class);
                startActivity(intent);
            }
        });
        // Only the "admin" role keeps the publish button visible; for any other role it is
        // INVISIBLE, so it still takes up its place in the title bar.
        if(!TextUtils.equals(mLogin_object.getRole(),"admin")){
            fabu.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_shenghuo);
        initView();
        initEvent();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy, so whatever subscribes to Event_XiaoyuanRefreshUnRead
        // learns that this screen has closed.
        EventBus.getDefault().post(new Event_XiaoyuanRefreshUnRead(true));
    }

    /**
     * Because the subscription is sticky, an event posted before this activity subscribed is still
     * delivered; any non-null event causes a full reload after 200 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEventPostShenghuo(Event_Xiaoyuan_PostShenghuo event_postShenghuo){
        if(event_postShenghuo!=null){
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.autoRefresh();
                }
            },200);
        }
    }
    private void deleteItem(int position){
        // The item is read before it is removed, because its id is needed for the delete URL. The
        // row disappears locally before the server answers; only a failed request reloads the list.
        Object_ShenghuoListByRole item = adapter.getItem(position);
        adapter.remove(position);
        adapter.notifyDataSetChanged();
        // The offset drops by one so the next load-more does not skip the item that moves into the
        // freed slot: with 20 loaded and one deleted, the next request starts at 19. The guard
        // keeps it from going below zero.
        if(pageStart>0){
            pageStart--;
        }

        // The query sends the current organisation, the user as lastOperator and the id of the
        // deleted item.
        String url=String.format("https://api.campus-service.example/schoolM/SchoolDailyDiet_delLifeById.do?namespace=%s&lastOperator=%s&id=%s",UserInfoByTokenService.getCurrentOrgId(mLogin_object),mLogin_object.getUserId(),item.getId());

        final GetRequest delLifeById = OkGo.get(url);
        delLifeById.tag(this).cacheKey("DelLifeById").cacheMode(CacheMode.DEFAULT).execute(
                new StringCallback(){
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if(TextUtils.isEmpty(s)){
                        }else{
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // Since the row was already removed locally, a failed request reloads the
                        // whole list so it matches the server again.
                        SVProgressHUD mSVProgressHUD=new SVProgressHUD(thisActivity);
                        mSVProgressHUD.showErrorWithStatus("Network Error");
                        recyclerView.autoRefresh();
                    }
                });
    }

    private void loadList(final boolean refresh){
        // A refresh restarts from the first item; load-more keeps the current offset.
        if(refresh){
            pageStart=0;
        }
        if (!TextUtils.equals(mLogin_object.getRole(), "classAdviser")) {
            mLogin_object.getRole();
        }

        String orgId= UserInfoByTokenService.getCurrentOrgId(mLogin_object);

        String mUserId=mLogin_object.getUserId();
        // Stays empty unless the current user is a parent with a current student, whose id is then
        // sent as stuId.
        String currStudentId="";
         if(UserInfoByTokenService.currentUserIsParent(mLogin_object)){
            if(UserInfoByTokenService.getCurrentStudent(mLogin_object)!=null){
                currStudentId=UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
            }
        }

        String url="https://api.campus-service.example/schoolM/SchoolDailyDiet_queryLifeList.do?";
        GetRequest getRequest = OkGo.get(url);


        // Requests are tagged with this activity and asked for 10 items from offset pageStart; the
        // cache key is the same for every page.
        getRequest.tag(this)
                .params("namespace",orgId)
                .params("operatorUserId",mUserId)
                .params("pageStart", pageStart)
                .params("pageSize", 10)
                .params("stuId",currStudentId)
                .cacheKey("QueryLifeList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // Both the refresh and the load-more indicators are ended whichever one
                        // started the call; items already shown stay in place.
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                        recyclerView.hideFooterView();
                        SVProgressHUD mSVProgressHUD=new SVProgressHUD(thisActivity);
                        mSVProgressHUD.showErrorWithStatus("Network Error");

                        if(adapter.getItemCount()>0){

                        }else{
                            adapter.clear();
                        }
                    }
                    @Override
                    public void onSuccess(JsonArray jsonElements, Call call, Response response) {
                        // A non-empty array is treated as a page of data; an empty or null one as
                        // the end of the list.
                        if(jsonElements!=null&&jsonElements.size()!=0) {
                            if(refresh){
                                // Old items are dropped only when fresh data has arrived, and
                                // load-more is enabled again in case an earlier empty reply
                                // disabled it.
                                adapter.clear();
                                recyclerView.enableLoadMore();
                            }
                            for (JsonElement jsonElement : jsonElements) {
                                // The offset grows by the number of items actually received, so a
                                // short page of 7 moves it by 7, not by the page size of 10.
                                pageStart++;
                                Object_ShenghuoListByRole object_shenghuoListByRole = new Gson().fromJson(jsonElement, Object_ShenghuoListByRole.class);
                                adapter.add(object_shenghuoListByRole);
                            }
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                            adapter.notifyDataSetChanged();
                        }else{
                            // Load-more stays disabled after an empty reply until a later refresh
                            // returns data and enables it again.
                            recyclerView.loadMoreComplete();
                            recyclerView.refreshComplete();
                            recyclerView.disableLoadMore();
                            recyclerView.hideFooterView();

                            if(adapter.getItemCount()>0){

                            }else{
                                adapter.clear();
                            }
                        }
                    }
                });
    }
}
