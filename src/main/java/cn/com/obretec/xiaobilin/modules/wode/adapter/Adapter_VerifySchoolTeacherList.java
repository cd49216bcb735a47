/*
 * Lists teachers awaiting review at a school, each row showing the teacher's name and phone and a
 * line built from the adapter-wide name field, with reject and agree buttons. It reuses the
 * class-student row layout and its view ids. setContext and setName should both be called before
 * rows are bound, because setDataAndRefreshUI reads both fields, and later changes show only after
 * a rebind. Row taps go to the OnMyRecyclerItemClickListener and button taps to the
 * OnSomeViewClickListener, each looked up at click time.
 */
package cn.com.obretec.xiaobilin.modules.wode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_SchoolInfo;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Adapter_VerifySchoolTeacherList extends BaseWrapperRecyclerAdapter
{
    private OnMyRecyclerItemClickListener itemClickListener;
    /**
     * Shared by reject and agree on every row; the receiver gets the clicked View and the row
     * index, and tells the buttons apart by the View.
     */
    private OnSomeViewClickListener       someViewClickListener;
    private String                        uid;
    /**
     * Written into every row's third line; a null value prints as "null" after the label.
     */
    private String                        name;
    /**
     * Source of the label strings; binding a row while this is null throws NullPointerException at
     * the first getString.
     */
    private Context                       context;

    public Adapter_VerifySchoolTeacherList(ArrayList<Model_SchoolInfo.TeacherList_Object> dataList)
    {
        appendToList(dataList);
    }

    public Context getContext()
    {
        return context;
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
        // The cast assumes mItemList holds only Model_SchoolInfo.TeacherList_Object entries.
        Model_SchoolInfo.TeacherList_Object item = (Model_SchoolInfo.TeacherList_Object) this.mItemList.get(position);
        tempHolder.setDataAndRefreshUI(item, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Reuses the class-student row layout, so the holder looks up the verifystudent ids even
        // for teachers.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_verifyclassstudentlist_item, viewGroup, false);
        SchoolViewHolder holder = new SchoolViewHolder(view);
        return holder;
    }

    public class SchoolViewHolder extends ClickableViewHolder
    {
        private TextView nameTextView;
        private TextView phoneTextView;
        private TextView classTextView;
        private Button   rejectButton;
        private Button   agreeButton;

        public SchoolViewHolder(View itemView)
        {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.verifystudent_name_tv);
            phoneTextView = (TextView) itemView.findViewById(R.id.verifystudent_phone_tv);
            classTextView = (TextView) itemView.findViewById(R.id.verifystudent_class_tv);
            rejectButton = (Button) itemView.findViewById(R.id.verifystudent_reject_btn);
            agreeButton = (Button) itemView.findViewById(R.id.verifystudent_agree_btn);

            // Row taps go to itemClickListener, read when the tap happens, and are ignored while
            // it is null.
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

        public void setDataAndRefreshUI(Model_SchoolInfo.TeacherList_Object item, final int position)
        {
            nameTextView.setText(item.getName());
            // The cellphone label, " : ", then the teacher's phone as returned.
            phoneTextView.setText(context.getString(R.string.cellphone) + " : " + item.getPhone());
            // Unlike the student adapter, this line ignores the item and shows the adapter-level
            // name for every row.
            classTextView.setText(context.getString(R.string.sqjy) + " : " + name);
            // Replaced on each bind so a recycled holder reports the index from this bind rather
            // than its earlier row.
            rejectButton.setOnClickListener(new AbstractOnClickAvoidForceListener()
            {
                @Override
                public void onClickAvoidForce(View v)
                {
                    if (someViewClickListener != null)
                    {
                        someViewClickListener.onItemClick(v, position);
                    }
                }
            });
            // Agree reports through the same callback with the same position; the View argument is
            // the only difference from reject.
            agreeButton.setOnClickListener(new AbstractOnClickAvoidForceListener()
            {
                @Override
                public void onClickAvoidForce(View v)
                {
                    if (someViewClickListener != null)
                    {
                        someViewClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener)
    {
        this.someViewClickListener = listener;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }
}
