/*
 * Binds a list of Object_DynamicListByRole posts to RecyclerView rows, showing the author, text,
 * likes, comments, images and one video, plus a popup for liking and commenting. The current user
 * is read once at construction, and their user id and role decide who sees the delete button, who
 * may open profiles and who may reply. Actions are not carried out here; they are passed to the
 * CirclePresenter given through setCirclePresenter, and each presenter call made in these files is
 * skipped while it is null. Tapping a video downloads it into Constant.mainDir through
 * DownloadServiceImpl and then opens it with an ACTION_VIEW intent.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.ImagePagerActivity;
import cn.com.obretec.xiaobilin.base.SystemConfigService;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.base.UserInfo_Activity;
import cn.com.obretec.xiaobilin.base.net.download.DownloadServiceImpl;
import cn.com.obretec.xiaobilin.base.net.download.IDownloadListener;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.Object_DynamicListByRole;
import cn.com.obretec.xiaobilin.models.Object_FileList;
import cn.com.obretec.xiaobilin.models.Object_GoodList;
import cn.com.obretec.xiaobilin.models.Object_RemarkList;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.ActionItem;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.CommentConfig;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.FileUtil;
import cn.com.obretec.xiaobilin.utils.ScreenUtils;
import cn.com.obretec.xiaobilin.views.mvp.presenter.CirclePresenter;
import cn.com.obretec.xiaobilin.views.mvp.spannable.ISpanClick;
import cn.com.obretec.xiaobilin.views.mvp.spannable.ISpanCommetClick;
import cn.com.obretec.xiaobilin.views.mvp.widgets.CommentListView;
import cn.com.obretec.xiaobilin.views.mvp.widgets.FavortListView;
import cn.com.obretec.xiaobilin.views.mvp.widgets.MagicTextView;
import cn.com.obretec.xiaobilin.views.mvp.widgets.MultiImageView;
import cn.com.obretec.xiaobilin.views.mvp.widgets.SnsPopupWindow;
import cn.com.obretec.xiaobilin.views.mvp.widgets.dialog.CommentDialog;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from mItemList in BaseWrapperRecyclerAdapter, and every entry must be an
 * Object_DynamicListByRole because the bind step casts it without a check.
 */
public class Circle_DongtaiAdapter extends BaseWrapperRecyclerAdapter {
    // 上下文
    Context context;
    // 服务接口
    CirclePresenter presenter;
    // 用户信息
    GetUserInfoByTokenRsp userInfo;

    /**
     * The user is fetched only here and kept for the adapter's lifetime, so a later change of
     * login is not picked up; binding calls getUserId and getRole on it without null checks.
     */
    public Circle_DongtaiAdapter( Context context ){
        this.context = context;
        userInfo = UserInfoByTokenService.getUserInfo();
    }

    /**
     * Cancels any OkGo requests that were tagged with this adapter instance; requests with other
     * tags keep running.
     */
    public void cancleNetWork() {
        OkGo.getInstance().cancelTag( this );
    }

