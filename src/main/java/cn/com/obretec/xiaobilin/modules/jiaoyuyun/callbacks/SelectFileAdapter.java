/*
 * Backs a grid of files from one ImageFolder and lets the user tick files into the selection list
 * that FileSelectFactory's manager shares. getView binds each cell by folder type: a camera cell
 * at position 0 of the default folder, a video thumbnail built on a worker thread and posted back
 * through thumbnailHandler, a music icon with the file name, or ImageLoader for images. A click on
 * a thumbnail toggles the file in or out of the shared list after checking total, image, audio,
 * video and size limits. The selected look is reapplied whenever a cell is rebound, so the shared
 * list, not the view, holds selection state.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.R.id;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.FileConstant;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.FileLimitInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.ImageFolder;
import cn.com.obretec.xiaobilin.utils.ToastManager;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.bitmap.BitmapUtil;
import com.zalbera.service.bitmap.BitmapUtilFactory;
import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;
import com.zalbera.service.ui.ViewCalculateUtil;

import java.io.File;
import java.util.List;

public class SelectFileAdapter extends BaseAdapter
{

    /**
     * Folder being shown. Its child file list is cached in files by both the constructor and
     * setFlodeFile, so the two always change together.
     */
    private ImageFolder folder;
    /**
     * Null when the adapter was built with a null folder, which makes getCount return 0, so
     * getView is never asked for a cell.
     */
    List<File> files;
    private Context context;
    /**
     * May be null; the camera cell then does nothing once it passes the limit checks.
     */
    ITakePhotoListener photoListener;

    // Sets video thumbnails that were loaded on a worker thread
    Handler thumbnailHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            ThumbnailResult result = (ThumbnailResult) msg.obj;
            // The no-argument Handler runs on the looper of the thread that builds the adapter.
            // getView re-tags a view with its new path on every bind, so this comparison drops a
            // thumbnail whose ImageView has since been recycled for another file.
            if (result.path.equals(result.imageView.getTag(id.id_item_image)))
            {
                result.imageView.setImageBitmap(result.bitmap);
            }
        }
    };

    /**
     * A null folder leaves files null and the grid empty.
     */
    public SelectFileAdapter(Context context, ImageFolder folder, ITakePhotoListener listener)
    {
        this.photoListener = listener;
        this.folder = folder;
        this.context = context;
        if (folder != null)
        {

            this.files = folder.getChildFileList();
        }
    }

    @Override
    public int getCount()
    {
        if (files != null)
        {
            return files.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;

    }

    public ImageFolder getFlodeFile()
    {
        return folder;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder2 holder;

        // Cells are recycled: a view is inflated and sized only when convertView is null,
        // otherwise the holder kept in its tag is reused.
        if (convertView == null)
        {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);

            holder.thumbnailView = (ImageView) convertView.findViewById(id.id_item_image);
            ViewCalculateUtil.setViewLayoutParam(holder.thumbnailView, 172, 172, 0, 0, 0, 0);
            holder.titleView = (TextView) convertView.findViewById(id.id_item_music);
            ViewCalculateUtil.setViewLayoutParam(holder.titleView, ViewGroup.LayoutParams.MATCH_PARENT, 36, 0, 5, 0, 0);
            ViewCalculateUtil.setTextSize(holder.titleView, 24);
            holder.selectView = (ImageView) convertView.findViewById(id.id_item_select);
            ViewCalculateUtil.setViewLayoutParam(holder.selectView, 50, 50, 5, 0, 0, 5);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Reset the recycled cell to the placeholder and the unselected mark first, so nothing
        // from the file it showed before leaks through; the selected look is reapplied at the end
        // if needed.
        holder.thumbnailView.setImageResource(R.drawable.pictures_no);
        holder.selectView.setImageResource(R.drawable.picture_unselected);
        final File currentFile = files.get(position);
        // Tag with this file's path so a late video thumbnail can tell whether the view still
        // belongs to this file.
        holder.thumbnailView.setTag(id.id_item_image, currentFile.getAbsolutePath());
        holder.titleView.setVisibility(View.INVISIBLE);
        // In the default folder, position 0 is the camera entry, shown with no select mark and a
        // camera icon.
        if (folder.isDefaultDir() && position == 0)
        {
            holder.selectView.setVisibility(View.INVISIBLE);
            holder.thumbnailView.setImageResource(R.drawable.camera);

        } else if (folder.getDir().equals(context.getResources().getString(R.string.all_video)))
        {
            holder.selectView.setVisibility(View.VISIBLE);
            // Video folder, matched by its localized name: use the in-memory cached thumbnail if
            // there is one, else extract one on a worker thread.
            Bitmap bitmap = BitmapUtilFactory.getInstance().getBitmapFromMemCache(currentFile.getAbsolutePath());
            if (bitmap != null)
            {
                holder.thumbnailView.setImageBitmap(bitmap);
            } else
            {
                loadThumbnail(holder.thumbnailView, currentFile.getAbsolutePath());
            }

        } else if (folder.getDir().equals(context.getResources().getString(R.string.all_music)))
        {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(currentFile.getName());
            // Music files share one icon, decoded from resources on every bind.
            holder.thumbnailView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.music));

        } else
        {
            holder.selectView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(folder.getDir(),currentFile.getAbsolutePath(),holder.thumbnailView);
        }
        // Clears any dim left from a recycled selected cell; the block after the listener dims the
        // cell again if this file is selected.
        holder.thumbnailView.setColorFilter(null);
        // The listener is replaced on each bind and captures this position's file and holder, so a
        // recycled view always acts on the file it currently shows.
        final ViewHolder2 clickHolder = holder;
        holder.thumbnailView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ALog.i("camera", "eeee " + currentFile.getName(),false);
                // A click on an already selected file deselects it with no limit checks.
                if (FileSelectFactory.getFileSelectManager().getSelectFile().contains(currentFile))
                {
                    FileSelectFactory.getFileSelectManager().getSelectFile().remove(currentFile);
                    clickHolder.selectView.setImageResource(R.drawable.picture_unselected);
                    clickHolder.thumbnailView.setColorFilter(null);
                } else
                {
                    int imgCount = 0;

                    FileLimitInfo fileLimit = FileSelectFactory.getFileSelectManager().getFileLimit();
                    // at most one audio or video file may be selected besides the images
                    int mediaLimit = fileLimit == null ? 1 : fileLimit.getAudioLimit() + fileLimit.getVideoLimit() > 1 ? 1 : fileLimit.getAudioLimit() + fileLimit.getVideoLimit();
                    // maxCount caps the whole selection. Example: image 3, audio 1, video 1 give
                    // mediaLimit min(2,1)=1 and maxCount 4; audio 0 and video 0 give mediaLimit 0
                    // and maxCount 3; no limit info gives 6.
                    int maxCount = fileLimit != null ? fileLimit.getImgLimit() + mediaLimit : 6;

                    if (FileSelectFactory.getFileSelectManager().getSelectFile().size() >= maxCount)
                    {

                        SingletonFactory.getInstance(ToastManager.class).showToast(context.getResources().getString(R.string.upload_file_sizelimit));
                        return;
                    } else
                    {

                        // Counts selected images by a case-sensitive .jpg or .png suffix.
                        for (File file : FileSelectFactory.getFileSelectManager().getSelectFile())
                        {
                            if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png"))
                            {
                                imgCount++;
                            }

                        }

                        // Because && binds tighter than ||, a new image is refused when a limit
                        // exists and imgCount already reaches it, or when imgCount exceeds 5 in
                        // any case. Example: image limit 3 with 3 images selected refuses a
                        // fourth.
                        if ((currentFile.getName().endsWith(".png") || currentFile.getName().endsWith(".jpg")) && (fileLimit != null && imgCount >= fileLimit.getImgLimit() || imgCount > 5))
                        {

                            SingletonFactory.getInstance(ToastManager.class).showToast(context.getResources().getString(R.string.upload_file_sizelimit));
                            return;
                        } else if (folder.isDefaultDir() && currentFile.getName().equals(FileConstant.CAMERA_NAME))
                        {
                            // The camera entry applies the same image-count test, since a photo
                            // adds an image. It returns whether or not the camera opens, so the
                            // camera entry itself never enters the selection.
                            if ((fileLimit != null && imgCount >= fileLimit.getImgLimit() || imgCount > 5))
                            {
                                SingletonFactory.getInstance(ToastManager.class).showToast(context.getResources().getString(R.string.upload_file_sizelimit));
                            } else if (photoListener != null)
                            {
                                photoListener.takePhoto();
                            }
                            return;
                        }
                    }

                    // An mp3 is refused if any mp3 or mp4 is already selected. The mediaLimit
                    // check runs whatever is already selected.
                    if (currentFile.getName().endsWith(".mp3"))
                    {
                        if (FileSelectFactory.getFileSelectManager().getSelectFile().size() > 0)
                        {
                            for (File file : FileSelectFactory.getFileSelectManager().getSelectFile())
                            {
                                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".mp4"))
                                {
                                    SingletonFactory.getInstance(ToastManager.class).showToast(context.getResources().getString(R.string.upload_file_music_limit));
                                    return;
                                }

                            }
                        }
                        {
                            // With audio and video limits both 0, mediaLimit is 0 and any mp3 is
                            // refused, even on an empty selection.
                            if (mediaLimit < 1)
                            {
                                SingletonFactory.getInstance(ToastManager.class).showToast(context.getResources().getString(R.string.upload_file_sizelimit));
                                return;
                            }
                        }
                    }

                    if (currentFile.getName().endsWith(".mp4"))
                    {
                        // Mirrors the mp3 rule with the video message, so at most one mp3 or mp4
                        // in total can be selected.
                        if (FileSelectFactory.getFileSelectManager().getSelectFile().size() > 0)
                        {
                            for (File file : FileSelectFactory.getFileSelectManager().getSelectFile())
                            {
                                if (file.getName().endsWith(".mp4") || file.getName().endsWith(".mp3"))
                                {
                                    SingletonFactory.getInstance(ToastManager.class).showToast(context.getResources().getString(R.string.upload_file_video_limit));
                                    return;
                                }

                            }
                        }
                        {

                            if (mediaLimit < 1)
                            {
                                SingletonFactory.getInstance(ToastManager.class).showToast(context.getResources().getString(R.string.upload_file_sizelimit));
                                return;
                            }
                        }

                    }

                    // The size check runs last, after every count rule; a true result from the
                    // manager refuses the file.
                    if (FileSelectFactory.getFileSelectManager().CheckFileMaxSize(currentFile))
                    {
                        SingletonFactory.getInstance(ToastManager.class).showToast(context.getResources().getString(R.string.upload_file_size_limit));
                        return;
                    }
                    // This is the only place here where the selection grows; the cell is then
                    // marked and dimmed with a translucent black filter.
                    FileSelectFactory.getFileSelectManager().getSelectFile().add(currentFile);
                    clickHolder.selectView.setImageResource(R.drawable.pictures_selected);
                    clickHolder.thumbnailView.setColorFilter(Color.parseColor("#77000000"));
                }

            }

        });

        // Reapplies the selected look on rebind, so the selection survives scrolling.
        if (FileSelectFactory.getFileSelectManager().getSelectFile().contains(currentFile))
        {
            holder.selectView.setImageResource(R.drawable.pictures_selected);
            holder.thumbnailView.setColorFilter(Color.parseColor("#77000000"));
        }

        return convertView;
    }

    /**
     * The folder must be non-null here, unlike in the constructor. The adapter does not call
     * notifyDataSetChanged itself, so the grid shows the new files only once it is refreshed.
     */
    public void setFlodeFile(ImageFolder folder)
    {
        this.folder = folder;
        this.files = folder.getChildFileList();
    }

    private class ViewHolder2
    {
        private ImageView thumbnailView;

        private ImageView selectView;
        private TextView titleView;
    }

    /**
     * Extracts the video frame off the UI thread and passes the bitmap, target view and path to
     * thumbnailHandler, which applies it only if the view's tag still matches the path.
     */
    private void loadThumbnail(final ImageView imageView, final String path)
    {
        ThreadUtil.execute(new IRunnableExecuteWork()
        {

            @Override
            public void run()
            {
                Bitmap videoThumbnail = BitmapUtil.getVideoThumbnail(path);
                ThumbnailResult result = new ThumbnailResult();
                result.bitmap = videoThumbnail;
                result.imageView = imageView;
                result.path = path;
                Message message = Message.obtain();
                message.obj = result;
                thumbnailHandler.sendMessage(message);
            }
        });

    }

    /**
     * Carries one thumbnail result from the worker thread to thumbnailHandler in Message.obj.
     */
    private class ThumbnailResult
    {
        Bitmap bitmap;
        ImageView imageView;
        String path;
    }
}
