/*
 * Shows a popup list of media folders, each with a name, an item count and a preview, and reports
 * the tapped folder to a registered OnImageDirSelected listener. initViews builds the ListView and
 * its adapter over the base class's mDatas, and initEvents wires the click handling. initViews
 * must therefore run first so that listView is set. The last tapped folder is kept in
 * selectedFolder, which the adapter compares against to show a check mark.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.AbstractOnItemClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.FileType;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.ImageFolder;

import com.zalbera.service.bitmap.BitmapUtil;

import java.io.File;
import java.util.List;

/**
 * 自定义的一个PopupWindow
 *  
 */
public class ListImageDirPopupWindow extends
		BasePopupWindowForListView<ImageFolder> {
	
	/**
	 * Assigned in initViews and dereferenced in initEvents.
	 */
	private ListView listView;
	
	//相当于一个监听器 选中一个文件夹的时候进行回调
	private OnImageDirSelected dirSelectedListener;
	//当前被选中的listview的item的文件夹模型
	private ImageFolder selectedFolder = new ImageFolder();

	@Override
	public void initEvents() {
		listView.setOnItemClickListener(new AbstractOnItemClickAvoidForceListener() {
			
			@Override
			public void onItemClickAvoidForce(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Without a listener the tap is ignored entirely, including the update of
				// selectedFolder.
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
		listView = (ListView) findViewById(R.id.id_list_dir);
		listView.setAdapter(new AbstractCommonAdapter<ImageFolder>(context,
				mDatas, R.layout.list_dir_item) {

			@Override
			public void convert(ViewHolder helper, ImageFolder item) {
				helper.setText(R.id.id_dir_item_name, item.getName());
				try{
					// Videos show a thumbnail of their first child file, music folders show a
					// fixed icon, and other folders show their first image. Any failure here, such
					// as an empty child list, is swallowed, and the name and count are still set.
					if(item.getFileType() == FileType.video.getValue()){
						String path = ((File) item.getChildFileList().get(0)).getAbsolutePath();
						Bitmap bitmap = BitmapUtil.getVideoThumbnail(path);
						ImageView view = (ImageView) helper.getView(R.id.id_dir_item_image);
						view.setImageBitmap(bitmap);
					}else if(item.getFileType() == FileType.music.getValue()){
						((ImageView)helper.getView(R.id.id_dir_item_image)).setImageBitmap(BitmapFactory.decodeResource(ListImageDirPopupWindow.this.context.getResources(), R.drawable.filexplorer_filetype_music));
					}else{
						helper.setImageByUrl(R.id.id_dir_item_image,
								item.getFirstImagePath());
					}
				}catch(Exception e){
					
				}
				helper.setText(R.id.id_dir_item_count, "("+item.getCount()+")");
				
				//如果被选中了，就显示勾勾
				if(selectedFolder!=null&&selectedFolder.equals(item)){
					helper.getView(R.id.id_dir_choice).setVisibility(View.VISIBLE);
				}else{
					helper.getView(R.id.id_dir_choice).setVisibility(View.INVISIBLE);
				}

			}
		});

	}

	@Override
	protected void beforeInitWeNeedSomeParams(Object... params) {
	}

	public  ListImageDirPopupWindow(int width, int height,
			List<ImageFolder> datas, View convertView) {
		super(convertView, width, height, true, datas);
	}


	public interface OnImageDirSelected {
		void selected(ImageFolder folder);
	}

	public void setOnImageDirSelected(OnImageDirSelected listener) {
		this.dirSelectedListener = listener;
	}

}
