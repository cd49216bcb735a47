/*
 * Shows the join-record history for the current organisation in a list, querying records of type
 * "1" for the logged-in user. If a class id was set before the data loads, the same query is sent
 * with that class id as well. initView builds the list and calls lazyLoad, which fetches once, the
 * first time it runs while the fragment is visible. The response is parsed into histories, and the
 * adapter is refilled from it.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.Object_SchoolShengHeHistory;
import cn.com.obretec.xiaobilin.modules.wode.adapter.Adapter_VerifySchoolStudentHistoryList;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class Fragment_shengHe_ShengHeRecodeList extends BaseShengHeFragment {
    /**
     * True from initView until the first load starts, so lazyLoad fetches only once per created
     * view.
     */
    private boolean firstLoad;
    /**
     * Refreshed from UserInfoByTokenService on every lazyLoad call, before any request reads it.
     */
    private GetUserInfoByTokenRsp userInfo;

    /**
     * Accumulates parsed records; it is cleared only in initView, and the adapter is always
     * refilled from its full contents.
     */
    ArrayList<Object_SchoolShengHeHistory> histories = new ArrayList<>();
    private WrapperRecyclerView recyclerView;
    private Adapter_VerifySchoolStudentHistoryList adapter;
    /**
     * Optional; when null or empty, initData queries without a class filter.
     */
    private String classId;

    /**
     * Returns a fragment with no class id, which loads records for the whole organisation unless
     * setClassId is called first.
     */
    public static Fragment_shengHe_ShengHeRecodeList instance() {
        return new Fragment_shengHe_ShengHeRecodeList();
    }

    public String getClassId() {
        return classId;
    }

    public void getData(){
        String url = "https://www.school-platform.example/startM/StartOrganization_queryJoinRecord.do?";

        // Sends the user id, the current organisation id as namespace and type 1; the response is
        // parsed as a JSON array.
        GetRequest getRequest = OkGo.get(url)
                .params("userId", userInfo.getUserId())
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(userInfo))
                .params("type", "1")
                .cacheKey(Constant.StartOrganization_queryJoinRecord)
                .cacheMode(CacheMode.DEFAULT);

        getRequest.tag(this)
                .execute(new AbstractDialogCallback<JsonArray>(mMainActivity, JsonArray.class) {

                    @Override
                    public void onSuccess(JsonArray jsonArray, Call call, Response response) {
                        // dialog comes from AbstractDialogCallback and is closed here before the
                        // list is filled.
                        if (dialog != null){
                            dialog.dismiss();
                        }
                        // A null or empty array adds nothing, but the adapter is still cleared and
                        // refilled from histories below.
                        if (jsonArray == null || jsonArray.size()==0){

                        }else{
                            for(JsonElement jsonElement : jsonArray) {
                                Gson gson = new Gson();
                                Object_SchoolShengHeHistory object_schoolShengHeHistory = gson.fromJson(jsonElement,Object_SchoolShengHeHistory.class);
                                histories.add(object_schoolShengHeHistory);
                            }
                        }
                        // Clearing first keeps rows from appearing twice, since histories still
                        // holds earlier records.
                        adapter.clear();
                        adapter.addAll(histories);
                    }
                });
    }

    /**
     * Same query as getData, with the class id added as an extra parameter.
     */
    public void getData2(){
        String url = "https://www.school-platform.example/startM/StartOrganization_queryJoinRecord.do?";

        GetRequest getRequest = OkGo.get(url)
                .params("userId", userInfo.getUserId())
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(userInfo))
                .params("type", "1")
                .params("classId", getClassId())
                .cacheKey(Constant.StartOrganization_queryJoinRecord)
                .cacheMode(CacheMode.DEFAULT);

        getRequest.tag(this)
                .execute(new AbstractDialogCallback<JsonArray>(mMainActivity, JsonArray.class) {

                    @Override
                    public void onSuccess(JsonArray jsonArray, Call call, Response response) {
                        if (dialog != null){
                            dialog.dismiss();
                        }
                        if (jsonArray == null || jsonArray.size()==0){

                        }else{
                            for(JsonElement jsonElement : jsonArray) {
                                Gson gson = new Gson();
                                Object_SchoolShengHeHistory object_schoolShengHeHistory = gson.fromJson(jsonElement,Object_SchoolShengHeHistory.class);
                                histories.add(object_schoolShengHeHistory);
                            }
                        }
                        adapter.clear();
                        adapter.addAll(histories);
                    }
                });
    }

    @Override
    public void initData() {
        // The choice is made when the data is first loaded, so setClassId must be called before
        // then to take effect.
        if (TextUtils.isEmpty(getClassId())) {
            getData();
        } else {
            getData2();
        }
    }

    @Override
    public void initEvent() {

    }

    @Override
    public View initView() {
        View view = View.inflate(mMainActivity, R.layout.fragment_shenghe_weishenghe, null);
        recyclerView = (WrapperRecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mMainActivity);
        recyclerView.setLayoutManager(layoutManager);
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.emptyview,null);
        recyclerView.setEmptyView(emptyView);


        // disable loadMore
        recyclerView.disableLoadMore();
        // disable refresh
        recyclerView.disableRefresh();

        // The adapter starts empty and is filled only from network responses.
        adapter=new Adapter_VerifySchoolStudentHistoryList(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(mMainActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });

        // A new view starts with no records and with firstLoad set, so the first visible lazyLoad
        // fetches again.
        histories.clear();
        firstLoad=true;
        lazyLoad();

        return view;
    }

    @Override
    protected void lazyLoad() {
        userInfo = UserInfoByTokenService.getUserInfo();
        // isVisible comes from the base fragment; if the fragment is not visible now, a later
        // lazyLoad call performs the load.
        if (firstLoad && isVisible) {
            initEvent();
            initData();
            firstLoad=false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must be set before the first load; a later change does not start a new query.
     */
    public void setClassId(String classId) {
        this.classId = classId;
    }
}
