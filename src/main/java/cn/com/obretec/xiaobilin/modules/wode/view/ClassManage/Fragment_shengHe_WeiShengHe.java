/*
 * Lists pending student applications that arrive in a sticky EventBus event, and lets the user
 * accept or reject each one with a verify request. lazyLoad runs once the fragment is visible: it
 * wires the click listener and registers for events. The sticky Event_VerifySchoolStudentList then
 * supplies studentList and listType. A click records an analytics event and calls verifyUser. On
 * success, verifyUser posts one of two sticky events, chosen by listType, then removes the entry
 * and rebuilds the adapter from studentList.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_AdminVerifyStudent;
import cn.com.obretec.xiaobilin.events.Event_VerifySchoolStudentList;
import cn.com.obretec.xiaobilin.events.Event_VerifyStudent;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.modules.wode.adapter.Adapter_VerifySchoolStudentList;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_shengHe_WeiShengHe extends BaseShengHeFragment {



	public static Fragment_shengHe_WeiShengHe instance() {

		return new Fragment_shengHe_WeiShengHe();
	}

	private boolean isLoadPending;


	private WrapperRecyclerView recyclerView;
	private Adapter_VerifySchoolStudentList adapter;
	private GetUserInfoByTokenRsp userInfo;

	/**
	 * Holds the list object taken from the event; adapter positions are used as indices into it to
	 * read and remove entries.
	 */
	List<Model_SchoolInfo.StudentList_Object> studentList;
	/**
	 * Copied from the event. A value of 1 selects Event_VerifyStudent; any other value, including
	 * the default 0, selects Event_AdminVerifyStudent.
	 */
	int listType = 0;

	@Override
	public void initData() {


	}

	@Override
	public void initEvent() {
		adapter.setOnSomeViewClickListener( new OnSomeViewClickListener() {
			@Override
			public void onItemClick( View view, int position ) {

				Model_SchoolInfo.StudentList_Object plist = adapter.getItem( position );
				if ( view.getId() == R.id.verifystudent_agree_btn ) {
					// The analytics event is recorded before the request is sent, so it is logged
					// whether or not the verify call succeeds.
					MobclickAgent.onEvent(mMainActivity, "CLASS_JOIN_TAP");
					verifyUser( plist.getUserId(), plist.getClassId(), "1", position );
				} else {
					MobclickAgent.onEvent(mMainActivity, "CLASS_REFUSE_TAP");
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
		adapter = new Adapter_VerifySchoolStudentList( new ArrayList<>() );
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
			// EventBus throws on a second registration of the same subscriber. Registering after
			// initEvent means the sticky list event, delivered on registration, reaches an adapter
			// that already has its click listener.
			if ( EventBus.getDefault().isRegistered( this ) ) {
				EventBus.getDefault().unregister( this );
			}
			EventBus.getDefault().register( this );
		}
	}


	/**
	 * Sticky delivery means a list posted before registration is still received; addAll appends to
	 * the adapter without clearing it.
	 */
	@Subscribe( sticky = true, threadMode = ThreadMode.MAIN )
	public void onClassStudentListEvent( Event_VerifySchoolStudentList event ) {

		studentList = event.getStudentList();
		listType = event.getType();
		adapter.addAll( studentList );

	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister( this );
	}


	/**
	 * Same request as for teachers, except that type is fixed at 1; isAccept is "1" for agree and
	 * "9" otherwise.
	 */
	public void verifyUser( String applyUserId, String classId, final String isAccept, final int position ) {

		OkGo.get( "https://www.school-platform.example/startM/StartRegisterUser_verifyUser.do?" )
		.params( "isAccept", isAccept )
			.params( "userId", applyUserId )
			.params( "operId", userInfo.getUserId() )
			.params( "namespace", UserInfoByTokenService.getCurrentOrgId( userInfo ) )
			 .params( "type", "1" )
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

					if ( "1".equals( isAccept ) ) {
						// Event_VerifyStudent takes a Model_ClassInfo entry, so seven fields are
						// copied one by one from the school-list entry at position. This has to
						// happen before that entry is removed below.
						if ( listType == 1 ) {
							Model_ClassInfo.StudentList_Object studentInfo = new Model_ClassInfo.StudentList_Object();
							studentInfo.setUserId( studentList.get( position ).getUserId() );
							studentInfo.setAddress( studentList.get( position ).getAddress() );
							studentInfo.setGrade( studentList.get( position ).getGrade() );
							studentInfo.setClassName( studentList.get( position ).getClassName() );
							studentInfo.setClassId( studentList.get( position ).getClassId() );
							studentInfo.setParentPhone( studentList.get( position ).getParentPhone() );
							studentInfo.setStudentName( studentList.get( position ).getStudentName() );

							EventBus.getDefault().postSticky( new Event_VerifyStudent( true, studentInfo ) );

						} else {
							// For any listType other than 1, the original school-list entry is
							// passed on unchanged.
							EventBus.getDefault().postSticky( new Event_AdminVerifyStudent( true, studentList.get( position ) ) );
						}

					} else {
						// A rejection sends a null payload, using the same event type that an
						// accept would use for this listType.
						if ( listType == 1 ) {
							EventBus.getDefault().postSticky( new Event_VerifyStudent( false, null ) );
						} else {
							EventBus.getDefault().postSticky( new Event_AdminVerifyStudent( false, null ) );
						}
					}


					// Removes by index after the events are posted. The adapter is then rebuilt
					// from the list, so positions in later clicks still line up with list indices.
					studentList.remove( position );

					adapter.clear();
					adapter.addAll( studentList );

				}
			} );


	}
}
