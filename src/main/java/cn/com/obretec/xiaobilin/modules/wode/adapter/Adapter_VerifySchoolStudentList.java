/*
 * Lists school students awaiting review, each row showing the student name, the parent phone and
 * the requested grade and class, with reject and agree buttons. It inflates the same row layout as
 * Adapter_VerifyClassStudentList. All label strings come from the context field, so setContext has
 * to be called before any row is bound. Binding reads the StudentList_Object at the given position
 * and writes it into the holder, which also rewires both buttons to the OnSomeViewClickListener.
 * Whole-row taps go to the OnMyRecyclerItemClickListener.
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

public class Adapter_VerifySchoolStudentList extends BaseWrapperRecyclerAdapter
{
    private OnMyRecyclerItemClickListener itemClickListener;
    /**
     * One callback for both buttons of every row; the receiver distinguishes reject from agree by
     * the View passed in.
     */
    private OnSomeViewClickListener       someViewClickListener;
    private String                        uid;
    private String                        name;
    /**
     * Read by setDataAndRefreshUI for every getString call; if it is still null when a row binds,
     * that call throws NullPointerException.
     */
    private Context                       context;

    public Adapter_VerifySchoolStudentList(ArrayList<Model_SchoolInfo.StudentList_Object> dataList)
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
        // The cast assumes mItemList holds only Model_SchoolInfo.StudentList_Object entries.
        Model_SchoolInfo.StudentList_Object item = (Model_SchoolInfo.StudentList_Object) this.mItemList.get(position);
        tempHolder.setDataAndRefreshUI(item, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType)
    {
        // This is the class-student row layout, so the verifystudent ids looked up in the holder
        // must exist in it.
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

            // Forwards row taps to itemClickListener, read at click time, and drops them while it
            // is null.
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

        public void setDataAndRefreshUI(Model_SchoolInfo.StudentList_Object item, final int position)
        {
            nameTextView.setText(item.getStudentName());
            // The cellphone label, then " : ", then the parent phone as returned.
            phoneTextView.setText(context.getString(R.string.cellphone) + " : " + item.getParentPhone());
            // Grade and class name are joined with no separator, so "G3" and "C2" give the label +
            // " : G3C2".
            classTextView.setText(context.getString(R.string.sqjy) + " : " + item.getGrade() + item.getClassName());
            // Rebound on each bind so a recycled holder carries this bind's position; the click
            // then reports that index with the reject View.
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
            // Same callback and position as reject; only the View argument lets the receiver tell
            // agree apart.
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
