/*
 * Full-screen image viewer. The static launcher packs image URLs, thumbnail URLs, a start index
 * and an ImageSize into an Intent, and readIntentExtras reads them back in onCreate, along with
 * optional "description" and "time" strings. The URL list goes to the inner ImagePagerAdapter,
 * where each page downloads its image to a file with Glide and shows it in a zoomable
 * SubsamplingScaleImageView. A tap closes the viewer. A long press records the page index and asks
 * for confirmation, then requests storage permission; onHasPermissions then saves the image at the
 * recorded index to the gallery. The title shows "current/total" and follows page changes.
 */
package cn.com.obretec.xiaobilin.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnSecondViewClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.utils.FileUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends BaseActivity {

	/**
	 * Extra keys shared by startImagePagerActivity and readIntentExtras; renaming one side only
	 * leaves the matching field at its default.
	 */
	public static final String INTENT_POSITION = "position";
	public static final String INTENT_IMGURLS = "imgurls";
	public static final String INTENT_SMLIMGURLS = "smlimgurls";
	public static final String INTENT_IMAGESIZE = "imagesize";

	private ArrayList<String> smallImageUrls;
	private ArrayList<String> imageUrls ;
	private String description,time;
	private TextView titleView,descriptionView,timeView;
	/**
	 * selectedIndex is the page last long-pressed, and saveCurrentImage downloads exactly that
	 * URL, so it must be set before the permission flow starts.
	 */
	private int initialPosition,selectedIndex;
	public ImageSize imageSize;

	/**
	 * 跳转到图片浏览界面
	 */
	public static void startImagePagerActivity(Context context,
			List<String> imgUrls, List<String> smallimgUrls, int position,
			ImageSize size) {
		// Both lists are copied into ArrayLists because putStringArrayListExtra takes that type; a
		// null list makes the ArrayList copy constructor throw NullPointerException.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<String>(imgUrls));
		intent.putStringArrayListExtra(INTENT_SMLIMGURLS, new ArrayList<String>(smallimgUrls));
		intent.putExtra(INTENT_POSITION, position);
		intent.putExtra(INTENT_IMAGESIZE, size);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏，必须在所有控件setcontentview之前
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏手机顶部状态栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagepager);

		//初始化标题布局的操作
		ImageView back = (ImageView) findViewById(R.id.title_label_leftview);
		titleView = (TextView) findViewById(R.id.title_label_centerview);
		TextView saveView = (TextView) findViewById(R.id.title_label_rightview);
		descriptionView = (TextView) findViewById(R.id.activity_imagepager_des_tv);
		timeView = (TextView) findViewById(R.id.activity_imagepager_time_tv);
		back.setOnClickListener(new AbstractOnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
				thisActivity.finish();
			}
		});

		ViewPager pager = (ViewPager) findViewById(R.id.pager);

		readIntentExtras() ;
		// Requires the imgurls extra: if it is missing, imageUrls is null and size() throws here.
		// With three images this reads "1/3".
		titleView.setText("1/"+imageUrls.size());
		// The description and time rows are hidden when their extra is absent or empty, and shown
		// with the text otherwise.
		if (TextUtils.isEmpty(description)){
			descriptionView.setVisibility(View.GONE);
		} else {
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(description);
		}

		if (TextUtils.isEmpty(time)){
			timeView.setVisibility(View.GONE);
		} else {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(time);
		}

		ImagePagerAdapter adapter = new ImagePagerAdapter(this) ;
		// A tap on any page closes the viewer; the positions it receives are unused.
		adapter.setClickListener(new OnSecondViewClickListener() {
			@Override
			public void onItemClick(View view, int position,int positionSecond) {
				finish();
			}
		    });
		adapter.setLongClickListener(new OnSomeViewClickListener() {
			@Override
			public void onItemClick(final View view, int position) {//longclick
				// The index is stored first because the later save runs from onHasPermissions,
				// which gets no position.
				selectedIndex = position;
				//选项对话框
				if (ImagePagerActivity.this.isFinishing()){
					return;
            	}
				new AlertDialog.Builder(ImagePagerActivity.this)
						.setTitle("系统消息")
						.setMessage("   是否保存到本地相册？")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The save itself happens in onHasPermissions below, which this
								// activity overrides to call saveCurrentImage.
								verifyStoragePermissions() ;
							}
						})
						.setNegativeButton(R.string.qx, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setCancelable(false).show();
			}
        });
		adapter.setImageUrls(imageUrls);
		adapter.setSmallImageUrls(smallImageUrls);
		adapter.setImageSize(imageSize);
		pager.setAdapter(adapter) ;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				// Pages are 0-based while the title is 1-based: selecting index 2 of 5 shows
				// "3/5".
				titleView.setText((i+1)+"/"+imageUrls.size());
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		pager.setCurrentItem(initialPosition);
	}
	/**
	 * Runs the save for the long-pressed page once the permission request succeeds.
	 */
	@Override
	public void onHasPermissions(int permissionCode){
		super.onHasPermissions(permissionCode);
		saveCurrentImage() ;
	}

	/**
	 * Glide downloads the full image to a cached file instead of a Bitmap, and FileUtil copies
	 * that file into the gallery. A success or failure toast follows, depending on the returned
	 * boolean. The request uses the application context, so it is not tied to this activity's
	 * lifecycle.
	 */
	private void saveCurrentImage(){
		//保存当前的照片
		Glide.with(MyApplication.getAppContext())
				.load(imageUrls.get(selectedIndex))
				.downloadOnly(new SimpleTarget<File>(
				) {
					@Override
					public void onResourceReady(File file, GlideAnimation<? super File> animation) {
						if (FileUtil.saveImageToGallery(thisActivity,file)) {
							Toast.makeText(ImagePagerActivity.this, R.string.bczg, Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(ImagePagerActivity.this, R.string.bcsb, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	private void readIntentExtras() {
		// A missing position defaults to 0; every other missing extra leaves its field null.
		initialPosition = getIntent().getIntExtra(INTENT_POSITION, 0);
		imageUrls = getIntent().getStringArrayListExtra(INTENT_IMGURLS) ;
		smallImageUrls = getIntent().getStringArrayListExtra(INTENT_SMLIMGURLS) ;
		imageSize = (ImageSize) getIntent().getSerializableExtra(INTENT_IMAGESIZE);
		description = (String) getIntent().getStringExtra("description");
		time = (String) getIntent().getStringExtra("time");
	}
	/**
	 * 图片适配器
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Starts as an empty list so getCount returns 0 before setImageUrls is called.
		 * setImageUrls ignores null, so this field never becomes null through it.
		 */
		private List<String> imageUrls = new ArrayList<String>();
		private List<String> smallimageUrls = new ArrayList<String>();
		private LayoutInflater inflater;
		private OnSecondViewClickListener clickListener;
		private OnSomeViewClickListener longClickListener;
		
		ImagePagerAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageUrls == null ? 0 : imageUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// attachToRoot is false because the layout is added to the container explicitly below.
			View imageLayout = inflater.inflate(R.layout.imagepager_item, view, false);
			if (imageLayout != null) {
				final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) imageLayout.findViewById(R.id.myScaleImageView);
				// Allows zoom from 0.1x to 5x, with the minimum fitting the whole image inside the
				// view.
				imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
				imageView.setMinScale(0.1f);
				imageView.setMaxScale(5.0f);

				final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.myScaleImageView_pb);

				// Each page starts its own download. When the file is ready it is decoded in full
				// to a bitmap, the view is reset to scale 1, and the spinner is hidden.
				Glide.with(MyApplication.getAppContext())
						.load(imageUrls.get(position))
						.downloadOnly(new SimpleTarget<File>(
								) {
							@Override
							public void onResourceReady(File file, GlideAnimation<? super File> animation) {
								if (imageView != null) {
									imageView.setScaleAndCenter(1.0f, new PointF(0, 0));
									imageView.setImage(ImageSource.bitmap(BitmapFactory.decodeFile(file.getAbsolutePath())));
									progressBar.setVisibility(View.GONE);
								}
							}
						});

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (clickListener != null){
							// Always passes 0, 0; the activity's listener ignores both values.
							clickListener.onItemClick(view,0,0);
						}
					}
				});

				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						if (longClickListener != null) {
							longClickListener.onItemClick(view,position) ;
						}
						// Returning true consumes the long press, so the tap listener does not
						// also fire and close the viewer.
						return true;
					}
				});
				view.addView(imageLayout, 0);
			}
			// The inflated layout doubles as the page key: isViewFromObject matches it with
			// equals, and destroyItem removes it.
			return imageLayout;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no state across restore, so pages are rebuilt
			// from the URL list.
			return null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		public void setLongClickListener(OnSomeViewClickListener longClickListener) {
			this.longClickListener = longClickListener;
		}

		public void setClickListener(OnSecondViewClickListener clickListener) {
			this.clickListener = clickListener;
		}

		public void setImageUrls(List<String> imageUrls) {
			if (imageUrls != null) {
				this.imageUrls = imageUrls;
			}
		}
		public void setSmallImageUrls(List<String> smallimageUrls) {
		}

		public void setImageSize(ImageSize imageSize) {
		}
	}

	/**
	 * Plain width/height pair that implements Serializable so it can travel as an Intent extra.
	 */
	public static class ImageSize implements Serializable{
		private int width;
		private int height;

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getHeight() {
			return height;
		}

		public int getWidth() {
			return width;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setWidth(int width) {
			this.width = width;
		}
	}
}
