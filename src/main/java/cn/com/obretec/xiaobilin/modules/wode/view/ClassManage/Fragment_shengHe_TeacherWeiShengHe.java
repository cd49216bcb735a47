/*
 * Lists pending teacher applications that arrive in a sticky EventBus event, and lets the user
 * accept or reject each one with a verify request. initView builds the list and adapter and calls
 * lazyLoad. On the first visible pass, lazyLoad wires the click listener, passes schoolName to the
 * adapter and registers for events. The sticky Event_VerifySchoolTeacherList then fills
 * teacherList and the adapter. A click calls verifyUser, whose success callback posts a sticky
 * Event_VerifyTeacher, removes that entry from teacherList and rebuilds the adapter from the list.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_VerifySchoolTeacherList;
import cn.com.obretec.xiaobilin.events.Event_VerifyTeacher;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.modules.wode.adapter.Adapter_VerifySchoolTeacherList;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_shengHe_TeacherWeiShengHe extends BaseShengHeFragment {



	public static Fragment_shengHe_TeacherWeiShengHe instance() {

		return new Fragment_shengHe_TeacherWeiShengHe();
	}

	private boolean isLoadPending;
	public String schoolName;

	private WrapperRecyclerView recyclerView;
	private Adapter_VerifySchoolTeacherList adapter;
	private GetUserInfoByTokenRsp userInfo;

	/**
	 * Holds the list object taken from the event; adapter positions are used as indices into it,
	 * both to read and to remove entries.
	 */
	List<Model_SchoolInfo.TeacherList_Object> teacherList;

	public String getSchoolName() {

		return schoolName;
	}

	@Override
	public void initData() {

	// Reads schoolName only at this point, so it must be set through setSchoolName before the
	// first visible lazyLoad; a later change does not reach the adapter.
	adapter.setName( getSchoolName() );

	}

	@Override
	public void initEvent() {
		adapter.setOnSomeViewClickListener( new OnSomeViewClickListener() {
			@Override
			public void onItemClick( View view, int position ) {

				Model_SchoolInfo.TeacherList_Object plist = adapter.getItem( position );
				// The agree button sends isAccept "1"; a click on any other view sends "9".
				if ( view.getId() == R.id.verifystudent_agree_btn ) {
					verifyUser( plist.getUserId(), plist.getClassId(), "1", position );
				} else {
					verifyUser( plist.getUserId(), plist.getClassId(), "9", position );

				}


			}
		} );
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
		adapter = new Adapter_VerifySchoolTeacherList( new ArrayList<>() );
		adapter.setContext( mMainActivity );
		recyclerView.setAdapter( adapter );


		BaseLoadMoreFooterView loadMoreFooterView = new BaseLoadMoreFooterView( mMainActivity ) {
			@Override
			public int getLoadMoreLayoutResource() {
				return R.layout.global_list_load_more;
			}
		};
		adapter.setLoadMoreFooterView( loadMoreFooterView );


		isLoadPending = true;
		lazyLoad();

		return view;
	}


	@Override
	protected void lazyLoad() {
		userInfo = UserInfoByTokenService.getUserInfo();

		if ( isLoadPending && isVisible ) {
			initEvent();
			initData();
			isLoadPending = false;
			// EventBus throws if the same subscriber registers twice, so any earlier registration
			// is removed first. Registration comes after initEvent and initData, so the sticky
			// list event, which is delivered on registration, reaches an adapter that already has
			// its listener and school name.
			if ( EventBus.getDefault().isRegistered( this ) ) {
				EventBus.getDefault().unregister( this );
			}
			EventBus.getDefault().register( this );
		}
	}


	/**
	 * Because the subscription is sticky, a list posted before this fragment registered is still
	 * delivered; addAll appends without clearing the adapter first.
	 */
	@Subscribe( sticky = true, threadMode = ThreadMode.MAIN )
	public void onClassStudentListEvent( Event_VerifySchoolTeacherList event ) {

		teacherList = event.getTeacherList();
		adapter.addAll( teacherList );

	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister( this );
	}

	public void setSchoolName( String schoolName ) {

		this.schoolName = schoolName;
	}


	/**
	 * position indexes teacherList; the request carries the current user's id as operId, the org
	 * id as namespace and a fixed type of 0.
	 */
	public void verifyUser( String applyUserId, String classId, final String isAccept, final int position ) {

		OkGo.get( "https://www.school-platform.example/startM/StartRegisterUser_verifyUser.do?" )
		.params( "isAccept", isAccept )
			.params( "userId", applyUserId )
			.params( "operId", userInfo.getUserId() )
			.params( "namespace", UserInfoByTokenService.getCurrentOrgId( userInfo ) )
			 .params( "type", "0" )
		.params( "classId", classId )
			.cacheKey( Constant.StartRegisterUser_verifyUser )
			.cacheMode( CacheMode.DEFAULT )
			.tag( this )
			.execute( new AbstractDialogCallback<String>( mMainActivity, String.class ) {

				@Override
				public void onSuccess(String result, Call call, Response response) {
					if ( null != dialog ) {
						dialog.dismiss();
					}

					Toast.makeText( mMainActivity, "已处理", Toast.LENGTH_SHORT ).show();

					// On accept, the event carries the teacher entry at position, which must be
					// read before the entry is removed below; on reject, it carries null.
					if ( "1".equals( isAccept ) ) {

						EventBus.getDefault().postSticky( new Event_VerifyTeacher( true, teacherList.get( position ) ) );

					} else {
						EventBus.getDefault().postSticky( new Event_VerifyTeacher( false, null ) );
					}


					// Removes by index. The adapter is then rebuilt from the list, so positions in
					// later clicks still match list indices.
					teacherList.remove( position );

					adapter.clear();
					adapter.addAll( teacherList );

				}
			} );


	}
}
