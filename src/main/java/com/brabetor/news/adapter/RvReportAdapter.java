/*
 * Shows report reasons as single-choice checkboxes over the list given to the constructor, which
 * is stored as the same reference. Tapping a box checks it, records its position and rebinds every
 * row so only the recorded one stays checked. getSelect and getSelectTx then return the id and the
 * name of that reason.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.bean.ReportListBean;

import java.util.List;

/**
 * 举报原因选择适配器
 */
public class RvReportAdapter extends RecyclerView.Adapter<RvReportAdapter.ViewHolders> {

    private Context con;
    /**
     * -1 means nothing is chosen yet; getSelect and getSelectTx need a tap first, since
     * list.get(-1) throws.
     */
    private int selectIndex = -1;
    private List<ReportListBean.DataBean> list;

    public RvReportAdapter(Context con, List<ReportListBean.DataBean> list) {
        this.list = list;
        this.con = con;
    }

    @NonNull
    @Override
    public RvReportAdapter.ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_report, parent, false);
        return new ViewHolders(v);
    }


    @Override
    public void onBindViewHolder(@NonNull RvReportAdapter.ViewHolders holders, final int position) {
        holders.itemChecked.setText(list.get(position).getName());
        // Only the row at selectIndex is checked, and every other row is set unchecked on each
        // rebind.
        holders.itemChecked.setChecked(selectIndex == position);
        holders.itemChecked.setOnClickListener(view -> {
            // Checks the tapped box at once, before the full rebind below clears the one that was
            // checked before.
            holders.itemChecked.setChecked(true);
            selectIndex = position;
            notifyDataSetChanged();
        });
    }

    public int getSelect() {
        return list.get(selectIndex).getId();
    }

    public String getSelectTx() {
        return list.get(selectIndex).getName();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {
        private View rootView;
        public CheckBox itemChecked;


        private ViewHolders(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            itemChecked = itemView.findViewById(R.id.itemChecked);
        }
    }


}
