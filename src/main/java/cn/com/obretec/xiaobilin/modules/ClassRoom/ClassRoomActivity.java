/*
 * Builds a class-space screen: a vertical list of status strings under a header, a popup with two
 * actions opened from the header's plus button, a full-screen class filter popup opened from the
 * class name, and a bottom dialog per row. onCreate runs initView, initEvent and initData in that
 * order. initView creates the adapter, header views, popups and filter adapter that the other two
 * use, so it must run first. initData fills the list and the filters field with fixed sample
 * values. The click handlers then change those same lists in place: a row moves from a 未… status
 * to its 已… counterpart, and a filter choice becomes the only selected class and sets the header
 * text.
 */
package cn.com.obretec.xiaobilin.modules.ClassRoom;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.ClassRoomClassFilterAdapter;
import cn.com.obretec.xiaobilin.adapters.ClassRoom_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnFilterViewClickListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_SimpleFilter;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.ScreenUtils;
import cn.com.obretec.xiaobilin.views.CW_PopupWindow;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级空间
 */
public class ClassRoomActivity extends BaseActivity {
    /**
     * Inflated once in initHeader and attached to the adapter as its header, so it takes adapter
     * position 0 and shifts every data row down by one.
     */
    private View headerView;

    private WrapperRecyclerView recyclerView;//接入第三方库WrapperRecyclerView,使得拥有headview,footview,emptyview
    private ClassRoom_Adapter adapter;
    //title item Controller
    private RelativeLayout headerLayout;
    private ImageView plusButton;
    private ImageView cardImage;
    private TextView classText;
    private SubsamplingScaleImageView albumImage1;
    private SubsamplingScaleImageView albumImage2;
    private SubsamplingScaleImageView albumImage3;

    //upload pop up
    private CW_PopupWindow uploadPopup;//发起投票，上传照片popupWindow
    private TextView uploadTv;
    private TextView sendTv;

    //data list
    ArrayList<Object_SimpleFilter> filters=new ArrayList<>();
    /**
     * Full-screen popup holding the class list; dismissed by choosing a class or by tapping its
     * blank area.
     */
    private CW_PopupWindow filterPopup;
    private ClassRoomClassFilterAdapter filterAdapter;
    private RecyclerView filterRecyclerView;
    private View filterBlankView;


