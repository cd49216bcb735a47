/*
 * Shows a list of Object_GoodMine entries in a RecyclerView with two row layouts, picked per item
 * by whether it has a picture URL. The items live in the base adapter's mItemList, which the
 * constructor fills once. getContentViewType chooses the layout, onCreateItemViewHolder inflates
 * the matching holder, and onBindItemViewHolder repeats the picture test to cast that holder and
 * fill it. Both holders load the creator's avatar through Glide with a circular transform, turn
 * the item's object type into a label string, and pass row taps to the listener given to
 * setOnMyRecyclerItemClickListener.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.ImagePagerActivity;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_GoodMine;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class Wode_ZanList_Adapter extends BaseWrapperRecyclerAdapter {
    /**
     * Used to resolve the type label strings, to build the circular avatar transform and to start
     * the image viewer from a picture tap.
     */
    private Context context;
    /**
     * Read when a tap happens, not when a holder is built, so a listener set after rows are on
     * screen still gets their clicks; while it is null, taps are dropped.
     */
    private OnMyRecyclerItemClickListener itemClickListener;
    public Wode_ZanList_Adapter(ArrayList<Object_GoodMine> remindList, Context context, String pageTage) {
        this.context = context;
        // Hands the initial items to the base adapter's mItemList, which the view-type and bind
        // methods index by position.
        appendToList(remindList);
    }

    // 0: item with a picture, 1: text only
    @Override
    public int getContentViewType(int position) {
        Object_GoodMine item = mItemList.get(position);
        if (item != null) {
            String pic = item.getPic();
            // TextUtils.isEmpty counts both null and "" as no picture, so an item whose pic is ""
            // gets the text layout rather than an empty image row.
            if (!TextUtils.isEmpty(pic)) {
                return 0;
            } else {
                return 1;
            }
        }
        // A null item falls back to the picture layout.
        return 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Object_GoodMine item = mItemList.get(i);

        // Must use the same test as getContentViewType, because this holder was created from that
        // view type; if the two tests disagree for an item, the cast throws ClassCastException.
        if (!TextUtils.isEmpty(item.getPic())) {
            ((ImageViewHolder) viewHolder).setDataAndRefreshUI(item, i);
        } else {
            ((TextViewHolder) viewHolder).setDataAndRefreshUI(item, i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view;


        // Only viewType 0 gets the image layout; any other value, including 1, gets the text
        // layout.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wode_good_image_list, parent, false);
            return new ImageViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wode_good_text_list, parent, false);
            return new TextViewHolder(view);
        }

    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener onSomeViewClickListener) {
    }

    /**
     * Row for items with a picture: the picture, a round avatar, the creator name, a type label
     * and the creation time.
     */
    public class ImageViewHolder extends ClickableViewHolder {
        private TextView nameText;
        private TextView typeText;
        private TextView timeText;
        private ImageView headImage;
        private ImageView picImage;

        public ImageViewHolder(View itemView) {
            super(itemView);
            picImage = (ImageView)itemView.findViewById(R.id.iv_good_pic);
            headImage = (ImageView) itemView.findViewById(R.id.iv_good_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_good_name);
            typeText = (TextView) itemView.findViewById(R.id.tv_good_type);
            timeText = (TextView) itemView.findViewById(R.id.tv_good_time);

            // The tap is forwarded only if itemClickListener is non-null at that moment, and the
            // view and position from ClickableViewHolder are passed on unchanged.
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
            addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(Object_GoodMine item, final int position) {

            // Glide is bound to the application context rather than to the row's screen, and it
            // shows im_pub_no_image until the picture loads.
            Glide
                    .with(MyApplication.getAppContext())
                    .load(item.getPic())
                    .centerCrop()
                    .placeholder(R.drawable.im_pub_no_image)
                    .into(picImage);


            // The viewer receives a full-size list and a small list, and each holds only this
            // item's picture URL.
            final List<String> urls = new ArrayList<String>();
            final List<String> urlsSml = new ArrayList<String>();
            urls.add(item.getPic());
            urlsSml.add(item.getPic());


            // Set again on every bind because the click captures this bind's URL lists; without
            // that, a recycled holder would open the picture of the item it showed before.
            picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view's measured width and height are passed to the viewer as its
                    // ImageSize.
                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
                    ImagePagerActivity.startImagePagerActivity(context, urls, urlsSml, 0, imageSize);
                }
            });

            // The avatar uses the same placeholder and is cropped to a circle by
            // GlideCircleTransform.
            Glide
                    .with(MyApplication.getAppContext())
                    .load(item.getCreateOperatorPersonMinPhoto())
                    .centerCrop()
                    .placeholder(R.drawable.im_pub_no_image)
                    .transform(new GlideCircleTransform(context))
                    .into(headImage);
            nameText.setText(item.getCreateOperatorName());

            String string;
            String type = item.getObjectType();
            // Maps the object type to a label, and any type not listed gets R.string.zl. A String
            // switch matches with equals, so it is case-sensitive: "Notice" gets the default
            // label, not the notice one.
            switch (type) {
                case "notice":
                    string = context.getString(R.string.zlzttz);
                    break;
                case "task":
                    string = context.getString(R.string.zlzczy);
                    break;
                case "report":
                    string = context.getString(R.string.zlzccj);
                    break;
                case "knowledge":
                    string = context.getString(R.string.zlzgzsd);
                    break;
                case "news":
                    string = context.getString(R.string.zlztxw);
                    break;
                case "classAdviserSay":
                    string = context.getString(R.string.zlztdt);
                    break;
                case "dailyDiet":
                    string = context.getString(R.string.zlzcsh);
                    break;
                case "expression":
                    string = context.getString(R.string.zlztbx);
                    break;
                default:
                    string = context.getString(R.string.zl);
                    break;
            }
            typeText.setText(string);
            timeText.setText(item.getCreateTimeString());
        }
    }


    /**
     * Row for items without a picture: the same avatar, name, type label and time as
     * ImageViewHolder, with the item's text content instead of an image.
     */
    public class TextViewHolder extends ClickableViewHolder {
        private TextView nameText;
        private TextView typeText;
        private TextView timeText;
        private TextView contentText;
        private ImageView headImage;

        public TextViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView)itemView.findViewById(R.id.tv_good_content);
            headImage = (ImageView) itemView.findViewById(R.id.iv_good_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_good_name);
            typeText = (TextView) itemView.findViewById(R.id.tv_good_type);
            timeText = (TextView) itemView.findViewById(R.id.tv_good_time);

            // Same tap forwarding as ImageViewHolder, reading itemClickListener at the time of the
            // tap.
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
            addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(Object_GoodMine item, final int position) {

            Glide
                    .with(MyApplication.getAppContext())
                    .load(item.getCreateOperatorPersonMinPhoto())
                    .centerCrop()
                    .placeholder(R.drawable.im_pub_no_image)
                    .transform(new GlideCircleTransform(context))
                    .into(headImage);
            nameText.setText(item.getCreateOperatorName());

            String string;
            String type = item.getObjectType();
            // Same mapping as in ImageViewHolder; a new object type must be added to both
            // switches, or it shows R.string.zl in one of the two layouts.
            switch (type) {
                case "notice":
                    string = context.getString(R.string.zlzttz);
                    break;
                case "task":
                    string = context.getString(R.string.zlzczy);
                    break;
                case "report":
                    string = context.getString(R.string.zlzccj);
                    break;
                case "knowledge":
                    string = context.getString(R.string.zlzgzsd);
                    break;
                case "news":
                    string = context.getString(R.string.zlztxw);
                    break;
                case "classAdviserSay":
                    string = context.getString(R.string.zlztdt);
                    break;
                case "dailyDiet":
                    string = context.getString(R.string.zlzcsh);
                    break;
                case "expression":
                    string = context.getString(R.string.zlztbx);
                    break;
                default:
                    string = context.getString(R.string.zl);
                    break;
            }
            typeText.setText(string);
            timeText.setText(item.getCreateTimeString());
            contentText.setText(item.getContent());
        }
    }



}
