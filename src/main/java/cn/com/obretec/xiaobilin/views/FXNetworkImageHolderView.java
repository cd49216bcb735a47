/*
 * Serves one banner page: createView builds a center-cropped ImageView and keeps it, and UpdateUI
 * loads the ad's image URL into that same view with Glide.
 */
package cn.com.obretec.xiaobilin.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

import cn.com.obretec.xiaobilin.modules.xiaoyuan.model.Model_CommonAdInfo;

/**
 * One page of the discover tab's banner: the ad's picture, loaded from its imgUrl.
 */
public class FXNetworkImageHolderView implements Holder<Model_CommonAdInfo> {
    /**
     * Set in createView; UpdateUI relies on createView having run first for this holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Model_CommonAdInfo data) {
        Glide.with(context).load(data.getImgUrl()).centerCrop().into(imageView);
    }
}