    /**
     * Holders are recycled, so every call rebinds all text, listeners and visibility; most
     * visibility settings are made on both branches so a row never keeps the state of the post it
     * showed before.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position ) {
        // The cast only holds for holders built by onCreateItemViewHolder.
        final CircleViewHolder viewHolder = (CircleViewHolder) holder;
        // 当前项数据
        final Object_DynamicListByRole dynamicItem = (Object_DynamicListByRole) mItemList.get( position );
        // String form of the post id, kept in DeleteClickListener and passed to deleteCircle when
        // deletion is confirmed.
        final String dynamicId = String.valueOf( dynamicItem.getId() );
        String nameTv = dynamicItem.getCreateOperatorName();
        String headIv = dynamicItem.getCreateOperatorPersonMinPhoto();
        String seeTv = dynamicItem.getIsClassView();
        String contentTv = dynamicItem.getSayContent();
        String timeTv = dynamicItem.getCreateTimeString();
        final List<Object_GoodList> goodList = dynamicItem.getGoodList();
        final List<Object_RemarkList> remarkList = dynamicItem.getRemarkList();
        // getGoodList and getRemarkList must not return null; these two flags control the like
        // list, the comment list, their shared container and the divider below.
        boolean hasFavort =  dynamicItem.getGoodList().size() > 0;
        boolean hasComment =  dynamicItem.getRemarkList().size() > 0;

        // 设置头像
        Glide.with( MyApplication.getAppContext() )
                .load( headIv )
                .centerCrop()
                .placeholder( R.drawable.im_pub_no_image )
                .crossFade()
                .into( viewHolder.headIv );
        // 班级可见
        if( TextUtils.equals( seeTv, "1" ))
            viewHolder.seeTv.setVisibility(View.VISIBLE);
        else
            viewHolder.seeTv.setVisibility(View.INVISIBLE);
        // 设置其他信息
        viewHolder.headNameTv.setText( "" );
        // headNameTv is cleared just above, so only nameTv shows the author name.
        viewHolder.nameTv.setText( nameTv );
        viewHolder.timeTv.setText( timeTv );

        // 内容
        if (!TextUtils.isEmpty( contentTv )) {
            // Text is formatted by BaseUtils.formatUrlString only when present.
            viewHolder.contentTv.setText( BaseUtils.formatUrlString( contentTv ) );
        }
        // An empty post hides the view rather than clearing it, so text left from a recycled row
        // stays set but is not shown.
        viewHolder.contentTv.setVisibility(TextUtils.isEmpty( contentTv ) ? View.GONE : View.VISIBLE );

        // 删除按钮显示
        if( TextUtils.equals( userInfo.getUserId(), dynamicItem.getCreateOperator() )
                || TextUtils.equals( userInfo.getRole(), "admin" ))
            viewHolder.deleteBtn.setVisibility( View.VISIBLE );
        else
            viewHolder.deleteBtn.setVisibility( View.GONE );
        // 删除按钮事件
        viewHolder.deleteBtn.setOnClickListener( new DeleteClickListener( this, dynamicId )
        );
        // 点赞List/评论
        if( hasFavort || hasComment ){
            // In the like list the click index points into goodList; students never open a profile
            // from it.
            if( hasFavort ){
                 viewHolder.favortListTv.setSpanClickListener(new ISpanClick() {
                     @Override
                     public void onClick( int position ) {
                         if( !TextUtils.equals( userInfo.getRole(), "student" )){
                             Intent intent = new Intent( context, UserInfo_Activity.class );
                             intent.putExtra( "uid", goodList.get( position ).getCreateOperator() );
                             intent.putExtra( "namespace", goodList.get( position ).getNamespace());
                             context.startActivity(intent);
                         }
                     }
                 });
                 // setDatas followed by notifyDataSetChanged refreshes the per-holder like adapter
                 // for this post.
                 viewHolder.favortListAdapter.setDatas( goodList );
                 viewHolder.favortListAdapter.notifyDataSetChanged();
                 viewHolder.favortListTv.setVisibility( View.VISIBLE );
            } else
                viewHolder.favortListTv.setVisibility( View.GONE );
            // 评论事件
            if( hasComment ){
                // set comment onitem press event
                viewHolder.commentList.setSpanClickListener(new ISpanCommetClick() {
                    // Tapping a name inside a comment does nothing when the user's role is student
                    // or parent and that role's comment setting is off; otherwise every role
                    // except student opens that user's profile.
                    @Override
                    public void onClick(int cmPosition, String userId, String namespace ) {
                        // 评论权限
                        if(( TextUtils.equals( userInfo.getRole(), "student" ) && !SystemConfigService.getStudentCommentAllow() )
                                || ( TextUtils.equals( userInfo.getRole(), "parent" ) && !SystemConfigService.getParentCommentAllow() ))
                            return;
                        final Object_RemarkList comment = remarkList.get( cmPosition );
                        if( !TextUtils.equals( userInfo.getRole(), "student" )) {
                            Intent intent = new Intent(context, UserInfo_Activity.class);
                            intent.putExtra("uid", userId );
                            intent.putExtra("namespace", namespace );
                            context.startActivity( intent );
                        }
                    }
                } );
                // commentList
                viewHolder.commentList.setOnItemClick(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final int cmPosition ) {
                        // The analytics event is sent before any permission check, so taps that
                        // are then blocked are still counted.
                        MobclickAgent.onEvent( context, "CAMPUS_DYNAMIC_COMMENT_TAP" );
                        final Object_RemarkList comment = remarkList.get( cmPosition );
                        // Comments written by the current user open CommentDialog, which gets the
                        // post's row position; all other comments start a reply.
                        if( TextUtils.equals( userInfo.getUserId(), comment.getCreateOperator() )){
                            CommentDialog dialog = new CommentDialog(context, presenter, comment, position);
                            dialog.show();
                        } else {
                            // 评论权限
                            if(( TextUtils.equals( userInfo.getRole(), "student" ) && !SystemConfigService.getStudentCommentAllow() )
                                    || ( TextUtils.equals( userInfo.getRole(), "parent" ) && !SystemConfigService.getParentCommentAllow() ))
                                return;
                            if( presenter != null ){
                                CommentConfig config = new CommentConfig();
                                // The reply is located by row and comment index; for example,
                                // replying to the third comment of the post in row 5 gives
                                // circlePosition 5 and commentPosition 2.
                                config.circlePosition = position;
                                config.commentPosition = cmPosition;
                                config.commentType = CommentConfig.Type.REPLY;
                                config.replyUser = comment.getName();
                                config.operatorUserId = String.valueOf( userInfo.getUserId() );
                                config.objectId = String.valueOf( comment.getObjectId() );
                                config.namespace = String.valueOf( comment.getNamespace() );
                                config.noticeObject = String.valueOf( comment.getObjectId());
                                // relationUserId is always the comment's author; relationStuId is
                                // the comment's student id, or an empty string when it has none.
                                if( !TextUtils.isEmpty( comment.getStuId() )){
                                    config.relationUserId = comment.getCreateOperator();
                                    config.relationStuId = comment.getStuId();
                                }else{
                                    config.relationUserId = comment.getCreateOperator();
                                    config.relationStuId = "";
                                }

                                presenter.showEditTextBody(config);
                            }
                        }
                    }
                });
                // A long press opens CommentDialog for any comment, without the ownership and
                // permission checks that a plain tap applies.
                viewHolder.commentList.setOnItemLongClick(new CommentListView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(final int cmPosition ) {
                        final Object_RemarkList comment = remarkList.get( cmPosition );
                        CommentDialog dialog = new CommentDialog(context, presenter, comment, position);
                        dialog.show();
                    }
                });
                viewHolder.commentAdapter.setDatas( remarkList );
                viewHolder.commentAdapter.notifyDataSetChanged();
                viewHolder.commentList.setVisibility( View.VISIBLE );
            } else
                viewHolder.commentList.setVisibility( View.GONE );

            // The container shows when either list has entries and hides only when both are empty.
            viewHolder.digCommentBody.setVisibility( View.VISIBLE );
        } else {
            viewHolder.digCommentBody.setVisibility( View.GONE );
        }
        // The divider shows only when the post has both likes and comments, so it separates the
        // two lists.
        viewHolder.digLine.setVisibility( (hasFavort && hasComment ) ? View.VISIBLE : View.GONE );

        // 点赞
        final SnsPopupWindow snsPopupWindow = viewHolder.snsPopupWindow;
        // 设置标题
        snsPopupWindow.getmActionItems().get(0).mTitle = context.getString( R.string.zan );
        // The first popup item's title reflects whether the current user already liked the post;
        // SnsItemClickListener reads this title to decide whether a tap adds a like.
        if( dynamicItem.isIsBeGood() )
            snsPopupWindow.getmActionItems().get(0).mTitle = context.getString( R.string.zgl );
        else
            snsPopupWindow.getmActionItems().get(0).mTitle = context.getString( R.string.zan );
        // The popup is updated after the title change so it shows the new text.
        snsPopupWindow.update();
        // set onitem event
        snsPopupWindow.setmItemClickListener(
                new SnsItemClickListener( position, dynamicItem, "310" ));
        // The popup is anchored to the tapped button.
        viewHolder.snsBtn.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                snsPopupWindow.showPopupWindow( view );
            }
        });

        // urlTipTv is hidden on every bind.
        viewHolder.urlTipTv.setVisibility(View.GONE);

        // 文件
        final List<Object_FileList> fileList = dynamicItem.getFileList();
        // Images fill two parallel lists so each small image and its large version share an index;
        // each video entry overwrites the last one, so only the final video is kept. For example,
        // [img A, video V1, img B, video V2] gives imgList [A small, B small] and videoSrc from
        // V2.
        String videoSrc ="",previewSrc="";
        final List<String> maxImgs = new ArrayList<>();
        final List<String> imgList = new ArrayList<>();
        for( int fIndex = 0; fIndex < dynamicItem.getFileList().size(); fIndex++ ){
            Object_FileList fileItem = fileList.get( fIndex );
            if( TextUtils.equals( fileItem.getFileType(), "img" )){
                imgList.add( fileItem.getFileMinLocation() );
                maxImgs.add( fileItem.getFileMaxLocation() );
            } else if( TextUtils.equals( fileItem.getFileType(), "video" )){
                videoSrc = fileItem.getFileMinLocation();
                previewSrc = fileItem.getFilePrivewImg();
            }
        }
        // 加载视频
        if( TextUtils.isEmpty( videoSrc )) {
            // Without a video both the preview image and the video marker are hidden.
            viewHolder.dt_iv.setVisibility( View.GONE);
            viewHolder.pr_iv.setVisibility( View.GONE);
        } else {
            viewHolder.dt_iv.setVisibility(View.VISIBLE);
            viewHolder.pr_iv.setVisibility( View.VISIBLE);

            Glide.with(MyApplication.getAppContext())
                    .load(previewSrc)
                    .placeholder(R.drawable.im_pub_no_image)
                    .into( viewHolder.dt_iv);
            // Copied into a final local so the anonymous listeners can capture it.
            final String videoUrl = videoSrc;
            viewHolder.dt_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local copy lives at Constant.mainDir/fileName, with the name taken from
                    // the URL by videoFileName.
                    String fileName= videoFileName( videoUrl );
                    final File file = new File(Constant.mainDir, fileName);
                    Toast.makeText( context, R.string.loading, Toast.LENGTH_SHORT ).show();
                    DownloadServiceImpl.getInstance().download( videoUrl, Constant.mainDir, fileName,
                            new IDownloadListener() {
                                // A weak reference is held to the holder, so a finished download
                                // does nothing if the holder has already been collected.
                                private WeakReference<CircleViewHolder> holderRef = new WeakReference<>(viewHolder);
                                @Override
                                public void onFailed(EndCause cause, Exception e) {
                                    // Only EndCause.ERROR shows the failure toast; downloads that
                                    // end for any other cause finish silently.
                                    if( cause == EndCause.ERROR )
                                        Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void onStart() { }
                                @Override
                                public void onProgress(double per) { }
                                @Override
                                public void onSucceed(String previewPath, String filename) {
                                    CircleViewHolder holder = holderRef.get();
                                    if (holder != null) {
                                        // The downloaded file is loaded into the holder's preview
                                        // image before the player is started.
                                        Glide.with(MyApplication.getAppContext())
                                                .load( Uri.fromFile(file) )
                                                .placeholder(R.drawable.im_pub_no_image)
                                                .into( holder.dt_iv );
                                        // 打开视频文件
                                        String mimeType = FileUtil.getMIMEType( file );
                                        Intent intent = new Intent( Intent.ACTION_VIEW );
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
                                            Uri uri = FileProvider.getUriForFile( context, "cn.com.obretec.smartedu.jx.FileProvider", file);
                                            // setFlags replaces every flag, so it must come before
                                            // addFlags; reversing the two would drop the read
                                            // grant.
                                            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                                            intent.addFlags(  Intent.FLAG_GRANT_READ_URI_PERMISSION );
                                            intent.setDataAndType( uri, mimeType );
                                        }
                                        else {
                                            // Older versions pass the plain file URI.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                                            intent.setDataAndType( Uri.fromFile( file ), mimeType );
                                        }
                                        // The activity is started from the context of the holder's
                                        // comment list view.
                                        holder.commentList.getContext().startActivity( intent );
                                    }
                                }
                            });
                }
            });

            // A long press deletes any existing local copy before downloading again, which forces
            // a fresh download followed by the same open flow as a tap.
            viewHolder.dt_iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String fileName= videoFileName( videoUrl );
                    final File file = new File(Constant.mainDir, fileName);
                    if( file.exists())
                        file.delete();
                    DownloadServiceImpl.getInstance().download( videoUrl, Constant.mainDir, fileName,
                            new IDownloadListener() {
                                // A weak reference to the adapter's context; if it has been
                                // cleared, the finished download neither loads the preview nor
                                // opens the file.
                                private WeakReference<Context> contextRef = new WeakReference<>( context );
                                @Override
                                public void onFailed(EndCause cause, Exception e) {
                                    if( cause == EndCause.ERROR )
                                        Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void onStart() { }
                                @Override
                                public void onProgress(double per) { }
                                @Override
                                public void onSucceed(String previewPath, String filename) {
                                    Context c = contextRef.get();
                                    if (c != null ) {
                                        Glide.with(MyApplication.getAppContext())
                                                .load( Uri.fromFile(file) )
                                                .placeholder(R.drawable.im_pub_no_image)
                                                .into( viewHolder.dt_iv );
                                        // 打开视频文件
                                        String mimeType = FileUtil.getMIMEType( file );
                                        Intent intent = new Intent( Intent.ACTION_VIEW );
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
                                            Uri uri = FileProvider.getUriForFile( c, "cn.com.obretec.smartedu.jx.FileProvider", file);
                                            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                                            intent.addFlags(  Intent.FLAG_GRANT_READ_URI_PERMISSION );
                                            intent.setDataAndType( uri, mimeType );
                                        }
                                        else {
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                                            intent.setDataAndType( Uri.fromFile( file ), mimeType );
                                        }
                                        // Started from the context taken from the weak reference.
                                        c.startActivity( intent );
                                    }
                                }
                            });
                    // Returning true consumes the press, so the tap handler does not also run
                    // on release.
                    return true;
                }
            });
        }

        // 加载图片
        if ( fileList != null && imgList.size() > 0 ) {
            // The image grid shows only when at least one image entry exists and hides otherwise.
            viewHolder.multiImageView.setVisibility(View.VISIBLE);
            viewHolder.multiImageView.setList( imgList );
            viewHolder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position ) {
                    // Here position is the index of the tapped image, not the row; the tapped
                    // view's measured size is passed along with the large and small URL lists.
                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    ImagePagerActivity.startImagePagerActivity( context, maxImgs, imgList, position, imageSize );
                }
            });
        }
        else
            viewHolder.multiImageView.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType ) {
        // The row is inflated against the parent with attachToRoot false, because RecyclerView
        // attaches the view itself.
        View item = LayoutInflater.from( parent.getContext()).inflate(R.layout.wx_adapter_circle_item, parent, false );
        CircleViewHolder viewHolder = new CircleViewHolder( item, viewType );
        return viewHolder;
    }

    /**
     * An inner class, so the constructor can read the adapter's context to size the video preview.
     */
    public class CircleViewHolder extends RecyclerView.ViewHolder {
        public int viewType;
        public ImageView headIv,snsBtn;
        public View digLine;
        public TextView nameTv,seeTv;
        public FavortListView favortListTv;
        public TextView headNameTv;
        public TextView urlTipTv;
        public TextView timeTv;
        public CommentListView commentList;
        public TextView deleteBtn;
        public MagicTextView contentTv;
        public FavortListAdapter favortListAdapter;
        public LinearLayout digCommentBody;
        public CommentAdapter commentAdapter;
        public MultiImageView multiImageView;
        public SnsPopupWindow snsPopupWindow;
        public ImageView dt_iv;// 视频第一帧
        public ImageView pr_iv;  // 视频标识

