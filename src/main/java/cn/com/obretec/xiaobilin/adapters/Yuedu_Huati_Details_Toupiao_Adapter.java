/*
 * Binds the vote options of a topic. Each row shows the option name, plus a check mark if this
 * user chose it. Once seled is 1, rows also show the vote count, the percentage of voteNum and a
 * progress bar. seled and voteNum are set from outside and read only in onBindViewHolder, so call
 * them before a refresh. Taps report the bound position to an OnMyRecyclerItemClickListener.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_HT_DETAILS;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情里的投票选项：投过票（seled==1）后每项显示票数和占总票数的比例，自己选的项打勾
 */
public class Yuedu_Huati_Details_Toupiao_Adapter extends RecyclerView.Adapter<Yuedu_Huati_Details_Toupiao_Adapter.ViewHolder> {
    private final Context context;
    private final ArrayList<Model_HT_DETAILS.TopicTalkBean.TopicTalkVoteListBean> items;
    /**
     * Only a value of 1 shows counts and bars; any other value hides them.
     */
    private int seled;
    /**
     * The total across all options, used as the divisor for every percentage.
     */
    private int voteNum;
    private OnMyRecyclerItemClickListener itemClickListener;

    public Yuedu_Huati_Details_Toupiao_Adapter(ArrayList<Model_HT_DETAILS.TopicTalkBean.TopicTalkVoteListBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public Model_HT_DETAILS.TopicTalkBean.TopicTalkVoteListBean getItem(int position) {
        return items.get(position);
    }

    /**
     * Does not refresh; notify the adapter afterwards for rows to change.
     */
    public void setSeled(int seled) {
        this.seled = seled;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    /**
     * Appends in place and refreshes; a null list is ignored.
     */
    public void addAll(List<Model_HT_DETAILS.TopicTalkBean.TopicTalkVoteListBean> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.yuedu_huati_details_toupiao_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Model_HT_DETAILS.TopicTalkBean.TopicTalkVoteListBean item = items.get(position);
        String option = item.getOptionName() == null ? "" : item.getOptionName();
        // getIsOptionSel of 1 appends " ✔" to the name, and a null name becomes an empty string.
        holder.optionText.setText(item.getIsOptionSel() == 1 ? option + " ✔" : option);
        if (seled == 1) {
            // Integer division rounds down: 3 votes of 7 gives 300 / 7 = 42, shown as "42%". A
            // voteNum of 0 gives 0 instead of dividing by zero.
            int percent = voteNum > 0 ? item.getVoteCount() * 100 / voteNum : 0;
            holder.countText.setText(item.getVoteCount() + context.getString(R.string.piao) + " " + percent + "%");
            // The progress bar uses the same rounded-down percentage.
            holder.progressBar.setProgress(percent);
            holder.countText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the space these views take, so rows are shorter before results are
            // shown.
            holder.countText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the position captured at bind time.
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView optionText;
        final TextView countText;
        final ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            optionText = (TextView) itemView.findViewById(R.id.toupiao_option_tv);
            countText = (TextView) itemView.findViewById(R.id.toupiao_count_tv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.toupiao_pb);
        }
    }
}
