/*
 * Feedback compose screen: the user picks a feedback target from a bottom dialog, types content,
 * optionally attaches an image, and submits. Submitting checks that the content is non-empty, asks
 * for confirmation, then calls insertFeedback. insertFeedback sends a GET request and treats a
 * non-empty reply as the new feedback object id. That id goes either straight to commitShare, or
 * to uploadImage first and then commitShare. The image list imageItems is shared with the grid
 * adapter and rewritten in onActivityResult from the album picker or the preview screen. onCreate
 * must call initView before initEvent, because initEvent attaches a listener to the target text
 * view.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.MySettings.kefu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.ZY_ImagePickerAdapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.utils.AlbumUtils;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.ImageUtils;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.imageLoader.GlideImageLoader;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.ALog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发表意见
 *
 * 暂时只支持图片
 */
public class Wode_Yijian_SendYijian_Activity extends BaseActivity implements ZY_ImagePickerAdapter.OnRecyclerViewItemClickListener {
    /**
     * Adapter position that onItemClick treats as the "add image" tile; any other position opens
     * the preview screen for existing images.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request code for the album picker; onActivityResult only reads Matisse paths when this code
     * comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Request code for the preview/delete screen; onActivityResult only replaces the image list
     * when this code comes back with result code 1005.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * HUD used by submit to show the "empty content" error message.
     */
    private SVProgressHUD progressHud;

    /**图片 适配器*/
    private ZY_ImagePickerAdapter imageAdapter;
    /**填充多张图片 的容器*/
    private ArrayList<ImageItem> imageItems;
    /**图片 张数限制*/
    private int selectLimit = 1;

    /**
     * Built on the first showConfirmDialog call and reused afterwards, so its footer listeners are
     * attached only once.
     */
    private DialogPlus confirmDialog;
    /**
     * Shows the chosen feedback target; it is null until initView runs, which is why initEvent has
     * to come after initView.
     */
    private TextView targetText;
    /**
     * Built lazily by showTypeDialog and then reused, so the item list and header listeners are
     * set up only once.
     */
    private DialogPlus typeDialog;


    private void initData() {
        progressHud=new SVProgressHUD(this);
    }