    /**
     * The three init calls depend on their order, because initEvent and initData both dereference
     * fields that only initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_room);
        initView();
        initEvent();
        initData();
    }




    /**
     * The adapter must be set on recyclerView before initHeader, which checks the adapter's header
     * count and adds the header to it. initFilterPopup creates filterAdapter, which is needed
     * later by initEvent and initData.
     */
    private void initView() {
        //activity
        //Recyclerview View
        recyclerView= (WrapperRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(thisActivity,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Inflated with a null parent and handed to the WrapperRecyclerView, which uses it when
        // the list has no rows.
        View  emptyView = getLayoutInflater().inflate(R.layout.emptyview, null);
        recyclerView.setEmptyView(emptyView);

        adapter=new ClassRoom_Adapter(new ArrayList<String>());
        recyclerView.setAdapter(adapter);
        // Anonymous footer subclass whose only job is to supply the layout shown while more items
        // load.
        adapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(thisActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        //HeaderView
        initHeader();
        //pop过程
        initPopWindow();
        //pop过程
        initFilterPopup();

    }
    /**
     * All listeners here close over fields set in initView; calling this earlier would throw
     * NullPointerException on classText, filterAdapter or the popup text views.
     */
    private void initEvent() {
        //title event
        classText.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                showFilterPopup();
            }
        });
        // The filter list has no header, so position indexes filters directly. Example: tapping
        // position 2 clears every status, sets filters[2] to 1, and shows 三年级3班 in the header.
        filterAdapter.setOnItemClickLitener(new OnFilterViewClickListener() {
            @Override
            public void onItemClick(View view, int position, int type) {
                filterPopup.dismiss();
                // Resetting every entry to 0 before marking the tapped one keeps exactly one class
                // selected at a time.
                for (Object_SimpleFilter object_simpleFilter : filters) {
                    object_simpleFilter.setStatus(0);
                }
                filters.get(position).setStatus(1);
                filterAdapter.notifyDataSetChanged();
                classText.setText(filters.get(position).getName());
            }
        });
        //pop event
        uploadTv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                Toast.makeText(mContext, "上传照片", Toast.LENGTH_SHORT).show();
                uploadPopup.dismiss();
            }
        });
        sendTv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                Toast.makeText(mContext, "发起投票", Toast.LENGTH_SHORT).show();
                uploadPopup.dismiss();
            }
        });
        plusButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                showUploadPopup(view);
            }
        });
        //adapter event
        adapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {//item 点击事件,模拟已读
                //获取到的position会比真实的position大于1，（因为list列表为0，headview为零1）
                position=position-1;
                // A tap on the header gives position 0, which becomes -1 here and is rejected with
                // a toast. A tap on the first data row gives 1, which becomes list index 0.
                if (position<0){
                    Toast.makeText(mContext,"数据异常",Toast.LENGTH_SHORT).show();
                    return;
                }
                List<String> list = adapter.getList();
                String s = list.get(position);
                // Only the two unfinished states change: 未查看 becomes 已查看 and 未签字 becomes 已签字. Rows
                // already in a 已… state stay as they are, but the detail toast still shows.
                if (TextUtils.equals("未查看",s)){
                    //查看
                    list.set(position,"已查看");
                    // The string is replaced in the adapter's own list first, and then the adapter
                    // is told which index changed.
                    adapter.update(position,true);
                }else if (TextUtils.equals("未签字",s)){
                    //查看
                    list.set(position,"已签字");
                    adapter.update(position,true);
                }
                Toast.makeText(mContext,"打开详情 "+position,Toast.LENGTH_SHORT).show();

            }
        });

        // Uses the same header offset as the row click, and builds a new bottom-anchored,
        // cancelable DialogPlus on every tap.
        adapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                position=position-1;
                if (position<0){
                    Toast.makeText(mContext,"数据异常",Toast.LENGTH_SHORT).show();
                    return;
                }
                List<String> list = adapter.getList();
                final String s = list.get(position);
                DialogPlus dialog = DialogPlus.newDialog(thisActivity)
                        .setContentHolder(new ViewHolder(R.layout.classroom_dialogplus_manager))
                        .setGravity(Gravity.BOTTOM)
                        .setCancelable(true)
                        .create();
                // The two action views are looked up in the inflated content layout that
                // DialogPlus holds.
                View holderView = dialog.getHolderView();

                TextView viewTv = holderView.findViewById(R.id.classroom_dialogplus_manager_view_tv);
                TextView topTv = holderView.findViewById(R.id.classroom_dialogplus_manager_top_tv);
                viewTv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                    @Override
                    public void onClickAvoidForce(View v) {
                        //查看统计
                        Toast.makeText(mContext,R.string.cktongji,Toast.LENGTH_SHORT).show();
                        // Each listener captures the dialog built in this tap, so it closes only
                        // its own instance.
                        dialog.dismiss();
                    }
                });
                topTv.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                    @Override
                    public void onClickAvoidForce(View v) {
                        //班级置顶
                        Toast.makeText(mContext,"班级置顶",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });

                dialog.show();



            }
        });
    }

    /**
     * 发起投票照片过程
     */
    private void initPopWindow() {
        // The popup content is inflated with no parent; the popup created below becomes its
        // container.
        View popwindow = LayoutInflater.from(thisActivity).inflate(R.layout.classroom_popwindow, null);
        uploadTv = (TextView) popwindow.findViewById(R.id.classroom_popwindow_upload_tv);
        sendTv= (TextView) popwindow.findViewById(R.id.classroom_popwindow_send_tv);
        //准备pop
         uploadPopup = new CW_PopupWindow(popwindow,  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set together with outside-touchable so that taps outside the
        // popup reach it and can dismiss it.
        Drawable bg = getResources().getDrawable(R.mipmap.faxian_popwindowbg);
        uploadPopup.setBackgroundDrawable(bg);
        uploadPopup.setFocusable(true);
        uploadPopup.setOutsideTouchable(true);


    }

    /**
     * Loads six sample status rows and then four sample classes; the header text is set to match
     * the one class created with status 1.
     */
    private void initData() {
        adapter.add("未签字");
        adapter.add("已签字");

        adapter.add("未查看");
        adapter.add("已查看");

        adapter.add("未查看");
        adapter.add("未签字");
        adapter.notifyDataSetChanged();
        classText.setText("三年级1班");
       //filter list data
        Object_SimpleFilter object_simpleFilter1=new Object_SimpleFilter("三年级1班",1,"");
        Object_SimpleFilter object_simpleFilter2=new Object_SimpleFilter("三年级2班",0,"");
        Object_SimpleFilter object_simpleFilter3=new Object_SimpleFilter("三年级3班",0,"");
        Object_SimpleFilter object_simpleFilter4=new Object_SimpleFilter("三年级4班",0,"");
        filters.add(object_simpleFilter1);
        filters.add(object_simpleFilter2);
        filters.add(object_simpleFilter3);
        filters.add(object_simpleFilter4);
        filterAdapter.addAll(filters);
        filterAdapter.notifyDataSetChanged();//不刷新可能不显示以前list里面已有的数据

    }

    /**
     * title filter dialog
     */
    private void initFilterPopup() {
        // Created here, not in initData, because initEvent attaches its click listener before any
        // data is added.
        filterAdapter = new ClassRoomClassFilterAdapter(thisActivity, new ArrayList<Object_SimpleFilter>());

        // 准备pop
        View popwindo = getLayoutInflater().inflate(R.layout.cwpoprecycleview, null);
        filterRecyclerView = (RecyclerView) popwindo.findViewById(R.id.myRecyclerView);
        // The blank area of the full-screen layout is the popup's tap-to-close zone.
        filterBlankView=popwindo.findViewById(R.id.blankView);
        filterBlankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterPopup.dismiss();
            }
        });

        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                thisActivity, 1);
        filterRecyclerView.setLayoutManager(gridLayoutManager);
        filterRecyclerView.setAdapter(filterAdapter);
        // MATCH_PARENT in both directions makes the filter popup cover the screen below its
        // anchor.
        filterPopup = new CW_PopupWindow(popwindo, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Anchored to the header row, so the popup opens directly under it.
     */
    private void showFilterPopup() {
        //显示全屏
        filterPopup.showAsDropDown(headerLayout);
    }

    /**
     * The header-count check stops a second header from being added if this method runs again, and
     * leaves the header fields as they were.
     */
    private void initHeader() {
        if (adapter.getHeaderSize() <= 0) {
            headerView = LayoutInflater.from(thisActivity).inflate(R.layout.classroom_header, null);
            headerLayout=headerView.findViewById(R.id.classroom_header_rl);
            ImageView backImage=headerView.findViewById(R.id.classroom_header_back_iv);
            plusButton=headerView.findViewById(R.id.classroom_header_plus_iv);

            CardView card=headerView.findViewById(R.id.classroom_header_cv);
            cardImage=headerView.findViewById(R.id.classroom_header_cv_iv);
            classText=headerView.findViewById(R.id.classroom_header_class_tv);
            TextView showAllTextView=headerView.findViewById(R.id.classroom_header_showall_tv);

            LinearLayout ambumLayout=headerView.findViewById(R.id.classroom_header_ambum_ll);
             albumImage1=headerView.findViewById(R.id.classroom_header_ambum_iv1);
             albumImage2=headerView.findViewById(R.id.classroom_header_ambum_iv2);
             albumImage3=headerView.findViewById(R.id.classroom_header_ambum_iv3);

            // Each album slot starts with the same bundled placeholder, so the header has images
            // before anything else is loaded.
            albumImage1.setImage(ImageSource.resource(R.mipmap.default_image));
            albumImage2.setImage(ImageSource.resource(R.mipmap.default_image));
            albumImage3.setImage(ImageSource.resource(R.mipmap.default_image));


            // Glide is given the application context and center-crops the loaded image into the
            // card's ImageView.
            Glide.with(MyApplication.getAppContext())
                    .load("http://s9.rr.itc.cn/r/wapChange/20165_18_2/a13n1l9006763005352.GIF")
                    .centerCrop()
                    .into(cardImage);

            //添加头
            adapter.addHeaderView(headerView,false);
        }
    }


    /**
     * 显示发起投票，上传照片popupWindow
     */
    private void showUploadPopup(View v) {
        // The x offset is screen width minus the anchor's measured width minus 56dp. The y offset
        // is the anchor's measured height plus 12dp, and on Android 7.0 (N) and later another 20dp
        // is added. Example: on a 1080px-wide screen at density 3 with a 72px-square button, x =
        // 1080 − 72 − 168 = 840 and y = 72 + 36 = 108, or 168 on N and later.
        int dp_56 = DensityUtil.dip2px(thisActivity, 56);
        int dp_12 = DensityUtil.dip2px(thisActivity, 12);
        int height = v.getMeasuredHeight() ;
        int popupY=height + dp_12;
        int width = ScreenUtils.getScreenWidth(thisActivity) - v.getMeasuredWidth()  - dp_56;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//7.0以下设备
            uploadPopup.showAtLocation(v, Gravity.NO_GRAVITY, width, popupY);
        } else {
            int dp_20 = DensityUtil.dip2px(thisActivity, 20);
            uploadPopup.showAtLocation(v, Gravity.NO_GRAVITY, width, popupY + dp_20);
        }
    }
}
