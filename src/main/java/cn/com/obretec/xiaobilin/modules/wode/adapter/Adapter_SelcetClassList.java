/*
 * Binds Model_SelectClassList entries into RecyclerView rows that show a grade-and-class line
 * tagged with a role label and, below it, the organization name. Data enters through the
 * constructor's appendToList call. onCreateItemViewHolder inflates the row layout into a
 * SchoolViewHolder, and onBindItemViewHolder looks up the item at the bound position and hands it
 * to that holder. Row taps are forwarded to the adapter's OnMyRecyclerItemClickListener when one
 * is set.
 */
package cn.com.obretec.xiaobilin.modules.wode.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SelectClassList;
import cn.com.obretec.xiaobilin.utils.BaseUtils;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Adapter_SelcetClassList extends BaseWrapperRecyclerAdapter
{
    private OnMyRecyclerItemClickListener itemClickListener;
    private String                        uid;

    public Adapter_SelcetClassList(ArrayList<Model_SelectClassList> dataList)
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
        // The index comes straight from RecyclerView and is used against mItemList, so the list
        // must hold only Model_SelectClassList objects for this cast to succeed.
        Model_SelectClassList item = (Model_SelectClassList) this.mItemList.get(position);
        tempHolder.setDataAndRefreshUI(item, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row; the parent is passed only
        // so the XML layout params are honoured.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_selectclasslist_item, viewGroup, false);
        SchoolViewHolder holder = new SchoolViewHolder(view);
        return holder;
    }

    public class SchoolViewHolder extends ClickableViewHolder
    {
        private TextView nameTextView;
        private TextView schoolTextView;

        public SchoolViewHolder(View itemView)
        {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.selectrole_name_tv);
            TextView tagTextView = (TextView) itemView.findViewById(R.id.selectrole_tag_tv);
            schoolTextView = (TextView) itemView.findViewById(R.id.selectrole_school_tv);
            Button bianGengButton = (Button) itemView.findViewById(R.id.selectrole_biangeng_btn);
            ImageView selectImageView = (ImageView) itemView.findViewById(R.id.selectrole_select_iv);

            // The callback reads itemClickListener on each click, so
            // setOnMyRecyclerItemClickListener can be called before or after holders are created.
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

        public void setDataAndRefreshUI(Model_SelectClassList item, int position)
        {
            // A null or empty grade or class becomes an empty string, so neither prints as "null".
            // For example, grade "G1" with an empty class gives "G1" + " " + "" + " (" + role
            // label + ")", which leaves two spaces before the parenthesis. The role label is
            // whatever BaseUtils.getRole returns for item.getRole().
            nameTextView.setText((TextUtils.isEmpty(item.getClassGrade()) ? "" : item.getClassGrade()) + " "
                    + (TextUtils.isEmpty(item.getClassName()) ? "" : item.getClassName())
                    + " (" + BaseUtils.getRole(item.getRole()) + ")");
            // Set as returned; TextView.setText treats a null CharSequence as empty text.
            schoolTextView.setText(item.getOrganizationName());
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