    /**
     * Must run after initView, since targetText is assigned there; otherwise this line throws a
     * NullPointerException.
     */
    private void initEvent() {
        targetText.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Hides the keyboard first so it does not cover the bottom-gravity dialog that
                // opens next.
                hideKeyboard();
                showTypeDialog();
            }
        });

    }

    /**
     * Configures the process-wide ImagePicker singleton; the select limit comes from selectLimit,
     * so it matches the limit given to the grid adapter.
     */
    private void initImagePicker() {
        ImagePicker p = ImagePicker.getInstance();
        p.setImageLoader(new GlideImageLoader());   //设置图片加载器
        p.setShowCamera(true);                      //显示拍照按钮
        p.setCrop(false);                           //该参数设为false，就不会进行裁剪啦！！！
        p.setSaveRectangle(true);                   //是否按矩形区域保存
        p.setSelectLimit(selectLimit);              //选中数量限制
        p.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        p.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        p.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        p.setOutPutX(1000);                         //保存文件的宽度。单位像素
        p.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private EditText contentEdit;
    private EditText  contactEdit;

    /**
     * Looks up the title bar, target text and the two input fields; the other init methods and the
     * submit check depend on these references.
     */
    private void initView() {
        initTitle();

        targetText = (TextView) findViewById(R.id.sendyijian_duixiang_tv);
        contentEdit = (EditText) findViewById(R.id.content);
        contactEdit = (EditText) findViewById(R.id.sendyijian_lianxi_et);

        // Clears focus from both inputs so neither grabs focus as soon as the screen opens.
        contentEdit.clearFocus();
        contactEdit.clearFocus();
    }

    /**
     * The same imageItems instance is handed to the adapter and later changed in place by
     * onActivityResult, so the list and the grid stay in step.
     */
    private void initWidget() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        imageItems = new ArrayList<>();
        imageAdapter = new ZY_ImagePickerAdapter(this, imageItems, selectLimit);
        imageAdapter.setOnItemClickListener(this);
        // Three columns per row; with selectLimit 1 the grid shows at most a single image next to
        // whatever the adapter draws for adding.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(imageAdapter);
    }


    /**
     * Wires the toolbar: the left view closes the screen, and the right view becomes a visible
     * "submit" button that starts the validate-and-confirm flow.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView back = (ImageView) findViewById(R.id.title_label_leftview);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title_label_centerview);
        title.setText(R.string.fbyjfk);

        TextView submit = (TextView) findViewById(R.id.title_label_rightview);
        submit.setText(R.string.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        submit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results arrive with RESULT_OK, while the preview screen reports with 1005, so the
        // two branches are chosen by result code before the request code is checked.
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                List<String> tmpPaths=Matisse.obtainPathResult(data);
                if(tmpPaths!=null&&!tmpPaths.isEmpty()){
                    for( String path: tmpPaths){
                        ImageItem imageItem = new ImageItem();
                        imageItem.path = path;
                        // Only paths that exist on disk are kept; a missing file is silently
                        // dropped instead of being added as a broken tile.
                        if(new File(imageItem.path).exists()){
                            imageItems.add(imageItem);
                        }
                    }
                    // Calls setImages only when at least one path came back, so cancelling with an
                    // empty result leaves the grid untouched.
                    imageAdapter.setImages(imageItems);
                }
            }
        } else if(resultCode==1005){
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> tmpItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (tmpItems != null) {
                    // Clears and refills the list instead of replacing it, so the adapter's shared
                    // reference stays valid; deletions made on the preview screen come back here.
                    imageItems.clear();
                    imageItems.addAll(tmpItems);
                    imageAdapter.setImages(imageItems);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_yijian_sendyijian);

        // 统计发表意见反馈数
        MobclickAgent.onEvent(thisActivity, "NEW_FEEDBACK");

        // Creates the HUD before the views are initialised; initData assigns it again right after.
        progressHud=new SVProgressHUD(this);
        initView();
        initData();
        initEvent();
        initImagePicker();
        initWidget();
    }

    /**
     * Click handler for the image grid, driven by the adapter through the
     * OnRecyclerViewItemClickListener interface.
     */
    @Override
    public void onItemClick(View view, int adapterPosition) {
        if (adapterPosition != IMAGE_ITEM_ADD) {
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            // Sends the current images plus the tapped position, so the preview screen can show
            // and delete them and return the edited list under the same key.
            intent.putExtra("extra_image_items", (ArrayList<ImageItem>) imageAdapter.getImages());
            intent.putExtra("selected_image_position", adapterPosition);
            intent.putExtra("extra_from_items", true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        } else {
            // Asks only for the remaining slots; for example, with selectLimit 1 and no images
            // this is 1 - 0 = 1, and with one image it is 1 - 1 = 0.
            AlbumUtils.openAlbum(this, REQUEST_CODE_SELECT, true, false, false,
                    selectLimit - imageItems.size());
        }
    }

    /**
     * Only the content field is checked; an empty target or contact does not block submission.
     */
    private void submit(){
        if(TextUtils.isEmpty(String.valueOf(contentEdit.getText()))){
            progressHud.showErrorWithStatus("请输入意见反馈内容");
            return;
        }
        showConfirmDialog();
    }

    /**
     * Lists the feedback target options; tapping an item writes its text into targetText, while
     * the header's confirm button only closes the dialog.
     */
    private void showTypeDialog(){
        if(typeDialog==null){
            typeDialog = DialogPlus.newDialog(this)
                    .setAdapter(new ArrayAdapter<String>(this, R.layout.confirm_content, new String[]{"示例学校","学校管理员","示例产品组"}))
                    .setCancelable(false)
                    .setHeader(R.layout.dialogplus_header_rightbutton)
                    .setGravity(Gravity.BOTTOM)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            // Shows the chosen item and its index as a short toast before the
                            // dialog closes.
                            Toast.makeText(Wode_Yijian_SendYijian_Activity.this, item + "- position:" + position, Toast.LENGTH_SHORT).show();
                            typeDialog.dismiss();
                            targetText.setText(""+item);
                            // Switches the target text to opaque dark grey after a choice is made.
                            targetText.setTextColor(0xff333333);
                        }
                    })
                    .create();
            // 标题
            TextView texttitle = (TextView) typeDialog.getHeaderView().findViewById(R.id.dialogplus_header_title_tv);
            texttitle.setText(R.string.qingxuanzewentifankuiduixiang);

            // 确定
            typeDialog.getHeaderView().findViewById(R.id.dialogplus_header_sure_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    typeDialog.dismiss();
                }
            });
        }

        typeDialog.show();
    }

    private void showConfirmDialog(){
        // Hides the keyboard over the content field before the centred confirmation dialog
        // appears.
        hideInput();

        if (confirmDialog == null) {
            confirmDialog = DialogPlus.newDialog(this)
                    .setAdapter(new ArrayAdapter<String>(this, R.layout.confirm_content, new String[]{getString(R.string.nqdxyfbm)}))
                    .setCancelable(false)
                    .setHeader(R.layout.confirm_header)
                    .setFooter(R.layout.footer)
                    .setGravity(Gravity.CENTER)
                    .create();

            confirmDialog.getFooterView().findViewById(R.id.footer_close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog before the network request starts, so a second tap cannot
                    // start insertFeedback twice from this dialog.
                    confirmDialog.dismiss();

                    insertFeedback();
                }
            });
        }
        confirmDialog.show();
    }

    /**
     * 分享提交
     * **/
    private void commitShare(String objectId){
        // Called with the id returned by insertFeedback; the type is always "feedBack".
        String url = String.format("https://www.feedback-app.example/commonM/CommonCommitShare_commitShare.do?id=%s&type=%s", objectId, "feedBack");
        PostRequest request = OkGo.<String>post(url)//
            .tag(this)//
            .cacheKey("CommitShare")
            .cacheMode(CacheMode.DEFAULT);
        // Asynchronous request; the callback only dismisses the callback's dialog, and the reply
        // body is not used.
        request.execute(new AbstractDialogCallback<String>(Wode_Yijian_SendYijian_Activity.this, String.class) {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });

        // Runs immediately after the request is queued, without waiting for its reply, so the
        // success toast and finish happen even if the request later fails.
        Toast.makeText(this, getString(R.string.tjcg), Toast.LENGTH_SHORT).show();

        thisActivity.finish();
    }
    /**
     * 提交反馈
     * **/
    private void insertFeedback() {
       // Stays null if URL encoding throws; the content is encoded because it is placed directly
       // into the query string.
       String str_neirong = null;
        try {
            str_neirong = Urls.encoder(String.valueOf(contentEdit.getText()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The flag decides in onSuccess whether an upload step comes before commitShare; it is
        // captured as a final variable for the callback.
        boolean hasPicture = imageItems.size()>0;
        final String hasFileFlag = hasPicture?"y":"n";

        // The organisation id and user id come from mLogin_object, which the base class provides.
        String url = String.format("https://www.feedback-app.example/webM/CommonFeedback_insertFeedback.do?namespace=%s&createOperator=%s&content=%s&hasFile=%s",
                UserInfoByTokenService.getCurrentOrgId(mLogin_object),
                mLogin_object.getUserId(),
                str_neirong, hasFileFlag);
        GetRequest request = OkGo.<String>get(url)//
            .tag(this)//
            .cacheKey("InsertFeedback")
            .cacheMode(CacheMode.DEFAULT);
        request.execute(new AbstractDialogCallback<String>(Wode_Yijian_SendYijian_Activity.this, String.class) {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                // An empty reply stops the flow here: no upload, no share, and the screen stays
                // open.
                if(!TextUtils.isEmpty(result)){
                    if(TextUtils.equals(hasFileFlag, "n")){
                        commitShare(result);
                    } else{
                        uploadImage(result);
                    }
                }
            }
        });
    }

    /**隐藏键盘*/
    private void hideInput() {
        BaseUtils.hideSoftInput(Wode_Yijian_SendYijian_Activity.this, contentEdit);
    }

    /**
     * 图片提交
     * **/
    private void uploadImage(final String objectId){
        // Only the first image is uploaded; with selectLimit 1 there is never more than one.
        String backupPath = imageItems.get(0).path;
        ImageUtils.saveBefore(backupPath);
        // Builds a sibling path by inserting "_tmp" before the last dot; for example, /a/pic.jpg
        // becomes /a/pic_tmp.jpg. The path must contain a dot, or substring(0, -1) throws.
        final String tmpPath = backupPath.substring(0, backupPath.lastIndexOf(".")) + "_tmp"
                + backupPath.substring(backupPath.lastIndexOf("."), backupPath.length());

        // Multipart POST with NO_CACHE that carries the object id from insertFeedback, so the
        // server can link the picture to that feedback entry.
        PostRequest request = OkGo.<String>post("https://www.feedback-app.example/uploadService?")//
                .tag(this)//
                .cacheKey("UploadService")
                .cacheMode(CacheMode.NO_CACHE)
                .params("imgOrderNum", "1", new boolean[0])
                .params("fileType", "img", new boolean[0])
                .params("busiType", "feedBack", new boolean[0])
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object), new boolean[0])
                .params("userId", mLogin_object.getUserId(), new boolean[0])
                .params("objectId", objectId, new boolean[0])
                .params("pic",new File(backupPath));//
        request.execute(new AbstractDialogCallback<String>(Wode_Yijian_SendYijian_Activity.this, String.class) {
            @Override
            public void upProgress(long currentSize, long totalSize,
                                   float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                // Logs upload progress only; the super call keeps the base callback's own progress
                // handling.
                ALog.i("totalSize--" + totalSize
                        + "   progress--" + progress
                        + "   networkSpeed--" + networkSpeed);
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                // commitShare is called only after the upload succeeds; it then shows the success
                // toast and closes the screen.
                commitShare(objectId);


                // 删除临时图片
                File tmpFile = new File(tmpPath);
                // The "_tmp" file is deleted only if it exists and only on success; after a failed
                // upload it stays on disk.
                if(tmpFile.exists()){
                    tmpFile.delete();
                }
            }
        });
    }
}