        /**
         * Runs once per holder, so the layout setup and lookups below are not repeated on bind.
         */
        public CircleViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // 填充图片区域布局
            ViewStub stub = (ViewStub)itemView.findViewById( R.id.viewStub );
            // The layout has to be set before inflate, and a ViewStub can be inflated only once,
            // which the once-per-holder constructor guarantees.
            stub.setLayoutResource( R.layout.wx_viewstub_imgbody );
            stub.inflate();

            MultiImageView multiImage = (MultiImageView)itemView.findViewById( R.id.multiImagView );
            // multiImageView stays null if the inflated layout lacks that id.
            if( multiImage != null )
                multiImageView = multiImage;

            headIv = (ImageView)itemView.findViewById( R.id.headIv );
            // 视频
            dt_iv = (ImageView) itemView.findViewById( R.id.dt_iv );
            pr_iv = (ImageView) itemView.findViewById( R.id.pr_iv );
            // Square side is one third of the screen width; a 1080 px screen gives 360 × 360. The
            // RelativeLayout params mean dt_iv's parent must be a RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ScreenUtils.getScreenWidth( context )/3,
                    ScreenUtils.getScreenWidth( context )/3);
            dt_iv.setLayoutParams( params );

            headNameTv = (TextView)itemView.findViewById( R.id.headNameTv );
            nameTv = (TextView)itemView.findViewById( R.id.nameTv );
            seeTv = (TextView)itemView.findViewById( R.id.seeTv );
            digLine = (View)itemView.findViewById( R.id.lin_dig );

