/*
 * Lists registration entries, each showing the name with a phone number, the school, grade and
 * class, and a select mark that reflects the entry's status. A tap on the item goes to the item
 * listener, and a long press on the inner container goes to the view listener. Both listeners
 * receive the bound position. The adapter never changes an entry's status itself, so the caller
 * updates entries and refreshes the list to move the mark.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_LocalActivity_BaomingInfo;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class LocalChangeInfo_Adapter extends BaseWrapperRecyclerAdapter {

    private OnMyRecyclerItemClickListener itemClickListener;
    /**
     * Receives long presses on the card's container. Null means long presses are only passed on.
     */
    private OnSomeViewClickListener viewClickListener;

    public LocalChangeInfo_Adapter(ArrayList<Object_LocalActivity_BaomingInfo> langList) {
        // The entries are appended to the base adapter's list. Binding casts them back to
        // Object_LocalActivity_BaomingInfo.
        appendToList(langList);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SchoolViewHolder langViewHolder = (SchoolViewHolder) holder;
        langViewHolder.setDataAndRefreshUI((Object_LocalActivity_BaomingInfo) mItemList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.local_changeinfo_card, parent, false);
        return new SchoolViewHolder(view);
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
        viewClickListener = listener;
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }

    public class SchoolViewHolder extends ClickableViewHolder {
        private ImageView selectImageView;
        private TextView titleView, subtitleView;
        private LinearLayout container;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.localchangeinfo_title_tv);
            subtitleView = itemView.findViewById(R.id.localchangeinfo_subtitle_tv);
            selectImageView = itemView.findViewById(R.id.local_changeinfo_card_select_iv);
            container = itemView.findViewById(R.id.localchangeinfo_ll);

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

        public void setDataAndRefreshUI(final Object_LocalActivity_BaomingInfo object, final int position) {
            // A new listener is set on every bind, replacing the previous one, so the captured
            // position matches the item just bound.
            container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (viewClickListener != null) {
                        viewClickListener.onItemClick(v, position);
                    }
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });

            // Only status 1 shows the selected mark. Every other value shows the unselected one.
            if (object.getStatus() == 1) {
                selectImageView.setImageResource(R.mipmap.local_selected);
            } else {
                selectImageView.setImageResource(R.mipmap.local_notselect);
            }
            // The name and phone are separated by four spaces.
            titleView.setText(object.getName() + "    " + object.getCellphone());
            // School, grade and class are joined with no separator. Null parts appear as "null".
            subtitleView.setText(object.getSchool() + object.getGrade() + object.getClazz());
        }
    }
}
