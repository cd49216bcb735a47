/*
 * Lists class students awaiting review, each row showing the student's name, the parent phone and
 * a line built from the adapter-wide name field, with reject and agree buttons. The constructor
 * appends the data to the base adapter. onBindItemViewHolder fetches the StudentList_Object at the
 * bound position and calls setDataAndRefreshUI, which also rewires both buttons. Whole-row taps go
 * to the OnMyRecyclerItemClickListener and button taps to the OnSomeViewClickListener. Both
 * listeners are read only when a click happens, so they may be set at any time.
 */
package cn.com.obretec.xiaobilin.modules.wode.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Adapter_VerifyClassStudentList extends BaseWrapperRecyclerAdapter
{
    private OnMyRecyclerItemClickListener itemClickListener;
    /**
     * Shared by the reject and agree buttons of every row; the receiver tells the two apart by the
     * View it is given, for example by its id.
     */
    private OnSomeViewClickListener       someViewClickListener;
    private String                        uid;
    /**
     * Shown on every row. Set it before rows are bound, or rebind after changing it, because the
     * text is written only in setDataAndRefreshUI.
     */
    private String                        name;

    public Adapter_VerifyClassStudentList(ArrayList<Model_ClassInfo.StudentList_Object> dataList)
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
        // The cast assumes mItemList holds only Model_ClassInfo.StudentList_Object entries, as the
        // constructor supplies.
        Model_ClassInfo.StudentList_Object item = (Model_ClassInfo.StudentList_Object) this.mItemList.get(position);
        tempHolder.setDataAndRefreshUI(item, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself.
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

            // Whole-row taps forward the view and index to itemClickListener, looked up at click
            // time, and are dropped while it is null.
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

        public void setDataAndRefreshUI(Model_ClassInfo.StudentList_Object item, final int position)
        {
            nameTextView.setText(item.getStudentName());
            // Label text from R.string.sjh via the application context, then " : ", then the
            // parent phone as returned.
            phoneTextView.setText(MyApplication.getAppContext().getString(R.string.sjh) + " : " + item.getParentPhone());
            // Every row shows the same adapter-level name; if setName was never called,
            // concatenation prints "null" after the label.
            classTextView.setText(MyApplication.getAppContext().getString(R.string.sqjy) + " : " + name);
            // Listeners are replaced on each bind because holders are recycled. The final position
            // captured here is the index from this bind, so a recycled holder reports its current
            // row rather than the one it showed before.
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
            // Agree uses the same callback and the same position as reject; only the View argument
            // differs.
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
