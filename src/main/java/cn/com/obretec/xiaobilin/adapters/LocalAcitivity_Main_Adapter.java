/*
 * Shows local activities as cards with an advert image, a status badge, title, start time, place,
 * tag and the distance in km to each activity. The distance appears only when the user's
 * coordinates are known. The latitude and longitude set through setLan and setLng are shared by
 * all holders and read at bind time. The advert image is fetched on a worker thread and applied
 * only while the holder still shows the same item. Taps are forwarded with their position to the
 * item listener, if one is set.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Objcet_LocalActivity;
import cn.com.obretec.xiaobilin.utils.BaseUtils;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class LocalAcitivity_Main_Adapter extends BaseWrapperRecyclerAdapter {

    /**
     * The user's coordinates. Both start at 0, and a value of exactly 0 in either one hides the
     * distance. The setters do not notify the adapter, so rows already on screen keep their old
     * distance until they are bound again.
     */
    private double latitude, longitude;

    private OnMyRecyclerItemClickListener itemClickListener;

    public LocalAcitivity_Main_Adapter(ArrayList<Objcet_LocalActivity> langList, Context con, String src_file, String src_id) {
        appendToList(langList);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.setDataAndRefreshUI((Objcet_LocalActivity) mItemList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.localactivity_main_card, parent, false);
        return new ItemViewHolder(view);
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {

    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setLan(double latitude) {
        this.latitude = latitude;
    }

    public void setLng(double longitude) {
        this.longitude = longitude;
    }


    public class ItemViewHolder extends ClickableViewHolder {
        private ImageView adImageView, statusImageView;
        private TextView titleView, timeView, positionView, locationView, tagView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            adImageView = itemView.findViewById(R.id.localactivitymain_ad_img);
            statusImageView = itemView.findViewById(R.id.localactivitymain_status_img);
            titleView = itemView.findViewById(R.id.localactivitymain_title_tv);
            positionView = itemView.findViewById(R.id.localactivitymain_positon_tv);
            tagView = itemView.findViewById(R.id.localactivitymain_tag_btn);
            timeView = itemView.findViewById(R.id.localactivitymain_time_tv);
            locationView = itemView.findViewById(R.id.localactivitymain_location_tv);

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

        public void setDataAndRefreshUI(final Objcet_LocalActivity object, final int position) {
            // Glide's get() blocks, so the advert image is loaded on a separate thread at 750x276.
            // The bitmap is then posted to adImageView so it is applied on the UI thread, but only
            // if this holder is still bound to the same item.
            adImageView.setImageDrawable(null);
            // Tags the view with this exact object under the image's id key, so the posted
            // runnable can tell whether the holder has since been rebound to another item.
            adImageView.setTag(R.id.localactivitymain_ad_img, object);
            // Each bind starts its own thread. A thread whose item has scrolled away still
            // finishes loading, but its bitmap is discarded by the tag check.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        final Bitmap bitmap = Glide.with(MyApplication.getAppContext())
                                .load(object.getAdvertImg())
                                .asBitmap()
                                .into(750, 276)
                                .get();
                        adImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Compares references, not equals, so only the very object set at
                                // bind time counts as a match.
                                if (adImageView.getTag(R.id.localactivitymain_ad_img) == object) {
                                    adImageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // a recycled holder may have hidden the status image for an earlier item
            statusImageView.setVisibility(View.VISIBLE);
            // TextUtils.equals accepts null. Any status other than the three listed, including
            // null, hides the badge.
            if (TextUtils.equals("报名中", object.getStatus())) {
                statusImageView.setImageResource(R.mipmap.local_baomingzhong);
            } else if (TextUtils.equals("已截止", object.getStatus())) {
                statusImageView.setImageResource(R.mipmap.local_yijiezhi);
            } else if (TextUtils.equals("已结束", object.getStatus())) {
                statusImageView.setImageResource(R.mipmap.local_yijieshu);
            } else {
                statusImageView.setVisibility(View.GONE);
            }
            titleView.setText(object.getTitle());
            timeView.setText(object.getSTime());
            locationView.setText(object.getPosition());

            // Both coordinates must be non-zero before a distance is computed.
            if (latitude != 0 && longitude != 0) {
                // A coordinate that arrives as the text "null" is treated as 0. Any other
                // non-numeric or null value would make Double.valueOf throw.
                String lat = TextUtils.equals(object.getLat(), "null") ? "0" : object.getLat();
                String lng = TextUtils.equals(object.getLng(), "null") ? "0" : object.getLng();
                // For both points, longitude is passed before latitude. The result is divided by
                // 1000 and shown with one decimal place, so 2360 becomes "2.4".
                String jl = String.format("%.1f", BaseUtils.getDistance(Double.valueOf(lng), Double.valueOf(lat), longitude, latitude) / 1000);
                positionView.setText(jl + " km");
            } else {
                // Cleared explicitly because a recycled holder may still show a previous item's
                // distance.
                positionView.setText("");
            }

            tagView.setText(object.getTagStr());
        }
    }
}
