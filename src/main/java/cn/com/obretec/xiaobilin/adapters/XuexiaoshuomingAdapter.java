/*
 * Same rows as BanjishuomingAdapter, but filled from the xuexiaoshuoming_items string array.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;

import cn.com.obretec.xiaobilin.R;

/**
 * 申请加入时“什么是学校码”弹窗的说明条目（固定文字）。
 */
public class XuexiaoshuomingAdapter extends BanjishuomingAdapter {

    public XuexiaoshuomingAdapter(Context context) {
        super(context, R.array.xuexiaoshuoming_items);
    }
}
