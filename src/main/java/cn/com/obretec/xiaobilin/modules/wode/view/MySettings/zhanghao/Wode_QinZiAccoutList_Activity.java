/*
 * Shows the QinZi accounts linked to the login in a refreshable list. onCreate builds the list and
 * adapter, then registers the listeners, then reads the "phone" extra and starts a refresh after
 * 500 ms. Each refresh waits a further 1000 ms and then calls loadFamilyUsers(true). That method
 * sends the org id and the login user id and parses each element of the returned JSON array into a
 * Model_QinZiAccoutList row. Tapping a row posts it as a sticky Event_QinZiAccout and opens
 * Wode_QinZiAccout_Activity, forwarding the phone.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Wode_QinZiAccoutList_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_QinZiAccout;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_QinZiAccoutList;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class Wode_QinZiAccoutList_Activity extends BaseActivity {


    /**
     * Created in initView. initEvent and the network callbacks rely on it being set before they
     * run.
     */
    private WrapperRecyclerView recyclerView;
    /**
     * Starts with an empty list. Rows are added only by loadFamilyUsers.
     */
    private Wode_QinZiAccoutList_Adapter adapter;

    private void initData() {
        // Read before the first load. The row tap handler forwards it unchanged to the next
        // screen.
        phone = getIntent().getStringExtra("phone");

        // Starts the list's own refresh after 500 ms rather than calling loadFamilyUsers directly.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.autoRefresh();
            }
        }, 500);
    }

    private void initEvent() {
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Model_QinZiAccoutList model_qinZiAccoutList = adapter.getItem(position);

                // Posted as sticky before the next screen starts, because EventBus hands a sticky
                // event to subscribers that register after it was posted.
                EventBus.getDefault().postSticky(new Event_QinZiAccout(model_qinZiAccoutList));

                Intent intent = new Intent(thisActivity, Wode_QinZiAccout_Activity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);

            }
        });
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // Every refresh waits 1000 ms and then loads with isRefresh set to true, so a
                // successful non-empty reply replaces the existing rows.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFamilyUsers(true);
                    }
                }, 1000);
            }

            // Load-more has no action; only refresh fetches data.
            @Override
            public void onLoadMore(int i, int i1) {

            }
        });
    }

    private void initView() {
        //标题
        initTitle();

        recyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(thisActivity);
        recyclerView.setLayoutManager(layoutManager);
        //设置空布局
        View emptyView = this.getLayoutInflater().inflate(R.layout.emptyview, null);
        recyclerView.setEmptyView(emptyView);
        //初始化 Adapter
        adapter = new Wode_QinZiAccoutList_Adapter(new ArrayList<Model_QinZiAccoutList>(), this);
        //设置Adapter
        recyclerView.setAdapter(adapter);
        //设置LoadMore 布局
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftImage = (ImageView) findViewById(R.id.title_label_leftview);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_label_centerview);
        title.setText(R.string.zzhlb);
        ImageView rightImage = (ImageView) findViewById(R.id.title_label_rightview);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        rightImage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_qin_zi_accout_list);
        initView();

        initEvent();

        initData();

    }

    private String phone;

    /**
     * 描述：[加载亲子账号列表]
     *
     * @param isRefresh 是否先清空已有数据
     */
    private void loadFamilyUsers(final boolean isRefresh) {

        if (!TextUtils.equals(mLogin_object.getRole(), "classAdviser")) {
            mLogin_object.getRole();
        }
        // The org id and the login user id become the nameSpace and userId query values. For
        // example, org "A1" and user "u9" give "?nameSpace=A1&userId=u9".
        String currentOrgId = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId_final = mLogin_object.getUserId();//查询的用户的ID
        if (UserInfoByTokenService.currentUserIsParent(mLogin_object)
                && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
            UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        }
        String url = String.format("https://api.school.example/schoolM/SchoolStudentInfo_queryFamilyUserList.do?nameSpace=%s&userId=%s"
                , currentOrgId
                , userId_final
        );

        // The request is tagged with the activity and cached under the Constant key with
        // CacheMode.DEFAULT.
        OkGo.get(url).tag(thisActivity).cacheKey(Constant.SchoolStudentInfo_queryFamilyUserList).cacheMode(CacheMode.DEFAULT).
                execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // Both the refresh and load-more indicators are stopped before the error
                        // HUD is shown.
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                        new SVProgressHUD(thisActivity).showErrorWithStatus("Network Error");
                        // Rows already shown stay on screen after an error. clear runs only when
                        // the adapter holds none.
                        if (adapter.getItemCount() <= 0) {
                            adapter.clear();
                        }
                    }

                    @Override
                    public void onSuccess(JsonArray json, Call call, Response response) {
                        // A null or empty array stops both indicators, turns off load-more and
                        // hides the footer. isRefresh is not checked on this path, so rows from an
                        // earlier load stay visible.
                        if (json == null || json.size() == 0) {
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                            recyclerView.disableLoadMore();
                            recyclerView.hideFooterView();
                            if (adapter.getItemCount() <= 0) {
                                adapter.clear();
                            }

                        } else {

                            // With isRefresh set, the old rows are dropped before adding the new
                            // ones. For example, 3 shown rows and a reply of 2 leave 2 rows;
                            // without it the 2 would be appended to make 5.
                            if (isRefresh) {
                                adapter.clear();
                            }

                            for (JsonElement je : json) {
                                // Each array element is parsed on its own with a new Gson instance
                                // and added in reply order.
                                Model_QinZiAccoutList g = new Gson().fromJson(je, Model_QinZiAccoutList.class);
                                adapter.add(g);
                            }
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                            // The adapter is notified once, after the loop has added all rows.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
