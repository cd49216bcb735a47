/*
 * Lists the parents passed in through the "parentList" intent extra and lets the user open one to
 * edit its details. About half a second after creation the list view triggers a refresh, and one
 * second later the refresh handler moves the list into the adapter, only once. Tapping an item
 * opens EditUserInfo_Activity with request code 0. A returned "userInfo" result is copied onto the
 * matching entry of parentList, and the adapter is asked to redraw.
 */
package cn.com.obretec.xiaobilin.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.ParentListAdapter;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.models.Object_SimpleUserInfo;
import cn.com.obretec.xiaobilin.models.ParentBaseInfo;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class ParentListActivity extends BaseActivity {

    private ParentListAdapter adapter;
    private List<ParentBaseInfo> parentList;

    private WrapperRecyclerView recyclerView;

    /**
     * Guards against adding the same parents again on every later pull-to-refresh.
     */
    private boolean parentListAdded;

    private void initData() {
        // Needs recyclerView from initView; autoRefresh then calls the refresh listener set in
        // initEvent, which is why onCreate runs initView, initEvent and initData in that order.
        parentList = this.getIntent().getParcelableArrayListExtra("parentList");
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
                // The adapter item is cast to ParentBaseInfo, and its id becomes the "uid" extra;
                // the request code 0 matches the case handled in onActivityResult.
                ParentBaseInfo parent = (ParentBaseInfo) adapter.getItem(position);
                Intent intent = new Intent(thisActivity, EditUserInfo_Activity.class);
                intent.putExtra("namespace",
                        UserInfoByTokenService.getCurrentOrgId(mLogin_object));
                intent.putExtra("uid", parent.getParentId());
                startActivityForResult(intent, 0);
            }
        });
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // The refresh is ended after a fixed 1000 ms delay, whether or not items were
                // added.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!parentListAdded) {
                            // A missing extra gives an empty list, so the empty view is shown.
                            adapter.addAll(parentList==null ? new ArrayList<ParentBaseInfo>() : parentList);
                            parentListAdded = true;
                        }
                        // Both the refresh and load-more indicators are ended, since either may
                        // have started.
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore(int page, int itemCount) {
            }
        });
    }

    private void initView() {
        initTitle();
        recyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(thisActivity);
        recyclerView.setLayoutManager(layoutManager);
        // Shown by the list when the adapter has no items, which is the case until the first
        // refresh adds parentList.
        View emptyView = getLayoutInflater().inflate(R.layout.emptyview, null);
        recyclerView.setEmptyView(emptyView);


        // Starts with an empty list; items arrive only in the delayed refresh handler.
        adapter = new ParentListAdapter(new ArrayList<ParentBaseInfo>(), this);
        recyclerView.setAdapter(adapter);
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

        final ImageView left = findViewById(R.id.title_label_leftview);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ParentListActivity.this.finish();
            }
        });

        final TextView titlecontent = findViewById(R.id.title_label_centerview);
        titlecontent.setText(R.string.parent_list_title);

        ImageView right = findViewById(R.id.title_label_rightview);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        // The right title button is hidden, so its empty click handler is never reached.
        right.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is not checked; any result carrying a "userInfo" extra updates the list.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    if (data.getSerializableExtra("userInfo") != null) {
                        Object_SimpleUserInfo obj = (Object_SimpleUserInfo) data.getSerializableExtra("userInfo");

                        if (parentList != null) {
                            for (ParentBaseInfo parentBaseInfo : parentList) {
                                // Only the first parent whose id equals the returned user id is
                                // changed, and then the scan stops.
                                if (parentBaseInfo.getParentId().equals(obj.getUserId())) {
                                    parentBaseInfo.setParentName(obj.getUsername());
                                    parentBaseInfo.setPhone(obj.getPhone());
                                    parentBaseInfo.setSex(obj.getSex());
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_qin_zi_accout_list);
        initView();
        initEvent();
        initData();
    }
}
