/*
 * Shows a history of review records, each row giving a name, a creation time and a status text
 * drawn on a button. The constructor appends the records to the base adapter.
 * onCreateItemViewHolder inflates the history row layout, and onBindItemViewHolder passes the
 * record at the bound position to the holder. Row taps reach the OnMyRecyclerItemClickListener
 * when one is set, and the status button gets no click handler here.
 */
package cn.com.obretec.xiaobilin.modules.wode.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_SchoolShengHeHistory;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Adapter_VerifySchoolStudentHistoryList extends BaseWrapperRecyclerAdapter
{
    private OnMyRecyclerItemClickListener itemClickListener;
    private String                        uid;
    private String                        name;

    public Adapter_VerifySchoolStudentHistoryList(ArrayList<Object_SchoolShengHeHistory> dataList)
    {
        appendToList(dataList);
    }

    public String getName()
    {
        return name;
    }

    public String getUid()
    {
        return uid;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        SchoolViewHolder tempHolder = (SchoolViewHolder) viewHolder;
        // The cast assumes mItemList holds only Object_SchoolShengHeHistory entries, as the
        // constructor supplies.
        Object_SchoolShengHeHistory item = (Object_SchoolShengHeHistory) this.mItemList.get(position);
        tempHolder.setDataAndRefreshUI(item, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row; the parent supplies the
        // layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_verifyschoolstudenthistorylist_item, viewGroup, false);
        SchoolViewHolder holder = new SchoolViewHolder(view);
        return holder;
    }

    public class SchoolViewHolder extends ClickableViewHolder
    {
        private TextView nameTextView;
        private TextView timeTextView;
        private Button   statusButton;

        public SchoolViewHolder(View itemView)
        {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.verifystudent_name_tv);
            // The row layout reuses the verifystudent ids: the phone view carries the time, and
            // the reject button below carries the status text.
            timeTextView = (TextView) itemView.findViewById(R.id.verifystudent_phone_tv);
            statusButton = (Button) itemView.findViewById(R.id.verifystudent_reject_btn);

            // The callback reads itemClickListener at click time, so the listener may be set after
            // rows exist; while it is null, taps are ignored.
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

        public void setDataAndRefreshUI(Object_SchoolShengHeHistory item, final int position)
        {
            nameTextView.setText(item.getName());
            // Time label resource, then " : ", then getCreateTime() exactly as returned, with no
            // formatting.
            timeTextView.setText(MyApplication.getAppContext().getString(R.string.time) + " : " + item.getCreateTime());
            // TextUtils.equals compares by content and accepts null, so a null status falls
            // through to the last branch. "1" shows R.string.yty and "9" shows R.string.yjj.
            if (TextUtils.equals("1", item.getStatus()))
            {
                statusButton.setText(MyApplication.getAppContext().getString(R.string.yty));
            }
            else if (TextUtils.equals("9", item.getStatus()))
            {
                statusButton.setText(MyApplication.getAppContext().getString(R.string.yjj));
            }
            else
            {
                // Any other status, including null, clears the text, so a recycled holder never
                // keeps the previous row's status.
                statusButton.setText("");
            }
        }
    }

    public void setName(String name)
    {
        this.name = name;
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
