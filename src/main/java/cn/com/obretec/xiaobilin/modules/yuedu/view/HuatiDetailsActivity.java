/*
 * Shows one discussion topic with up to nine zoomable images, an optional vote list and the first
 * page of comments, and lets the user post comments, reply, like, vote and share. onCreate builds
 * the views, then attaches listeners, then reads the topic id and type from the intent and starts
 * the detail and comment requests, whose callbacks fill the views. Posting goes through a shared
 * CommentConfig that names the target: the publish button or a comment tap sets it, and the send
 * button uses it. A global layout listener measures the keyboard and scrolls the chosen comment
 * into the space left above the input bar, using heights cached in fields.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Yuedu_Huati_Details_Toupiao_Adapter;
import cn.com.obretec.xiaobilin.adapters.Yuedu_Pinlun_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.ImagePagerActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.CommentConfig;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_HT_DETAILS;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_PinLun;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements the emoji panel callbacks, so emoji taps and deletes from the face fragment edit
 * circleEt directly.
 */
public class HuatiDetailsActivity extends BaseActivity implements
		FaceFragment.OnEmojiClickListener {

	private Toolbar toolbar;
	private TextView titleTv;//标题
	private TextView desTv;//副标题
	private TextView contentTv;//内容
	/**
	 * Nine fixed image slots. bindTopicDetails shows the first n of them for n thumbnails, and
	 * each slot's click opens the pager at its own index, 0 to 8.
	 */
	private SubsamplingScaleImageView cover1Iv;
	private SubsamplingScaleImageView cover2Iv;
	private SubsamplingScaleImageView cover3Iv;
	private SubsamplingScaleImageView cover4Iv;
	private SubsamplingScaleImageView cover5Iv;
	private SubsamplingScaleImageView cover6Iv;
	private SubsamplingScaleImageView cover7Iv;
	private SubsamplingScaleImageView cover8Iv;
	private SubsamplingScaleImageView cover9Iv;

	/**
	 * Vote section, shown only when the topic's isVote flag is 1; the comment section pinglunLl is
	 * hidden when the comment request returns no items.
	 */
	private LinearLayout toupiaoLl;
	private LinearLayout pinglunLl;

	private RecyclerView optionsRv;
	private Yuedu_Huati_Details_Toupiao_Adapter toupiaoAdapter;//投票列表adapter
	private TextView centerTitleTv;
	private TextView fabiaoTv;
	private TextView pinglunTv;
	private ImageView pinglunIv;
	private ImageView shareIv;
	private RecyclerView pinglunRv;
    /**
     * Kept as a field because updateCommentItemHeight and the keyboard listener use it to find the
     * comment being replied to and scroll to it.
     */
    private LinearLayoutManager layoutManager;//布局管理器
	private Yuedu_Pinlun_Adapter pinlunAdapter;//评论列表adapter
	
	private RelativeLayout bodyLayout;
	/**
	 * Target of the next comment: objectId is the topic id and relationUserId is sent as parentId.
	 * It is null when no target is chosen; then addComment sends nothing and the keyboard listener
	 * does not scroll.
	 */
	private CommentConfig commentConfig;
	/**
	 * Cached pixel sizes fed into getScrollOffset. The global layout listener refreshes
	 * screenHeight, editTextBodyHeight and currentKeyboardH whenever the keyboard height changes;
	 * updateCommentItemHeight sets selectCommentItemHeight.
	 */
	private int screenHeight;
	private int editTextBodyHeight;
	private int currentKeyboardH;
	private int selectCommentItemHeight;

	//表情
	private FrameLayout emojiContainer;
	private ImageView emojiIv;
	private LinearLayout llContainer;
	private LinearLayout editTextBodyLl;
	private EditText circleEt;
	private ImageView sendIv;
	/**
	 * Topic id and type from the launching intent. pid is sent as the topic id in the topic
	 * requests, and both values are forwarded to AllPinlunActivity.
	 */
	private String pid;
	private String type;
	
	//用户信息
	private String userId;
	/**
	 * Set only after a detail response with a non-null topic. The cover click, share and vote
	 * handlers read it, and the share handler returns early while it is null.
	 */
	private Model_HT_DETAILS topicDetails;
	
	
	/**
	 * Built in initData and passed to every ShareAction; it logs and shows toasts on result, error
	 * and cancel.
	 */
	private UMShareListener umShareListener;//分享监听
	
	@Override
	protected void initTitle() {
		super.initTitle();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		ImageView left=(ImageView) findViewById(R.id.title_label_leftview);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		centerTitleTv = (TextView) findViewById(R.id.title_label_centerview);
		TextView right =(TextView) findViewById(R.id.title_label_rightview);
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		});
		right.setVisibility(View.INVISIBLE);
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initView creates the views and adapters that initEvent attaches listeners
		// to, and initData runs last because it starts the network requests whose callbacks write
		// into those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huati_details);
		initView();
		initEvent();
		initData();
	}

	
	/**
	 * Looks up every view and gives both lists an empty adapter, so later responses only fill in
	 * data. It also wires the emoji toggle and the send button and installs the keyboard layout
	 * listener.
	 */
	private void initView() {
		initTitle();
		
		titleTv=(TextView) findViewById(R.id.huati_details_title_tv);
		desTv=(TextView) findViewById(R.id.huati_details_des_tv);
		contentTv=(TextView) findViewById(R.id.huati_details_content_tv);
		cover1Iv = (SubsamplingScaleImageView) findViewById(R.id.huati_details_cover1_iv);
		cover2Iv = (SubsamplingScaleImageView) findViewById(R.id.huati_details_cover2_iv);
		cover3Iv = (SubsamplingScaleImageView) findViewById(R.id.huati_details_cover3_iv);
		cover4Iv = (SubsamplingScaleImageView) findViewById(R.id.huati_details_cover4_iv);
		cover5Iv = (SubsamplingScaleImageView) findViewById(R.id.huati_details_cover5_iv);
		cover6Iv = (SubsamplingScaleImageView) findViewById(R.id.huati_details_cover6_iv);
		cover7Iv = (SubsamplingScaleImageView) findViewById(R.id.huati_details_cover7_iv);
		cover8Iv = (SubsamplingScaleImageView) findViewById(R.id.huati_details_cover8_iv);
		cover9Iv = (SubsamplingScaleImageView) findViewById(R.id.huati_details_cover9_iv);
		fabiaoTv=(TextView) findViewById(R.id.huati_details_fabiao_ll);
		pinglunLl = (LinearLayout) findViewById(R.id.huati_details_pinglun_ll);
		pinglunTv=(TextView) findViewById(R.id.huati_details_pinglun_tv);
		pinglunIv=(ImageView) findViewById(R.id.huati_details_pinglun_iv);
		shareIv=(ImageView) findViewById(R.id.huati_details_share_iv);
		toupiaoLl = (LinearLayout) findViewById(R.id.huati_details_toupiao_ll);
		
		optionsRv=(RecyclerView) findViewById(R.id.huati_details_options_rv);
		LinearLayoutManager optionsLayoutManager = new LinearLayoutManager(thisActivity);
		optionsRv.setLayoutManager(optionsLayoutManager);
		// The vote adapter starts with an empty list; bindTopicDetails later adds the topic's
		// options with addAll.
		ArrayList<Model_HT_DETAILS.TopicTalkBean.TopicTalkVoteListBean> voteList=new ArrayList<Model_HT_DETAILS.TopicTalkBean.TopicTalkVoteListBean>();
		toupiaoAdapter=new Yuedu_Huati_Details_Toupiao_Adapter(voteList, mContext);
		optionsRv.setAdapter(toupiaoAdapter);
		pinglunRv = (RecyclerView) findViewById(R.id.huati_details_pinglun_rv);
    	layoutManager = new LinearLayoutManager(thisActivity);
		pinglunRv.setLayoutManager(layoutManager);
    	pinlunAdapter = new Yuedu_Pinlun_Adapter(new ArrayList<Model_PinLun.CommentListBean>());
		pinglunRv.setAdapter(pinlunAdapter);

		//表情
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		emojiContainer = (FrameLayout) findViewById(R.id.Container);  //表情布局
		editTextBodyLl = (LinearLayout) findViewById(R.id.editTextBodyLl);
		circleEt = (EditText) findViewById(R.id.circleEt);
		emojiIv= (ImageView) findViewById(R.id.emoji);
		// The icon's selected state records whether the emoji panel is open. A tap while selected
		// removes the face fragment, hides the container row and brings the keyboard back.
		// Otherwise it hides the keyboard, adds the fragment into R.id.Container and makes the
		// input bar visible.
		emojiIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (emojiIv.isSelected()){
					emojiIv.setSelected(false);
					FaceFragment facefragment = FaceFragment.Instance();
					getSupportFragmentManager().beginTransaction().remove(facefragment).commitAllowingStateLoss();
					llContainer.setVisibility(View.INVISIBLE);//隐藏
					BaseUtils.showSoftInput(circleEt.getContext(), circleEt);
				}else{
					emojiIv.setSelected(true);
					//关闭键盘
					BaseUtils.hideSoftInput(circleEt.getContext(), circleEt);
					//显示表情界面

					FaceFragment facefragment = FaceFragment.Instance();
					// commitAllowingStateLoss lets the transaction run even after the activity
					// state has been saved, at the cost of the change not being restored with that
					// state.
					getSupportFragmentManager().beginTransaction().add(R.id.Container, facefragment).commitAllowingStateLoss();
					emojiContainer.setVisibility(View.VISIBLE);
					llContainer.setVisibility(View.VISIBLE);//显示
					editTextBodyLl.setVisibility(View.VISIBLE);//显示发送框

				}
			}
		});
		sendIv = (ImageView) findViewById(R.id.sendIv);
		sendIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text is trimmed before the check, so a message of only spaces is rejected
				// with a toast and the input bar stays open.
				String content = circleEt.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(thisActivity,R.string.plnrbnwk,Toast.LENGTH_SHORT).show();
					return;
				}
				// The current commentConfig decides where the comment goes. The bar is then hidden
				// and commentConfig set to null at once, without waiting for the server reply, so
				// the typed text is cleared only later, in addComment's success callback.
				addComment(content, commentConfig);
				updateEditTextBodyVisible(View.GONE, null);
			}
		});
		
		
		// Must run after editTextBodyLl has been found, because the layout listener reads its
		// height.
		setupKeyboardListener();
		
		
		
	}

	/**
	 * Attaches listeners to views made in initView: the image slots, the comment rows, the
	 * publish, share and comment-count controls, and the vote options. Several of these listeners
	 * read topicDetails, which is filled only after the detail request succeeds.
	 */
	private void initEvent() {
		// Each image slot opens the pager with the full thumbnail list, passed for both list
		// arguments, its own start index (0 here, up to 8 for cover9Iv) and the tapped view's
		// measured size.
		cover1Iv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View view) {
				ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity
						.ImageSize(
						view.getMeasuredWidth(), view.getMeasuredHeight());

				ImagePagerActivity.startImagePagerActivity(
						thisActivity,topicDetails.getTopicTalk().getThumbs(),topicDetails.getTopicTalk().getThumbs(),
						0, imageSize);
			}
		});
		cover2Iv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View view) {
				ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity
						.ImageSize(
						view.getMeasuredWidth(), view.getMeasuredHeight());

				ImagePagerActivity.startImagePagerActivity(
						thisActivity,topicDetails.getTopicTalk().getThumbs(),topicDetails.getTopicTalk().getThumbs(),
						1, imageSize);
			}
		});

		cover3Iv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View view) {
				ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity
						.ImageSize(
						view.getMeasuredWidth(), view.getMeasuredHeight());

				ImagePagerActivity.startImagePagerActivity(
						thisActivity,topicDetails.getTopicTalk().getThumbs(),topicDetails.getTopicTalk().getThumbs(),
						2, imageSize);
			}
		});

		cover4Iv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View view) {
				ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity
						.ImageSize(
						view.getMeasuredWidth(), view.getMeasuredHeight());

				ImagePagerActivity.startImagePagerActivity(
						thisActivity,topicDetails.getTopicTalk().getThumbs(),topicDetails.getTopicTalk().getThumbs(),
						3, imageSize);
			}
		});

		cover5Iv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View view) {
				ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity
						.ImageSize(
						view.getMeasuredWidth(), view.getMeasuredHeight());

				ImagePagerActivity.startImagePagerActivity(
						thisActivity,topicDetails.getTopicTalk().getThumbs(),topicDetails.getTopicTalk().getThumbs(),
						4, imageSize);
			}
		});

		cover6Iv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View view) {
				ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity
						.ImageSize(
						view.getMeasuredWidth(), view.getMeasuredHeight());

				ImagePagerActivity.startImagePagerActivity(
						thisActivity,topicDetails.getTopicTalk().getThumbs(),topicDetails.getTopicTalk().getThumbs(),
						5, imageSize);
			}
		});

		cover7Iv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View view) {
				ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity
						.ImageSize(
						view.getMeasuredWidth(), view.getMeasuredHeight());

				ImagePagerActivity.startImagePagerActivity(
						thisActivity,topicDetails.getTopicTalk().getThumbs(),topicDetails.getTopicTalk().getThumbs(),
						6, imageSize);
			}
		});

		cover8Iv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View view) {
				ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity
						.ImageSize(
						view.getMeasuredWidth(), view.getMeasuredHeight());

				ImagePagerActivity.startImagePagerActivity(
						thisActivity,topicDetails.getTopicTalk().getThumbs(),topicDetails.getTopicTalk().getThumbs(),
						7, imageSize);
			}
		});

		cover9Iv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View view) {
				ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity
						.ImageSize(
						view.getMeasuredWidth(), view.getMeasuredHeight());

				ImagePagerActivity.startImagePagerActivity(
						thisActivity,topicDetails.getTopicTalk().getThumbs(),topicDetails.getTopicTalk().getThumbs(),
						8, imageSize);
			}
		});

		// One listener serves two targets in a row. A tap on the like area (pinlun_zan_ll) likes
		// the comment; a tap on any other reported view starts a reply to it.
		pinlunAdapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
			@Override
			public void onItemClick(View view, int commentPosition) {
				Model_PinLun.CommentListBean commentsBean = pinlunAdapter
						.getItem(commentPosition);
				if (view.getId() == R.id.pinlun_zan_ll) {// 点赞
					// The like is applied locally before the server answers: isCollect goes from
					// "0" to "1" and the count rises by one (for example 4 becomes 5). A second
					// tap then sees "1" and only shows a toast. Any value other than "0", null
					// included, counts as already liked.
					if (TextUtils.equals(commentsBean.getIsCollect(), "0")) {
						addZan("" + commentsBean.getId());
						commentsBean.setIsCollect("1");
						commentsBean.setLikeNum(commentsBean.getLikeNum() + 1);
						pinlunAdapter.notifyItemChanged(commentPosition);
					}else{
						Toast.makeText(mContext,R.string.zgl,Toast.LENGTH_SHORT).show();
					}
				} else {// 评论
					// A reply keeps the tapped row's position for scrolling and passes the tapped
					// comment's id, through relationUserId, as the parent id.
					commentConfig = new CommentConfig();
					commentConfig.circlePosition = commentPosition;
					commentConfig.objectId = ""+pid;
					commentConfig.relationUserId = ""+commentsBean.getId();
					updateEditTextBodyVisible(View.VISIBLE, commentConfig);
				}
			}
		});
		// Publishing a new comment uses position 0 and parent "0". Replies differ: they use the
		// tapped comment's id as parent.
		fabiaoTv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View view) {
				commentConfig = new CommentConfig();
				commentConfig.circlePosition = 0;
				commentConfig.objectId = ""+pid;
				commentConfig.relationUserId = "0";
				updateEditTextBodyVisible(View.VISIBLE, commentConfig);
			}
		});

		shareIv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View view) {
				// Nothing is shared until the detail response has been bound, since the title,
				// thumbnail, text and link all come from it.
				if (topicDetails == null || topicDetails.getTopicTalk() == null) {
					return;
				}
				// Records a share-tap analytics event with Umeng before the share board opens.
				MobclickAgent.onEvent(thisActivity, "TOPIC_SHARE_TAP");
				showShareDialog(topicDetails.getTopicTalk().getTalkTitle(), topicDetails.getTopicTalk().getThumb(), topicDetails.getTopicTalk().getTalkContent(), topicDetails.getTopicTalk().getShareUrl());
			}
		});

		pinglunIv.setOnClickListener(new AbstractOnClickAvoidForceListener() {

			@Override
			public void onClickAvoidForce(View view) {
				MobclickAgent.onEvent(thisActivity, "TOPIC_COMMENT_TAP");
				// The comment icon and the count label both open the full comment list with the
				// same pid and type extras.
				Intent intent=new Intent(thisActivity,AllPinlunActivity.class);
				intent.putExtra("pid", pid);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		pinglunTv.setOnClickListener(new AbstractOnClickAvoidForceListener() {

			@Override
			public void onClickAvoidForce(View view) {
				MobclickAgent.onEvent(thisActivity, "TOPIC_COMMENT_TAP");
				Intent intent=new Intent(thisActivity,AllPinlunActivity.class);
				intent.putExtra("pid", pid);
				intent.putExtra("type", type);
				startActivity(intent);

			}
		});
		toupiaoAdapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
			@Override
			public void onItemClick(View view, final int position) {

				// A vote is allowed once per topic; isOptionSel 0 means no vote yet. After the
				// user confirms, the option's count and the adapter's total each rise by one and
				// the selected flags are set to 1 locally, before addTouPiao replies, so later
				// taps reach the toast branch.
				if (topicDetails.getTopicTalk().getIsOptionSel() == 0){
					showSureCancelDialog(getString(R.string.tphbkqx), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// position is final so the dialog callback, which runs later, can read
							// it; the item is fetched at confirm time.
							Model_HT_DETAILS.TopicTalkBean.TopicTalkVoteListBean item = toupiaoAdapter.getItem(position);
							addTouPiao(""+item.getId());
							//投票成功
							item.setVoteCount(item.getVoteCount() + 1);
							topicDetails.getTopicTalk().setIsOptionSel(1);
							item.setIsOptionSel(1);
							toupiaoAdapter.setSeled(1);
							toupiaoAdapter.setVoteNum(toupiaoAdapter.getVoteNum()+1);
							toupiaoAdapter.notifyDataSetChanged();
						}
					});

				}else{
					Toast.makeText(mContext, R.string.yjtgpl,Toast.LENGTH_SHORT).show();
				}


			}
		});
	}

	
	
	
	/**
	 * userId must be read before the two requests at the end, since each of them sends it as a
	 * parameter.
	 */
	private void initData() {
		userId=AppSharedPreferences.getInstance(thisActivity).get(Constant.YDID);
		Intent intent=getIntent();
		pid=intent.getStringExtra("pid");
		type=intent.getStringExtra("type");
		// The share listener is created here and uses thisActivity for its toasts and analytics.
		// Success and cancel record the same analytics event; an error only logs the message and
		// shows a toast.
		umShareListener = new UMShareListener() {
			/**
			 * @descrption 分享开始的回调
			 * @param platform 平台类型
			 */
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			/**
			 * @descrption 分享成功的回调
			 * @param platform 平台类型
			 */
			@Override
			public void onResult(SHARE_MEDIA platform) {
				com.umeng.socialize.utils.Log.d("plat", "platform"+platform);

				MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
				Toast.makeText(thisActivity,getString(R.string.fxcgl), Toast.LENGTH_SHORT).show();
			}

			/**
			 * @descrption 分享失败的回调
			 * @param platform 平台类型
			 * @param t 错误原因
			 */
			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(thisActivity,getString(R.string.fxsb), Toast.LENGTH_SHORT).show();
				if(t!=null){
					Log.d("throw","throw:"+t.getMessage());
				}
			}

			/**
			 * @descrption 分享取消的回调
			 * @param platform 平台类型
			 */
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				MobclickAgent.onEvent(thisActivity, "Reading_H5_Share");
				Toast.makeText(thisActivity,getString(R.string.qxfx), Toast.LENGTH_SHORT).show();
			}
		};
		// Both requests start at once, and their callbacks fill separate parts of the screen, so
		// either may finish first.
		requestTopicDetails();
		requestComments();
	}
	

	/**
	 * Stores the given config as the current target (null clears it) and shows or hides the input
	 * bar. For VISIBLE it measures the target row and forces the keyboard up; for GONE it hides
	 * the keyboard and removes the emoji panel. Any other visibility value only changes the bar.
	 */
	public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig){
		this.commentConfig = commentConfig;
		editTextBodyLl.setVisibility(visibility);

		// The target row is measured here, before the keyboard opens, so the layout listener that
		// fires once it does already has the row height for getScrollOffset.
		updateCommentItemHeight(commentConfig);

		if(View.VISIBLE==visibility){
			// requestFocus only succeeds on a focusable view, so both focus flags are set first.
			circleEt.setFocusable(true);
			circleEt.setFocusableInTouchMode(true);
			circleEt.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			//强制显示键盘
			if (imm.isActive()){
				// showSoftInput keeps the keyboard shown even if it is already up. This only runs
				// when the input method manager reports itself active.
				imm.showSoftInput(circleEt, InputMethodManager.SHOW_FORCED);
			}
		}else if(View.GONE==visibility){
			//隐藏键盘
			if (getCurrentFocus()!=null)
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(HuatiDetailsActivity.this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The emoji fragment is removed and its container collapsed whether or not a focused
			// view was there to hide the keyboard.
			FaceFragment facefragment = FaceFragment.Instance();
			getSupportFragmentManager().beginTransaction().remove(facefragment).commitAllowingStateLoss();
			emojiContainer.setVisibility(View.GONE);
		}
	}
	
	//添加评论
	public void addComment(String content,CommentConfig config) {
		// Sends the comment as a GET with the user id, the topic id (objectId), the parent id
		// (relationUserId) and the text. A null config means no target was chosen, so nothing is
		// sent.
		if(config == null){
			return;
		}

		OkGo.get(Urls.talkTopicCommentAction)
				.tag(this)
				.params("userId", userId,new boolean[0])
				.params("talkTopicId",config.objectId,new boolean[0])//动态id
				.params("parentId",config.relationUserId,new boolean[0])//父级
				.params("content",content,new boolean[0])//评论内容
				.cacheKey(Constant.talkTopicCommentAction)
				.cacheMode(CacheMode.DEFAULT)
				.execute(new AbstractDialogCallback<String>(thisActivity,String.class,1) {

					@Override
					public void onSuccess(String model, Call call, Response response) {
						// The callback's progress dialog is dismissed first, whatever the reply
						// contains.
						ProgressDialog progressDialog = this.dialog;
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// The reply is matched as raw text. "2000" is tested first because any
						// text containing "2000" also contains "200"; in the other order that
						// reply would take the success branch. A reply with neither shows nothing.
						if (model.contains("2000")) {
							Toast.makeText(thisActivity,R.string.nfbdnrhymgc,Toast.LENGTH_SHORT).show();
						}else if (model.contains("200")){
							Toast.makeText(thisActivity,getString(R.string.fbcg),Toast.LENGTH_SHORT).show();
							circleEt.setText("");
							// On success the input is cleared and the first comment page is loaded
							// again so the new comment appears.
							requestComments();
						}
					}
				});

	}
	//点赞
	public void addZan(String commentid) {
		// Sends the like for one comment. The caller has already updated the row, so the reply
		// only decides whether a toast appears.
		OkGo.get(Urls.talkTopicCommentFavourAction)
				.tag(this)
				.params("userId", userId,new boolean[0])
				.params("commentId", commentid,new boolean[0])//评论的id
				.cacheKey(Constant.talkTopicCommentFavourAction)
				.cacheMode(CacheMode.DEFAULT)
				.execute(new AbstractDialogCallback<String>(thisActivity,String.class,1) {

					@Override
					public void onSuccess(String model, Call call, Response response) {
						ProgressDialog progressDialog = this.dialog;
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						if (model.contains("200")){
							Toast.makeText(thisActivity,getString(R.string.fbcg),Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	//投票
	public void addTouPiao(String voteid) {
		// Sends the chosen option id. The caller has already updated the counts locally, and a
		// reply containing "200" only adds a toast.
		OkGo.get(Urls.talkTopicVoteAction)
				.tag(this)
				.params("userId", userId,new boolean[0])
				.params("voteOptionId", voteid,new boolean[0])//投票选项id
				.cacheKey(Constant.talkTopicVoteAction)
				.cacheMode(CacheMode.DEFAULT)
				.execute(new AbstractDialogCallback<String>(thisActivity,String.class,1) {

					@Override
					public void onSuccess(String model, Call call, Response response) {
						ProgressDialog progressDialog = this.dialog;
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						if (model.contains("200")){
							Toast.makeText(HuatiDetailsActivity.this,"投票成功",Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Turns the adapter position into a child index by subtracting the first visible position,
	 * then caches that row's height. For example, target 5 with row 3 first on screen gives child
	 * 2. If no child is found at that index, the previous height is kept.
	 */
	private void updateCommentItemHeight(CommentConfig commentConfig){
		if (commentConfig == null) {
			return;
		}
		int position = layoutManager.findFirstVisibleItemPosition();
		View selectCommentItem = layoutManager.getChildAt(commentConfig.circlePosition
				- position);
		if (selectCommentItem != null) {
			selectCommentItemHeight = selectCommentItem.getHeight();
		}
	}


	/**
	 * show share dialog
	 */
	private void showShareDialog(final String title, final String thumb, final String description, final String link) {
		// Without a thumbnail, the web card uses the launcher icon and the board shares it
		// directly. With one, the card is built in the board callback for the chosen platform,
		// loading the thumbnail from its URL with scale compression.
		if (TextUtils.isEmpty(thumb)){
			UMImage image = new UMImage(thisActivity, R.drawable.ic_launcher);
			UMWeb web = new UMWeb(link);
			web.setTitle(title);//标题
			web.setThumb(image);  //缩略图
			web.setDescription(description);//描述
			// Both branches offer the same five platforms and report through umShareListener.
			new ShareAction(thisActivity).withText(description).withMedia(web).setDisplayList( SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,
					SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
					.setCallback(umShareListener).open();
		}else{
			new ShareAction(thisActivity)
					.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
					.setShareboardclickCallback(new ShareBoardlistener() {


						@Override
						public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
							UMImage image = new UMImage(thisActivity, thumb);
							image.compressStyle = UMImage.CompressStyle.SCALE;
							UMWeb web = new UMWeb(link);
							web.setTitle(title);//标题
							web.setThumb(image);  //缩略图
							web.setDescription(description);//描述
							new ShareAction(thisActivity).setPlatform(share_media).withMedia(web).setCallback(umShareListener).share();
						}
					}).open();

		}




	}


	/**
	 * Returns the offset from the list top for the target row: the screen height minus the row,
	 * keyboard, input bar and toolbar heights. Example: screen 1920, row 200, keyboard 940, bar
	 * 120, toolbar 150 gives 1920 - 200 - 940 - 120 - 150 = 510. With no target it returns 0.
	 */
	private int getScrollOffset(CommentConfig commentConfig){
		if(commentConfig == null){
			return 0;
		}

		return screenHeight-selectCommentItemHeight-currentKeyboardH-editTextBodyHeight-toolbar.getHeight();
	}








	/**
	 * 刷新表情文字
	 */

	private void refreshEmojiText() {
		try {
			// Rebuilds the field from its plain text through EmojiUtil, so emoji codes are drawn
			// again after each insert or delete; an IOException is only printed.
			EmojiUtil.handlerEmojiEditText(circleEt, SpannableStringBuilder.valueOf(circleEt.getText().toString()), this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEmojiClick(Emoji emoji) {
		// The emoji's text is appended to the end of the field, not at the cursor, and then the
		// whole field is rendered again.
		if (emoji != null) {
			circleEt.getSelectionStart();
			circleEt.getEditableText().append(emoji.getContent());
		}
		refreshEmojiText();
	}

	//表情删除
	@Override
	public void onEmojiDelete() {
		// Deletes from the end of the text, not at the cursor. If the text ends with "]#",
		// everything from the last "#[" to the end goes at once, so "ab#[x]#" (length 7, start 2)
		// becomes "ab". Otherwise, or if there is no "#[", a single delete key press is sent to
		// the field.
		String text = circleEt.getText().toString();
		if (text.isEmpty()) {
			return;
		}
		if (text.endsWith("]#")) {
			int start = text.lastIndexOf("#[");
			if (start == -1) {
				KeyEvent delete = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
				circleEt.onKeyDown(KeyEvent.KEYCODE_DEL, delete);
				refreshEmojiText();
				return;
			}
			Editable ebt = circleEt.getText();
			ebt.delete(start, text.length());
			refreshEmojiText();
		} else {
			KeyEvent delete = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
			circleEt.onKeyDown(KeyEvent.KEYCODE_DEL, delete);
			refreshEmojiText();
		}

	}

	//返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press (not a repeat) closes an open input bar and the emoji panel and is
		// consumed. Only when the bar is not visible does back reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (editTextBodyLl!=null&&editTextBodyLl.getVisibility() == View.VISIBLE) {
				editTextBodyLl.setVisibility(View.GONE);//键盘
				FaceFragment facefragment = FaceFragment.Instance();
				getSupportFragmentManager().beginTransaction().remove(facefragment).commitAllowingStateLoss();
				emojiContainer.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

















	/**
	 * Loads the first page of up to 10 comments for this topic and type. A non-empty list replaces
	 * the adapter contents and shows the section; a null or empty list hides the section without
	 * clearing the adapter.
	 */
	private void requestComments() {
		OkGo.get(Urls.findCommentAction)
				.tag(this)
				.params("id", pid,new boolean[0])
				.params("userId", userId,new boolean[0])
				.params("cpage", 1,new boolean[0])
				.params("pageSize", 10,new boolean[0])
				.params("type", type,new boolean[0])
				.cacheKey(Constant.findCommentAction)
				.cacheMode(CacheMode.DEFAULT)
				.execute(new AbstractJsonCallback<Model_PinLun>(Model_PinLun.class,1) {

					@Override
					public void onSuccess(Model_PinLun model, Call call, Response response) {
						if (model != null && model.getCommentList() != null
								&& model.getCommentList().size() > 0) {
							pinglunLl.setVisibility(View.VISIBLE);
							pinlunAdapter.clear();
							for(Model_PinLun.CommentListBean commentsBean:model.getCommentList()){
								pinlunAdapter.add(commentsBean);
							}
							pinlunAdapter.notifyDataSetChanged();
						}else{
							pinglunLl.setVisibility(View.GONE);
						}
					}
				});
	}
	
	
	
	
	/**
	 * Reads the platform dimen named status_bar_height and returns 0 when that resource id is not
	 * found.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * The listener runs on every layout pass of bodyLayout. It estimates the keyboard height as
	 * the root view height minus the visible frame height. When that value changes, it refreshes
	 * the cached sizes and scrolls the list so the current comment target stays in view.
	 */
	private void setupKeyboardListener() {

		bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
		bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();

						// r will be populated with the coordinates of your
						// view that area still visible.
						bodyLayout.getWindowVisibleDisplayFrame(r);

						// get statusbar height
						int statusBarHeight = getStatusBarHeight();

						// get screen height
						int screenH = bodyLayout.getRootView().getHeight();

						// The frame top is forced to the status bar height so the result does not
						// depend on where the frame starts. Example: root 1920, frame bottom 1040,
						// status bar 60 gives 1920 - (1040 - 60) = 940.
						if (r.top != statusBarHeight) {
							// in this case, statusbar is in none full screen
							// mode, we have to remove it's height
							r.top = statusBarHeight;
						}

						// calculate the keyboard height
						int keyboardHeight = screenH - (r.bottom - r.top);

						// Layout passes happen often; returning when the height is unchanged stops
						// the list from being scrolled again on each pass.
						if (keyboardHeight == currentKeyboardH) {

							return;
						}

						currentKeyboardH = keyboardHeight;
						screenHeight = screenH;
						// The input bar height is read here, in the layout pass after it was
						// shown, so getScrollOffset uses its laid-out height.
						editTextBodyHeight = editTextBodyLl.getHeight();
						// Scrolling happens only while a target is set. After a send the target is
						// null, so the keyboard closing does not move the list.
						if (layoutManager != null && commentConfig != null) {
							layoutManager.scrollToPositionWithOffset(commentConfig.circlePosition,
									getScrollOffset(commentConfig));
						}
					}

				});
	}






	//话题详情
	private void requestTopicDetails() {

		// Fetches the topic for this user. A successful reply goes to bindTopicDetails; any error
		// shows a toast and closes the screen.
		OkGo.get(Urls.findTalkTopicDetails)
				.tag(this)
				.params("userId", userId,new boolean[0])
				.params("talkTopicId", pid,new boolean[0])
				.cacheKey(Constant.findTalkTopicDetails)
				.cacheMode(CacheMode.DEFAULT)
				.execute(new AbstractJsonCallback<Model_HT_DETAILS>(Model_HT_DETAILS.class,1) {

					@Override
					public void onSuccess(Model_HT_DETAILS model, Call call, Response response) {
						bindTopicDetails(model);
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						Toast.makeText(HuatiDetailsActivity.this, "错误内容", Toast.LENGTH_SHORT).show();
						thisActivity.finish();
					}
				});
	}

	/**
	 * Fills the header texts and the comment count, shows the image slots when isIMG is 1, and
	 * shows the vote list when isVote is 1. A null model or topic shows a toast and closes the
	 * screen.
	 */
	private void bindTopicDetails(final Model_HT_DETAILS model) {
		if (model != null&&model.getTopicTalk()!=null) {
			topicDetails= model;
			// The toolbar's centre title is cleared; the topic title goes into the body instead.
			centerTitleTv.setText("");
			titleTv.setText(""+model.getTopicTalk().getTalkTitle());
			// The subtitle joins a localized label, the author name and the creation date as the
			// server returns them.
			desTv.setText(getString(R.string.fb)+" : "+model.getTopicTalk().getCreateName()+"    "+model.getTopicTalk().getCreateDate());
			contentTv.setText(""+model.getTopicTalk().getTalkContent());

			// The count is appended to an empty string so setText gets text rather than a number,
			// which it would read as a resource id.
			pinglunTv.setText(model.getTopicTalk().getCCount()+"");

			// For n thumbnails (1 to 9), the first n slots are shown, the rest are hidden, and
			// thumbnail i is loaded into slot i+1. With 0 thumbnails, or more than 9, no slot's
			// visibility is changed here.
			if (model.getTopicTalk().getIsIMG() == 1) {
				switch (model.getTopicTalk().getThumbs().size()){
					case 0:
						break;
					case 1:
						cover2Iv.setVisibility(View.GONE);
						cover3Iv.setVisibility(View.GONE);
						cover4Iv.setVisibility(View.GONE);
						cover5Iv.setVisibility(View.GONE);
						cover6Iv.setVisibility(View.GONE);
						cover7Iv.setVisibility(View.GONE);
						cover8Iv.setVisibility(View.GONE);
						cover9Iv.setVisibility(View.GONE);
						cover1Iv.setVisibility(View.VISIBLE);
						// Glide downloads the image to a file through the application context, and
						// the file is handed to the subsampling view, starting at scale 0.1
						// centred on point (0,0) with orientation 0.
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(0))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										// The download finishes later, so the slot is checked
										// before use.
										if (cover1Iv != null)
											cover1Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						break;
					// Same pattern as the one-image case: two slots shown and two downloads, one
					// per slot.
					case 2:
						cover3Iv.setVisibility(View.GONE);
						cover4Iv.setVisibility(View.GONE);
						cover5Iv.setVisibility(View.GONE);
						cover6Iv.setVisibility(View.GONE);
						cover7Iv.setVisibility(View.GONE);
						cover8Iv.setVisibility(View.GONE);
						cover9Iv.setVisibility(View.GONE);
						cover1Iv.setVisibility(View.VISIBLE);
						cover2Iv.setVisibility(View.VISIBLE);
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(0))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover1Iv != null)
											cover1Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(1))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover2Iv != null)
											cover2Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						break;
					case 3:
						cover4Iv.setVisibility(View.GONE);
						cover5Iv.setVisibility(View.GONE);
						cover6Iv.setVisibility(View.GONE);
						cover7Iv.setVisibility(View.GONE);
						cover8Iv.setVisibility(View.GONE);
						cover9Iv.setVisibility(View.GONE);
						cover1Iv.setVisibility(View.VISIBLE);
						cover2Iv.setVisibility(View.VISIBLE);
						cover3Iv.setVisibility(View.VISIBLE);
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(0))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover1Iv != null)
											cover1Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(1))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover2Iv != null)
											cover2Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(2))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover3Iv != null)
											cover3Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						break;
					case 4:
						cover5Iv.setVisibility(View.GONE);
						cover6Iv.setVisibility(View.GONE);
						cover7Iv.setVisibility(View.GONE);
						cover8Iv.setVisibility(View.GONE);
						cover9Iv.setVisibility(View.GONE);
						cover1Iv.setVisibility(View.VISIBLE);
						cover2Iv.setVisibility(View.VISIBLE);
						cover3Iv.setVisibility(View.VISIBLE);
						cover4Iv.setVisibility(View.VISIBLE);
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(0))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover1Iv != null)
											cover1Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(1))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover2Iv != null)
											cover2Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(2))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover3Iv != null)
											cover3Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(3))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover4Iv != null)
											cover4Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						break;
					case 5:
						cover6Iv.setVisibility(View.GONE);
						cover7Iv.setVisibility(View.GONE);
						cover8Iv.setVisibility(View.GONE);
						cover9Iv.setVisibility(View.GONE);
						cover1Iv.setVisibility(View.VISIBLE);
						cover2Iv.setVisibility(View.VISIBLE);
						cover3Iv.setVisibility(View.VISIBLE);
						cover4Iv.setVisibility(View.VISIBLE);
						cover5Iv.setVisibility(View.VISIBLE);
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(0))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover1Iv != null)
											cover1Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(1))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover2Iv != null)
											cover2Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(2))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover3Iv != null)
											cover3Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(3))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover4Iv != null)
											cover4Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(4))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover5Iv != null)
											cover5Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						break;
					case 6:
						cover7Iv.setVisibility(View.GONE);
						cover8Iv.setVisibility(View.GONE);
						cover9Iv.setVisibility(View.GONE);
						cover1Iv.setVisibility(View.VISIBLE);
						cover2Iv.setVisibility(View.VISIBLE);
						cover3Iv.setVisibility(View.VISIBLE);
						cover4Iv.setVisibility(View.VISIBLE);
						cover5Iv.setVisibility(View.VISIBLE);
						cover6Iv.setVisibility(View.VISIBLE);
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(0))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover1Iv != null)
											cover1Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(1))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover2Iv != null)
											cover2Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(2))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover3Iv != null)
											cover3Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(3))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover4Iv != null)
											cover4Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(4))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover5Iv != null)
											cover5Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(5))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover6Iv != null)
											cover6Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						break;
					case 7:
						cover8Iv.setVisibility(View.GONE);
						cover9Iv.setVisibility(View.GONE);
						cover1Iv.setVisibility(View.VISIBLE);
						cover2Iv.setVisibility(View.VISIBLE);
						cover3Iv.setVisibility(View.VISIBLE);
						cover4Iv.setVisibility(View.VISIBLE);
						cover5Iv.setVisibility(View.VISIBLE);
						cover6Iv.setVisibility(View.VISIBLE);
						cover7Iv.setVisibility(View.VISIBLE);
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(0))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover1Iv != null)
											cover1Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(1))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover2Iv != null)
											cover2Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(2))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover3Iv != null)
											cover3Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(3))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover4Iv != null)
											cover4Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(4))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover5Iv != null)
											cover5Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(5))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover6Iv != null)
											cover6Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(6))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover7Iv != null)
											cover7Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						break;
					case 8:
						cover9Iv.setVisibility(View.GONE);
						cover1Iv.setVisibility(View.VISIBLE);
						cover2Iv.setVisibility(View.VISIBLE);
						cover3Iv.setVisibility(View.VISIBLE);
						cover4Iv.setVisibility(View.VISIBLE);
						cover5Iv.setVisibility(View.VISIBLE);
						cover6Iv.setVisibility(View.VISIBLE);
						cover7Iv.setVisibility(View.VISIBLE);
						cover8Iv.setVisibility(View.VISIBLE);
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(0))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover1Iv != null)
											cover1Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(1))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover2Iv != null)
											cover2Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(2))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover3Iv != null)
											cover3Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(3))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover4Iv != null)
											cover4Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(4))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover5Iv != null)
											cover5Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(5))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover6Iv != null)
											cover6Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(6))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover7Iv != null)
											cover7Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(7))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover8Iv != null)
											cover8Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						break;
					// All nine slots are shown, and nothing is hidden.
					case 9:
						cover1Iv.setVisibility(View.VISIBLE);
						cover2Iv.setVisibility(View.VISIBLE);
						cover3Iv.setVisibility(View.VISIBLE);
						cover4Iv.setVisibility(View.VISIBLE);
						cover5Iv.setVisibility(View.VISIBLE);
						cover6Iv.setVisibility(View.VISIBLE);
						cover7Iv.setVisibility(View.VISIBLE);
						cover8Iv.setVisibility(View.VISIBLE);
						cover9Iv.setVisibility(View.VISIBLE);
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(0))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover1Iv != null)
											cover1Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(1))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover2Iv != null)
											cover2Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(2))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover3Iv != null)
											cover3Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(3))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover4Iv != null)
											cover4Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(4))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover5Iv != null)
											cover5Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(5))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover6Iv != null)
											cover6Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(6))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover7Iv != null)
											cover7Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(7))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover8Iv != null)
											cover8Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						Glide.with(MyApplication.getAppContext())
								.load(model.getTopicTalk().getThumbs().get(8))
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
										if (cover9Iv != null)
											cover9Iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.1f, new PointF(0,0), 0));
									}
								});
						break;

				}

			}else{
				// Topics without images hide all nine slots.
				cover1Iv.setVisibility(View.GONE);
				cover2Iv.setVisibility(View.GONE);
				cover3Iv.setVisibility(View.GONE);
				cover4Iv.setVisibility(View.GONE);
				cover5Iv.setVisibility(View.GONE);
				cover6Iv.setVisibility(View.GONE);
				cover7Iv.setVisibility(View.GONE);
				cover8Iv.setVisibility(View.GONE);
				cover9Iv.setVisibility(View.GONE);
			}
			if (model.getTopicTalk().getIsVote() == 1){
				toupiaoLl.setVisibility(View.VISIBLE);
				// The total vote count and this user's selected flag are given to the adapter
				// before the options are added.
				toupiaoAdapter.setVoteNum(model.getTopicTalk().getVoteNum());
				toupiaoAdapter.setSeled(model.getTopicTalk().getIsOptionSel());
				toupiaoAdapter.addAll(model.getTopicTalk().getTopicTalkVoteList());
			}else{
				toupiaoLl.setVisibility(View.GONE);
			}

		}else{
			// A reply without a topic is handled like a failed request: a toast, then the screen
			// closes.
			Toast.makeText(mContext,R.string.sjyc, Toast.LENGTH_SHORT).show();
			thisActivity.finish();
		}
	}
	
}
