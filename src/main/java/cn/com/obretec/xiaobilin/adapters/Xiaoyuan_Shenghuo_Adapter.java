/*
 * Renders a list of campus-life posts as cards, all built from the same xiaoyuan_sh_global_card
 * layout. Each post's lifeType string picks a view type, and the view type picks a holder class in
 * onCreateItemViewHolder. onBindItemViewHolder re-reads lifeType to cast the holder back, so the
 * three methods must agree on the mapping. SchoolViewHolder fills a card with title, text, time,
 * the author's photo and an optional first image, and it shows a delete button only to an admin or
 * to the post's creator. Row clicks and delete clicks go to two listeners set from outside, each
 * with the row position.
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
import cn.com.obretec.xiaobilin.models.Object_ShenghuoListByRole;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class Xiaoyuan_Shenghuo_Adapter extends BaseWrapperRecyclerAdapter {

    /**
     * Role and id of the current user, compared in setDataAndRefreshUI to decide whether the
     * delete button is shown.
     */
    private String userRole;
    private String userId;
    private Context context;

    private OnMyRecyclerItemClickListener itemClickListener;
    private OnSomeViewClickListener viewClickListener;

    public Xiaoyuan_Shenghuo_Adapter(ArrayList<Object_ShenghuoListByRole> wrappedAdapter, Context context, String userId, String userRole) {
        super();
        this.context = context;
        this.userId = userId;
        this.userRole = userRole;
        // Items go into the base adapter's mItemList, which every lookup in this class indexes by
        // position.
        appendToList(wrappedAdapter);
    }
    @Override
    public int getContentViewType(int position) {
        Object_ShenghuoListByRole shenghuoListByRole = mItemList.get(position);
        // lifeType "1", "2" and "3" map to types 0, 1 and 2; any other value, including null, maps
        // to 3, and a null item falls back to 0.
        if (shenghuoListByRole != null) {
            String lifeType = shenghuoListByRole.getLifeType();
            if (TextUtils.equals(lifeType, "1")) {
                return 0;
            }
            else if (TextUtils.equals(lifeType, "2")) {
                return 1;
            }
            else if (TextUtils.equals(lifeType, "3")) {
                return 2;
            }
            else {
                return 3;
            }
        }

        return 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object_ShenghuoListByRole shenghuoListByRole = mItemList.get(position);
        String lifeType = shenghuoListByRole.getLifeType();
        // Only lifeTypes 1 to 3 are bound, and each of them carries a SchoolViewHolder because
        // types 0 to 2 create one.
        if (TextUtils.equals(lifeType, "1")) {
            SchoolViewHolder schoolViewHolder = (SchoolViewHolder)holder;
            schoolViewHolder.setDataAndRefreshUI(mItemList.get(position), position);
        }
        else if (TextUtils.equals(lifeType, "2")) {
            SchoolViewHolder schoolViewHolder = (SchoolViewHolder)holder;
            schoolViewHolder.setDataAndRefreshUI(mItemList.get(position), position);
        }
        else if (TextUtils.equals(lifeType, "3")) {
            SchoolViewHolder schoolViewHolder = (SchoolViewHolder)holder;
            schoolViewHolder.setDataAndRefreshUI(mItemList.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Types 0 to 2 share the SchoolViewHolder; only type 3 gets an ItemViewHolder, though it
        // uses the same card layout.
        if (viewType == 0) {
            RecyclerView.ViewHolder vh = new SchoolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_sh_global_card, parent, false));
            return vh;
        }
        else if (viewType == 1) {
            RecyclerView.ViewHolder vh = new SchoolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_sh_global_card, parent, false));
            return vh;
        }
        else if (viewType == 2) {
            RecyclerView.ViewHolder vh = new SchoolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_sh_global_card, parent, false));
            return vh;
        }
        else {
            RecyclerView.ViewHolder vh = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_sh_global_card, parent, false));
            return vh;
        }
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
        viewClickListener = listener;
    }

    public class ItemViewHolder extends ClickableViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);

            ImageView yuedu_redian_image = (ImageView) itemView.findViewById(R.id.yuedu_redian_image);
            TextView yuedu_redian_title = (TextView) itemView.findViewById(R.id.yuedu_redian_title);
            TextView yuedu_redian_description = (TextView) itemView.findViewById(R.id.yuedu_redian_description);

            addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(Object_ShenghuoListByRole shenghuoListByRole, int position) {
            
        }
    }

    /**
     * Holder for view types 0 to 2. It looks up its views once at creation and then rewires data
     * and click handlers on every bind.
     */
    public class SchoolViewHolder extends ClickableViewHolder {
        private ImageView contentImage;
        private ImageView redianImage;
        private TextView titleView;
        private TextView descriptionView;
        private Button deleteButton;
        private TextView timeView;

        public SchoolViewHolder(View itemView) {
            super(itemView);

            contentImage = (ImageView) itemView.findViewById(R.id.content_image);
            redianImage = (ImageView) itemView.findViewById(R.id.yuedu_redian_image);
            titleView = (TextView) itemView.findViewById(R.id.yuedu_redian_title);
            descriptionView = (TextView) itemView.findViewById(R.id.yuedu_redian_description);
            deleteButton = (Button) itemView.findViewById(R.id.tz_class_del);
            timeView = (TextView) itemView.findViewById(R.id.tz_class_time);

            // The item-click callback reads itemClickListener when the click happens, so a
            // listener set after the holder was created still receives clicks.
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

        public void setDataAndRefreshUI(final Object_ShenghuoListByRole shenghuoListByRole, final int position) {
            // TextUtils.equals accepts nulls. For example, with userRole "teacher", userId "42"
            // and a post created by "42", the button is shown; with a creator of "7", it is gone.
            if (TextUtils.equals(userRole, "admin") ||
                    TextUtils.equals(userId, shenghuoListByRole.getCreateOperator())) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            else {
                deleteButton.setVisibility(View.GONE);
            }

            // Only the first attached file is displayed and opened; this holder reads no other
            // entry of the file list.
            if (shenghuoListByRole.getFileList().size() > 0) {
                contentImage.setVisibility(View.VISIBLE);
                // Glide is given the application context, so the load follows the application's
                // lifecycle rather than a screen's; the small image path is used for the
                // thumbnail.
                Glide.with(MyApplication.getAppContext())
                        .load(shenghuoListByRole.getFileList().get(0).getImgMinPath())
                        .centerCrop()
                        .placeholder(R.drawable.im_pub_no_image)
                        .crossFade()
                        .into(contentImage);

                // One-element lists that pair the large and small path of that first file,
                // captured by the click handler below.
                final List<String> maxImageUrls = new ArrayList<String>();
                final List<String> minImageUrls = new ArrayList<String>();
                maxImageUrls.add(shenghuoListByRole.getFileList().get(0).getImgMaxPath());
                minImageUrls.add(shenghuoListByRole.getFileList().get(0).getImgMinPath());
                contentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pager starts at index 0 and receives the tapped view's measured
                        // size.
                        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
                        ImagePagerActivity.startImagePagerActivity(context, maxImageUrls, minImageUrls, 0, imageSize);
                    }
                });
            }
            else {
                // With no files the image view is hidden; a click handler from an earlier bind may
                // remain attached, but a gone view cannot be tapped.
                contentImage.setVisibility(View.GONE);
            }

            titleView.setText(shenghuoListByRole.getTitle());
            descriptionView.setText(shenghuoListByRole.getContent());
            timeView.setText(shenghuoListByRole.getCreateTimeString());

            // The author's small photo always loads into the second image view, with the same
            // placeholder as the content image.
            Glide.with(MyApplication.getAppContext())
                    .load(shenghuoListByRole.getCreateOperatorPersonMinPhoto())
                    .centerCrop()
                    .placeholder(R.drawable.im_pub_no_image)
                    .crossFade()
                    .into(redianImage);

            // The position is captured at bind time and passed to viewClickListener, which is read
            // only when the button is tapped.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewClickListener != null) {
                        viewClickListener.onItemClick(view, position);
                    }
                }
            });
        }
    }
}
