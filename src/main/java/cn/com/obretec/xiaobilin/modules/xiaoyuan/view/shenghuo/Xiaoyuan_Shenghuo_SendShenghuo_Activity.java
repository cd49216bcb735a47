/*
 * Lets the user compose a campus-life post with a title, content and up to nine photos. Submission
 * runs in three stages chained through callbacks. InsertLife creates the post and returns its id,
 * uploadImage sends each photo in order against that id, and commit finalises the post. imagePaths
 * is the one record of chosen photos; showImages rebuilds the grid from it after every change.
 * Photos arrive through AlbumUtils and onActivityResult, gated by the permission flag that
 * onHasPermissions sets. On success a sticky Event_Xiaoyuan_PostShenghuo is posted and the screen
 * closes.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.shenghuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.SelectPhotosAdapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_Xiaoyuan_PostShenghuo;
import cn.com.obretec.xiaobilin.listeners.BaseRecyclerViewClickListener;
import cn.com.obretec.xiaobilin.utils.AlbumUtils;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理员发布校园生活：标题、内容和最多 9 张照片。先建帖子，再逐张上传照片，最后提交；
 * 完成后发 Event_Xiaoyuan_PostShenghuo（粘性，生活列表据此刷新）并关闭。
 */
public class Xiaoyuan_Shenghuo_SendShenghuo_Activity extends BaseActivity {

    /**
     * Matched in onActivityResult to recognise the album's result.
     */
    private static final int REQUEST_CODE_SELECT = 100;
    /**
     * The cap is enforced twice: by passing the remaining count to the album, and again when
     * adding the returned paths.
     */
    private static final int MAX_IMAGES = 9;
    /** SelectPhotosAdapter 里“添加”格的标记 */
    private static final String ADD = "add";

    private EditText titleEdit;
    private EditText contentEdit;
    private SelectPhotosAdapter photosAdapter;
    /**
     * Chosen photo paths in display order. Grid positions before the add cell map one-to-one onto
     * indices here, and the click handler relies on that.
     */
    private final List<String> imagePaths = new ArrayList<>();
    /**
     * Becomes true only when onHasPermissions reports request code 3; until then picking shows a
     * toast.
     */
    private boolean hasAlbumPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_shenghuo_sendshenghuo);
        initTitle();
        titleEdit = (EditText) findViewById(R.id.sendshenghuo_title_et);
        contentEdit = (EditText) findViewById(R.id.sendshenghuo_content_et);
        RecyclerView photos = (RecyclerView) findViewById(R.id.sendshenghuo_photos_rv);
        photos.setLayoutManager(new GridLayoutManager(this, 3));
        photosAdapter = new SelectPhotosAdapter(this, new ArrayList<ImageItem>());
        photosAdapter.setItemListener(new BaseRecyclerViewClickListener() {
            @Override
            public void onItemSubViewClick(View view, int position) {
                // The add cell is recognised by its path being ADD. Any other position is a real
                // photo whose index in imagePaths equals its grid position, because showImages
                // lists the photos first.
                if (ADD.equals(photosAdapter.getListData().get(position).path)) {
                    pickImages();
                } else {
                    // Example: with nine photos there is no add cell; removing one leaves eight,
                    // and the rebuild brings the add cell back.
                    imagePaths.remove(position);
                    showImages();
                }
            }
        });
        photos.setAdapter(photosAdapter);
        // With imagePaths empty, the first build shows only the add cell.
        showImages();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.fbsh);
        // The right title button becomes the publish action that starts send().
        TextView send = (TextView) findViewById(R.id.title_label_rightview);
        send.setText(R.string.fb);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * 已选照片之后跟一格“添加”（未满 9 张时）；点已选的照片把它去掉。
     */
    private void showImages() {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : imagePaths) {
            ImageItem item = new ImageItem();
            item.path = path;
            items.add(item);
        }
        // Example: three photos give four cells; nine photos give nine cells and no add cell.
        if (imagePaths.size() < MAX_IMAGES) {
            ImageItem add = new ImageItem();
            add.path = ADD;
            items.add(add);
        }
        photosAdapter.setData(items);
    }

    private void pickImages() {
        // The flag is read straight after the permission check, so the album opens only if
        // onHasPermissions has already set it; otherwise a toast is shown.
        verifyCameraPermissions();
        if (hasAlbumPermission) {
            // The last argument limits the selection to the free slots; with six photos chosen, at
            // most three more can be picked.
            AlbumUtils.openAlbum(this, REQUEST_CODE_SELECT, true, false, false, MAX_IMAGES - imagePaths.size());
        } else {
            Toast.makeText(mContext, R.string.qxsqsxtqx, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHasPermissions(int requestCode) {
        super.onHasPermissions(requestCode);
        if (requestCode == 3) {
            hasAlbumPermission = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_CODE_SELECT that carries data is handled; cancelled picks
        // change nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT && data != null) {
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths != null) {
                for (String path : paths) {
                    // A path is added only while under the cap and only if the file exists.
                    // Example: with eight chosen and three returned, only the first existing file
                    // is kept.
                    if (imagePaths.size() < MAX_IMAGES && new File(path).exists()) {
                        imagePaths.add(path);
                    }
                }
                showImages();
            }
        }
    }

    private void send() {
        // Title and content are both required after trimming. Both are then URL-encoded with
        // Urls.encoder; if encoding fails, the method returns without any request.
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.qsrbthnr, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            title = Urls.encoder(title);
            content = Urls.encoder(content);
        } catch (UnsupportedEncodingException e) {
            return;
        }
        OkGo.get(Urls.InsertLife)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("createOperator", mLogin_object.getUserId())
                .params("lifeType", "1")
                .params("title", title)
                .params("content", content)
                .params("hasFile", imagePaths.isEmpty() ? "n" : "y")
                .cacheKey("InsertLife")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String id, Call call, Response response) {
                        // An empty id counts as failure, because the photo uploads and commit need
                        // it to attach to the post.
                        if (TextUtils.isEmpty(id)) {
                            Toast.makeText(thisActivity, R.string.tjsb, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Starts the upload chain at index 0; with no photos, uploadImage goes
                        // straight to commit.
                        uploadImage(id, 0);
                    }
                });
    }

    /**
     * 依次上传第 index 张照片，传完后提交。
     */
    private void uploadImage(final String id, final int index) {
        // Base case: once every index has been sent, or if there were none, the post is committed.
        if (index >= imagePaths.size()) {
            commit(id);
            return;
        }
        OkGo.post(Urls.UploadService)
                .tag(this)
                .params("imgOrderNum", String.valueOf(index + 1))
                .params("fileType", "img")
                .params("busiType", "dailyDiet")
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object))
                .params("userId", mLogin_object.getUserId())
                .params("objectId", id)
                .params("pic", new File(imagePaths.get(index)))
                .execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The chain moves to the next photo only from this success callback, so
                        // uploads run one at a time in order and commit follows the last one.
                        uploadImage(id, index + 1);
                    }
                });
    }

    private void commit(String id) {
        // Uses AbstractJsonCallback, which, unlike the earlier steps, is built without the
        // activity.
        OkGo.post(Urls.CommitShare)
                .tag(this)
                .params("id", id)
                .params("type", "dailyDiet")
                .execute(new AbstractJsonCallback<String>(String.class) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Toast.makeText(thisActivity, R.string.tjcg, Toast.LENGTH_SHORT).show();
                        // Posted as sticky, so a subscriber that registers later still receives it
                        // and refreshes the life list.
                        EventBus.getDefault().postSticky(new Event_Xiaoyuan_PostShenghuo());
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any step of the chain that is still in flight, since every request is tagged
        // with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}
