/*
 * Shows a list of ImageFolder entries in a popup list view and reports which folder the user taps.
 * initViews binds each row to its folder's name, item count, a type-specific thumbnail and a check
 * mark. initEvents turns a row click into an update of the remembered selection and a call to the
 * registered OnImageDirSelected listener. The check mark in each row is drawn by comparing the
 * row's folder with that remembered selection.
 */
package cn.com.obretec.xiaobilin.modules.happywork;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.FileType;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.ImageFolder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.AbstractOnItemClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.AbstractCommonAdapter;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.BasePopupWindowForListView;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.ViewHolder;

import com.zalbera.service.bitmap.BitmapUtil;

import java.io.File;
import java.util.List;

public class ListImageDirPopupWindow extends BasePopupWindowForListView<ImageFolder>
{
	private ListView dirListView;
	private OnImageDirSelected dirSelectedListener;
	/**
	 * Folder whose row shows the check mark. It starts as a new, empty ImageFolder and is replaced
	 * only by a click made while a listener is registered.
	 */
	private ImageFolder selectedFolder = new ImageFolder();

	public ListImageDirPopupWindow(int width, int height,List<ImageFolder> mDatas, View convertView) {
		super(convertView, width, height, true,mDatas);
	}

	@Override
	public void initEvents()
	{
		dirListView.setOnItemClickListener(new AbstractOnItemClickAvoidForceListener()
		{
			@Override
			public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id) {

				// The selection is recorded only when a listener is set, so without one a click
				// changes neither the remembered folder nor the check marks.
				if (dirSelectedListener != null) {
					selectedFolder = mDatas.get(position);
					dirSelectedListener.selected(mDatas.get(position));
				}
			}
		});

	}

	@Override
	public void init() {

	}

	@Override
	public void initViews() {
		dirListView = (ListView) findViewById(R.id.id_list_dir);
		// Each row is inflated from list_dir_item and filled by convert with the folder at that
		// position in mDatas.
		dirListView.setAdapter(new AbstractCommonAdapter<ImageFolder>(context, mDatas, R.layout.list_dir_item) {
			@Override
			public void convert(ViewHolder helper, ImageFolder item) {
				helper.setText(R.id.id_dir_item_name, item.getName());
				try {
					// Video folders get a thumbnail made from their first child file, music
					// folders get a fixed music icon, and all other folders load their first image
					// path. Any exception here, such as from an empty child list, is swallowed, so
					// the count and check mark below are still set.
					if (item.getFileType() == FileType.video.getValue()) {
						Bitmap bmp = BitmapUtil.getVideoThumbnail(((File) item.getChildFileList().get(0)).getAbsolutePath());
						ImageView video = (ImageView) helper.getView(R.id.id_dir_item_image);
						video.setImageBitmap(bmp);
					} else if (item.getFileType() == FileType.music.getValue()) {
						ImageView video = (ImageView) helper.getView(R.id.id_dir_item_image);
						video.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.filexplorer_filetype_music));
					}else{
						helper.setImageByUrl(R.id.id_dir_item_image, item.getFirstImagePath());
					}
				}catch(Exception e){
					// 放弃这个文件
				}
				helper.setText(R.id.id_dir_item_count, "(" + item.getCount() + ")");


				// Equality with the remembered folder decides the check mark. INVISIBLE rather
				// than GONE keeps the mark's space reserved in every row.
				if (selectedFolder != null && selectedFolder.equals(item)) {
					helper.getView(R.id.id_dir_choice).setVisibility(View.VISIBLE);
				} else {
					helper.getView(R.id.id_dir_choice).setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	@Override
	protected void beforeInitWeNeedSomeParams(Object... params) {

	}


	// 回调接口
	public interface OnImageDirSelected {
		void selected(ImageFolder folder);
	}

	/**
	 * Holds a single listener, and a later call replaces it. Passing null disables both the
	 * callback and selection tracking.
	 */
	public void setOnImageDirSelected(OnImageDirSelected listener) {
		this.dirSelectedListener = listener;
	}

}
