/*
 * Shows the join records for the current user's organisation in a RecyclerView, with refresh and
 * load-more turned off. initView builds the list and adapter, empties historyList, marks a load as
 * pending and calls lazyLoad. lazyLoad reloads userInfo and, only when a load is pending and the
 * fragment is visible, runs initEvent and initData, which sends the request in getData. The
 * success callback parses each JSON array element with Gson into historyList, then replaces the
 * adapter's contents with that whole list.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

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

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class Fragment_shengHe_TeacherShengHeRecodeList extends BaseShengHeFragment {

	/**
	 * getData appends to this list, and the adapter is then cleared and refilled from all of it,
	 * so the adapter shows everything the list holds.
	 */
	ArrayList<Object_SchoolShengHeHistory> historyList = new ArrayList<>();

	/**
	 * Reloaded on every lazyLoad call; getData reads the user id and org id from it, so it must be
	 * set before the request is built.
	 */
	private GetUserInfoByTokenRsp userInfo;

	public static Fragment_shengHe_TeacherShengHeRecodeList instance() {

		return new Fragment_shengHe_TeacherShengHeRecodeList();
	}

	/**
	 * Set in initView and cleared after the first visible load, so later lazyLoad calls skip the
	 * request until initView sets it again.
	 */
	private boolean isLoadPending;


	private WrapperRecyclerView recyclerView;
	private Adapter_VerifySchoolStudentHistoryList adapter;


	public void getData() {

		// Sends the user id, the current org id as namespace and a fixed type of 0; the tag ties
		// the request to this fragment instance.
		OkGo.get( "https://www.school-platform.example/startM/StartOrganization_queryJoinRecord.do?" )
		 	.params( "userId", userInfo.getUserId() )
			.params( "namespace", UserInfoByTokenService.getCurrentOrgId( userInfo ) )
			 .params( "type", "0" )
		.cacheKey( Constant.StartOrganization_queryJoinRecord )
		.cacheMode( CacheMode.DEFAULT )
		.tag( this )
		.execute( new AbstractDialogCallback<JsonArray>( mMainActivity, JsonArray.class ) {

			@Override
			public void onSuccess(JsonArray result, Call call, Response response) {
				// The dialog is closed before the result is checked, so it closes even when the
				// array is empty.
				if ( null != dialog ) {
					dialog.dismiss();
				}

				// A null or empty array adds nothing, but the adapter is still cleared and
				// refilled below from whatever historyList already holds.
				if ( null != result && result.size() != 0 ) {
					for ( JsonElement item : result ) {
						Object_SchoolShengHeHistory obj = new Gson().fromJson( item, Object_SchoolShengHeHistory.class );
						historyList.add( obj );

					}
				}

				adapter.clear();
				adapter.addAll( historyList );

			}

		});



}

	@Override
	public void initData() {

		getData();


	}

	@Override
	public void initEvent() {

	}

	@Override
	public View initView() {

		View view = View.inflate( mMainActivity, R.layout.fragment_shenghe_weishenghe, null );

		recyclerView = ( WrapperRecyclerView ) view.findViewById( R.id.recycler_view );
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager( mMainActivity );
		recyclerView.setLayoutManager( linearLayoutManager );

		View emptyView = getActivity().getLayoutInflater().inflate( R.layout.emptyview, null );
		recyclerView.setEmptyView( emptyView );

		recyclerView.disableLoadMore();
		recyclerView.disableRefresh();

// setup footer view
		adapter = new Adapter_VerifySchoolStudentHistoryList( new ArrayList<>() );
		recyclerView.setAdapter( adapter );


		BaseLoadMoreFooterView loadMoreFooterView = new BaseLoadMoreFooterView( mMainActivity ) {
			@Override
			public int getLoadMoreLayoutResource() {
				return R.layout.global_list_load_more;
			}
		};
		adapter.setLoadMoreFooterView( loadMoreFooterView );


		// Emptied before lazyLoad, so a newly built view starts from an empty list before the
		// request appends to it.
		historyList.clear();
		isLoadPending = true;
		lazyLoad();

		return view;
	}


	@Override
	protected void lazyLoad() {
		userInfo = UserInfoByTokenService.getUserInfo();

		// If the fragment is not visible yet, isLoadPending stays true and a later lazyLoad call
		// does the load.
		if ( isLoadPending && isVisible ) {
			initEvent();
			initData();
			isLoadPending = false;

		}
	}

	@Override
	public void onDestroy() {



		super.onDestroy();
	}
}