            contentTv = (MagicTextView)itemView.findViewById( R.id.contentTv );
            urlTipTv = (TextView)itemView.findViewById( R.id.urlTipTv );
            timeTv = (TextView)itemView.findViewById( R.id.timeTv );

            deleteBtn = (TextView)itemView.findViewById( R.id.deleteBtn );
            snsBtn = (ImageView) itemView.findViewById( R.id.snsBtn );
            // favortListTextView
            favortListTv = (FavortListView)itemView.findViewById( R.id.favortListTv );
            digCommentBody = (LinearLayout)itemView.findViewById( R.id.digCommentBody );
            // commentsTextView
            commentList = ( CommentListView)itemView.findViewById( R.id.commentList );
            commentAdapter = new CommentAdapter( itemView.getContext() );
            favortListAdapter = new FavortListAdapter();
            // Each adapter is attached once per holder; binding later swaps only their data.
            favortListTv.setAdapter( favortListAdapter );
            commentList.setAdapter( commentAdapter );
            // snspopwindow
            snsPopupWindow = new SnsPopupWindow( itemView.getContext() );
        }
    }

    // sns点赞点赞回调接口实现
    private class SnsItemClickListener implements SnsPopupWindow.OnItemClickListener {
        /**
         * A new listener is built on every bind, so the click throttle restarts whenever the row
         * is rebound.
         */
        private long lastClickTime=0;
        Object_DynamicListByRole dynamicItem;
        int circlePosition;

        public SnsItemClickListener( int cPosition, Object_DynamicListByRole circleItem, String namespace ) {
            this.circlePosition = cPosition;
            this.dynamicItem = circleItem;
        }
        @Override
        public void onItemClick(ActionItem actionItem, int position) {
            switch (position) {
                // Like taps within 700 ms of the last accepted one are ignored, and only accepted
                // taps update the time; taps at 1000, 1500 and 1800 ms accept the first, drop the
                // second (500) and accept the third (800).
                case 0: // 赞
                    // 防止快速点击
                    if (System.currentTimeMillis()-lastClickTime<700) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    // A like is sent only while the title still equals the plain like string,
                    // which binding sets when isIsBeGood is false, so tapping an already liked
                    // post does nothing.
                    if ( presenter != null && context.getString(R.string.zan).equals(actionItem.mTitle.toString())) {
                        presenter.addFavort( circlePosition, "classAdviserSay" );
                    }
                    break;
                // Starts a top-level comment on the post; commentPosition receives the popup
                // index, which is 1 here.
                case 1: // 评论
                    if ( presenter != null ) {
                        CommentConfig config = new CommentConfig();
                        config.circlePosition = circlePosition;
                        config.commentPosition = position;
                        config.commentType = CommentConfig.Type.PUBLIC;
                        config.replyUser = "";
                        config.relationUserId = "";
                        config.operatorUserId = String.valueOf( userInfo.getUserId() );
                        config.objectId = String.valueOf( dynamicItem.getId() );
                        // The post's author is the notice target here, while a reply to a comment
                        // uses the comment's objectId.
                        config.noticeObject = String.valueOf( dynamicItem.getCreateOperator());
                        config.namespace = String.valueOf( dynamicItem.getNamespace());
                        presenter.showEditTextBody(config);
                    }
                    break;
            }
        }
    }

    /**
     * Until this is called, every presenter action in these files is skipped.
     */
    public void setCirclePresenter( CirclePresenter presenter ){
        this.presenter = presenter;
    }

    // 从视频地址中取出本地文件名（仅保留最后一级名称）
    private static String videoFileName( String videoUrl ) {
        // Takes the text after the first "fileName=" and keeps only its last path part; for
        // example "…?fileName=a/b/clip.mp4" gives "clip.mp4", and a URL without the marker gives
        // "".
        String[] parts = videoUrl.split("fileName=");
        String name = parts.length > 1 ? new File( parts[1] ).getName() : "";
        // Empty, "." and ".." are replaced so the path always names a file inside
        // Constant.mainDir; all such URLs share the one file "error.mp4".
        if( name.isEmpty() || name.equals(".") || name.equals(".."))
            return "error.mp4";
        return name;
    }
}
