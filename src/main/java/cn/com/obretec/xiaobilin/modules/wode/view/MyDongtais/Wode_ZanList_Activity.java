/*
 * Shows a paged list of Object_GoodMine records for the logged-in user, with pull-to-refresh and
 * load-more. initView builds the list, its adapter, the footer and a scroll-to-top button, and
 * initEvent wires the refresh and load-more callbacks and starts the first refresh. Both callbacks
 * end in loadData, which requests one page of 10 and either replaces or extends the adapter's
 * items. pageStart is the shared offset: every received element adds one to it, and a refresh
 * resets it to 0. initView must run before initEvent, because initEvent uses the adapter and
 * recyclerView that initView assigns.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.MyDongtais;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Wode_ZanList_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.models.Object_GoodMine;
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

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Response;

public class Wode_ZanList_Activity extends BaseActivity {

    private WrapperRecyclerView recyclerView;
    private View emptyView;
    private Wode_ZanList_Adapter adapter;

    /**
     * Offset of the next page, equal to the number of elements received since the last refresh.
     * For example, a refresh that returns 10 items sets it to 10, and a later load-more that
     * returns 7 items moves it to 17.
     */
    private int pageStart = 0;

    /**
     * Needs the adapter and recyclerView from initView, so it must run after initView.
     */
    private void initEvent(){
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An item click only writes its position to the log.
                ALog.i("ItemClick "+position);
            }
        });

        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {

            @Override
            public void onLoadMore(int fromPosition, int itemCount) {
                // The footer is chosen on the view's message queue: a loading footer while the
                // adapter reports fewer than 300 items, and a no-more footer from then on.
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

                // After 200 ms, the next page is requested only while still under the 300-item
                // cap, so at 300 or more no request is made and the no-more footer stays.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.getItemCount() < 300) {
                            loadData(false);
                        }
                    }
                }, 200);
            }

            @Override
            public void onRefresh() {
                // A refresh waits 1000 ms and then always asks for offset 0.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true);
                    }
                }, 1000);
            }
        });
        // Posted so it runs after the view is attached. pageStart is reset before autoRefresh, so
        // the first load starts from offset 0.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                pageStart = 0;
                recyclerView.autoRefresh();
            }
        });
    }

    private void initView(){


        initTitle();
        recyclerView=findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Inflated without a parent and handed to the wrapper as its empty view.
        emptyView = getLayoutInflater().inflate(R.layout.emptyview, null);
        recyclerView.setEmptyView(emptyView);
        // The adapter starts with an empty list and receives the logged-in user's id, so
        // mLogin_object must already be set here.
        adapter = new Wode_ZanList_Adapter(new ArrayList<Object_GoodMine>(),this,mLogin_object.getUserId());
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        recyclerView.setAdapter(adapter);

        // The button starts hidden. Tapping it jumps to the first item and hides it again, and the
        // touch listener below shows or hides it with the two animations.
        final View fab = findViewById(R.id.fab);
        fab.setVisibility(View.INVISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.getRecyclerView().scrollToPosition(0);
                fab.setVisibility(View.INVISIBLE);
            }
        });

        recyclerView.getRecyclerView().setOnTouchListener(
                new mShowHideOnScroll(fab, R.anim.floating_action_button_show, R.anim.floating_action_button_hide));

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftview=(ImageView) this.findViewById(R.id.title_label_leftview);
        leftview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleview=(TextView) this.findViewById(R.id.title_label_centerview);
        titleview.setText(getString(R.string.zan));
        ImageView rightview=(ImageView) this.findViewById(R.id.title_label_rightview);
        rightview.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_zan_list);

        // initView must come first: it creates the adapter and view that initEvent registers
        // listeners on.
        initView();
        initEvent();
    }

    /**
     * Requests one page at the current pageStart, or at offset 0 on a refresh. The isrefresh flag decides whether the result
     * replaces or extends the list.
     */
    private void loadData(final boolean isrefresh){
        // Every query parameter comes from the login object. stuId is the current student's id for
        // a parent, an empty string when a parent has no current student, and the user's own id
        // for any other role.
        String orgId=UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String role=mLogin_object.getRole();
        String userId=mLogin_object.getUserId();
        String stuId="";
        if(UserInfoByTokenService.currentUserIsParent(mLogin_object)){
            stuId=UserInfoByTokenService.getCurrentStudent(mLogin_object)==null?"":UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        }else{
            stuId=userId;
        }
        // The page size is fixed at 10. All pages share the single cache key "QueryGoodMine".
        OkGo.get("https://www.campus.example/commonM/CommonGoodItem_queryGoodMine.do?")
                .tag(this)
                .params("namespace",orgId,new boolean[0])
                .params("userId",userId,new boolean[0])
                .params("pageSize",10,new boolean[0])
                .params("pageStart",isrefresh?0:pageStart,new boolean[0])
                .params("role",role,new boolean[0])
                .params("stuId",stuId,new boolean[0])
                .cacheKey("QueryGoodMine")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {

                    @Override
                    public void onSuccess(JsonArray ar, okhttp3.Call call, Response response) {
                        // A null or empty page stops both indicators and shows the no-more footer.
                        // The items and pageStart are left untouched, so an empty refresh result
                        // keeps the old list on screen.
                        if (ar == null || ar.size() == 0) {
                            recyclerView.loadMoreComplete();
                            recyclerView.refreshComplete();
                            adapter.showNoMoreDataView();
                        } else {//获取数据成功
                            Iterator<JsonElement> it=ar.iterator();
                            // On a refresh, the items are cleared and pageStart is recounted from
                            // 0, so after a 10-element page it is 10.
                            if(isrefresh){//刷新 则清空数据，重置pageStart
                                adapter.clear();
                                pageStart=0;
                                while(it.hasNext()){
                                    pageStart++;
                                    JsonElement el=it.next();
                                    // Each element is converted to Object_GoodMine on its own with
                                    // a new Gson instance.
                                    Object_GoodMine que = new Gson()
                                            .fromJson(el,
                                                    Object_GoodMine.class);
                                    adapter.add(que);
                                }
                                recyclerView.refreshComplete();
                                // After a refresh the footer is hidden, the adapter is told to
                                // redraw, and the list scrolls back to the top.
                                adapter.hideFooterView();
                                adapter.notifyDataSetChanged();
                                //滑动到顶部
                                recyclerView.getRecyclerView().scrollToPosition(0);
                            }else{//加载更多，则增加数据，更新pageStart
                                // Load-more appends items after the existing ones, and pageStart
                                // grows by the number of elements received.
                                while(it.hasNext()){
                                    pageStart++;
                                    JsonElement el=it.next();
                                    Object_GoodMine que = new Gson()
                                            .fromJson(el,
                                                    Object_GoodMine.class);
                                    adapter.add(que);
                                }
                                // The footer is not hidden here. It stays as it was set in
                                // onLoadMore.
                                recyclerView.loadMoreComplete();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, @Nullable Response response, @Nullable Exception e) {
                        // Both indicators are stopped and the footer is hidden. pageStart is not
                        // changed, so the next load-more asks for the same offset again.
                        super.onError(call, response, e);
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                        new SVProgressHUD(Wode_ZanList_Activity.this).showErrorWithStatus("Network Error");
                        adapter.hideFooterView();
                    }
                });

    }


}
