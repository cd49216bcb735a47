/*
 * RecyclerView adapter for payment notice cards. Each card shows an optional image that opens a
 * full-screen image pager, a title, a description, a total price and a pay button whose state
 * comes from the item's isPay value. Taps on the card go to an OnMyRecyclerItemClickListener. Taps
 * on the pay button go to an OnSomeViewClickListener, so the two can be handled apart. Both
 * listeners are read when the tap happens, so they may be set after the cards are bound.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.ImagePagerActivity;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_FileList;
import cn.com.obretec.xiaobilin.models.Object_JiaofeiList;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :缴费的适配
 */
public class Faxian_Jiaofei_Adapter extends BaseWrapperRecyclerAdapter {
    private OnMyRecyclerItemClickListener itemClickListener;
    private OnSomeViewClickListener someViewClickListener;
    /**
     * Needed to start the image pager from an image tap.
     */
    private Context context;


    public Faxian_Jiaofei_Adapter(ArrayList<Object_JiaofeiList> object_jiaofeiLists, Context context, String sourcePageId) {
        this.context = context;
        // Of the constructor arguments, only the context and the notice list are kept.
        appendToList(object_jiaofeiLists);
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
        this.someViewClickListener = listener;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PayViewHolder classViewHolder = (PayViewHolder) holder;
        // The cast holds because onCreateItemViewHolder creates only PayViewHolder instances.
        classViewHolder.setDataAndRefreshUI(mItemList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faxian_jiaofei_card, parent, false);
        return new PayViewHolder(view);
    }

    public class PayViewHolder extends ClickableViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView typeView;
        private TextView descriptionView;
        private Button payButton;
        private TextView costView;

        public PayViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.content_image);
            ImageView payIconView = (ImageView) itemView.findViewById(R.id.jf_iv_image);
            typeView = (TextView) itemView.findViewById(R.id.jf_tv_type);
            titleView = (TextView) itemView.findViewById(R.id.jf_tv_title);
            descriptionView = (TextView) itemView.findViewById(R.id.jf_tv_description);
            payButton = (Button) itemView.findViewById(R.id.jf_btn_pay);
            costView = (TextView) itemView.findViewById(R.id.jf_tv_cost);

            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Card taps do nothing while no item listener is registered.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(view, position);
                }
            });

            addOnItemViewClickListener();


        }


        /***
         * 绑定数据；支付按钮单独设置点击监听器
         *
         * @param position
         */
        public void setDataAndRefreshUI(Object_JiaofeiList object, final int position) {

            //判断是否为空，此处可更改为服务器返回为空时显示默认图片
            if (object.getFileList()!=null&&object.getFileList().size()>0) {
                // Only the first file is used: its small URL is shown on the card, and its large
                // and small URLs become one-entry lists for the pager.
                imageView.setVisibility(View.VISIBLE);
                Glide.with(MyApplication.getAppContext()).load(object.getFileList().get(0).getFileMinUrl())
                        .centerCrop().placeholder(R.drawable.im_pub_no_image).crossFade().into(imageView);
                final List<String> images = new ArrayList<String>();
                List<String> thumbs = new ArrayList<String>();
                images.add(object.getFileList().get(0).getFileMaxUrl());
                thumbs.add(object.getFileList().get(0).getFileMinUrl());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped view's measured size is handed to the pager along with start
                        // index 0, the only image.
                        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
                        ImagePagerActivity.startImagePagerActivity(context, images, thumbs, 0, imageSize);
                    }
                });
            } else {
                // With no files the image is hidden entirely, so the card collapses around the
                // text.
                imageView.setVisibility(View.GONE);
            }
            titleView.setText(object.getNoticeTitle());
            typeView.setText(object.getNoticeType());//缴费类型
            // The type text is set but kept hidden, so it never shows on the card.
            typeView.setVisibility(View.GONE);

            descriptionView.setText(object.getNoticeContent());

            // Wraps the price as given; a price "50" shows as "合计 : 50 元".
            costView.setText("合计 : " + object.getPrice() + " 元");//金额

            // "n" gives an enabled green button for paying, "i" a disabled grey "in progress"
            // button, and any other value, null included, a disabled "paid" button.
            if (TextUtils.equals(object.getIsPay(), "n")) {
                payButton.setBackgroundColor(0xff83d96d);
                payButton.setText("缴费支付");
                payButton.setTextColor(0xffffffff);
                payButton.setEnabled(true);
            } else if (TextUtils.equals(object.getIsPay(), "i")) {
                payButton.setBackgroundColor(0xffcccccc);
                payButton.setText("缴费中");
                payButton.setEnabled(false);
            } else {

                payButton.setBackgroundColor(0xffcccccc);
                payButton.setText("已支付");
                payButton.setEnabled(false);
            }

            // The button listener is reset on every bind, so it always reports this bind's
            // position; a disabled button does not deliver the click.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (someViewClickListener != null) {
                        someViewClickListener.onItemClick(v, position);
                    }


                }
            });

        }
    }

    @Override
    public int getContentViewType(int position) {
        // Every content row uses the same view type, 0.
        return 0;
    }

}
