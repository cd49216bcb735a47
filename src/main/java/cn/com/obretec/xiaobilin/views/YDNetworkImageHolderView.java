/*
 * Supplies the carousel's page view and loads each page's banner picture into it with Glide,
 * center-cropped.
 */
package cn.com.obretec.xiaobilin.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_YDAD;

/**
 * One page of the reading tab's carousel: the news item's banner picture.
 */
public class YDNetworkImageHolderView implements Holder<Model_YDAD.NewsListBean> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Model_YDAD.NewsListBean data) {
        // Loads into the view made by the latest createView call, so createView must run on this
        // holder before UpdateUI.
        Glide.with(context).load(data.getBanner()).centerCrop().into(imageView);
    }
}
