/*
 * Feeds a RecyclerView with Model_SchoolClassList rows, each showing grade and class name beside
 * an image loaded with Glide. The constructor hands the list to the base adapter's appendToList.
 * onCreateItemViewHolder inflates one SchoolViewHolder per row, and onBindItemViewHolder reads the
 * item at the bound position from mItemList and pushes it into that holder. Row taps go through
 * the holder to whatever OnMyRecyclerItemClickListener was last set on the adapter.
 */
package cn.com.obretec.xiaobilin.modules.wode.adapter;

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
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolClassList;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Adapter_SchoolClassList extends BaseWrapperRecyclerAdapter
{
    /**
     * Read at click time by every holder, so a listener set after rows exist still gets clicks;
     * while it is null, clicks are ignored.
     */
    private OnMyRecyclerItemClickListener itemClickListener;
    private String                        uid;

    public Adapter_SchoolClassList(ArrayList<Model_SchoolClassList> dataList)
    {
        appendToList(dataList);
    }

    public String getUid()
    {
        return uid;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        SchoolViewHolder tempHolder = (SchoolViewHolder) viewHolder;
        // The cast assumes every entry in mItemList is a Model_SchoolClassList, as the constructor
        // supplies.
        Model_SchoolClassList item = (Model_SchoolClassList) this.mItemList.get(position);
        tempHolder.setDataAndRefreshUI(item, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the layout params from the XML apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_schoolclasslist_item, viewGroup, false);
        SchoolViewHolder holder = new SchoolViewHolder(view);
        return holder;
    }

    public class SchoolViewHolder extends ClickableViewHolder
    {
        private TextView  nameTextView;
        private ImageView avatarImageView;

        public SchoolViewHolder(View itemView)
        {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.selectrole_name_tv);
            TextView ruxueTimeTextView = (TextView) itemView.findViewById(R.id.classteacherlist_item_subject_tv);
            avatarImageView = (ImageView) itemView.findViewById(R.id.classstudentlist_head_iv);

            // The anonymous callback reads the adapter's itemClickListener field, not a copy, and
            // passes on the view and index it receives.
            this.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener()
            {
                @Override
                public void onClick(View view, int i)
                {
                    if (itemClickListener != null)
                    {
                        itemClickListener.onItemClick(view, i);
                    }
                }
            });
            this.addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(Model_SchoolClassList item, int position)
        {
            // Grade and class name are joined by two spaces, so "G2" and "C3" give "G2  C3"; under
            // Java string concatenation a null part prints as "null".
            nameTextView.setText(item.getGrade() + "  " + item.getClassName());
            // The placeholder mipmap shows until the load finishes; the image is then
            // center-cropped and passed through GlideCircleTransform, both built on the
            // application context.
            Glide.with(MyApplication.getAppContext()).load(item.getImgMinPath()).centerCrop().placeholder(R.mipmap.default_image).transform(new GlideCircleTransform(MyApplication.getAppContext())).into(avatarImageView);
        }
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener)
    {

    }
}
