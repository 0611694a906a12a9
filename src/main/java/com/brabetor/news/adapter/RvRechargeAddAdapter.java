/*
 * Lists recharge options as checkable rows with one selection held as an index; tapping a row
 * moves that index, rebinds all rows so only it is checked and white-texted, then notifies the
 * listener. Callers read the chosen option through getSelect. Each amount is divided by 100 and
 * shown with two decimals inside a resource template, beside the currency count from another
 * template.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.bean.PayMoneyListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值适配器
 */
public class RvRechargeAddAdapter extends RecyclerView.Adapter<RvRechargeAddAdapter.ViewHolders> {

    private Context con;
    private int select = 0;
    private int selectIndex = 0;
    /**
     * Both templates are read once here and filled with String.format on every bind.
     */
    private final String rechargeRmb;
    private final String rechargeGetCurrency;
    private final int white;
    /**
     * Text color for unselected rows, a dark grey of 51, 51, 51; selected rows use white.
     */
    private final int hei;
    List<PayMoneyListBean.DataBeanX.DataBean> list;

    public RvRechargeAddAdapter(Context con) {
        this.con = con;
        rechargeRmb = this.con.getResources().getString(R.string.recharge_rmb);
        rechargeGetCurrency = this.con.getResources().getString(R.string.recharge_get_currency);
        white = Color.WHITE;
        hei = Color.rgb(51, 51, 51);
        list = new ArrayList<>();
    }

    /**
     * Replaces all options and preselects the first again, so selectIndex stays inside the list.
     */
    public void setList(List<PayMoneyListBean.DataBeanX.DataBean> list) {
        // The selection is reset before the contents change.
        selectIndex = 0;
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Requires a non-empty list, since the index defaults to 0 and list.get throws otherwise.
     */
    public PayMoneyListBean.DataBeanX.DataBean getSelect() {
        return list.get(selectIndex);
    }

    @NonNull
    @Override
    public RvRechargeAddAdapter.ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_recharge_add, parent, false);
        return new ViewHolders(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RvRechargeAddAdapter.ViewHolders holders, final int position) {
        // The box label is cleared, so the row's own text views carry the amount and count.
        holders.itemChecked.setText("");
        // Set on every bind because recycled holders keep their previous checked state.
        holders.itemChecked.setChecked(selectIndex == position);
        holders.rootView.setOnClickListener(view -> {
            selectIndex = position;
            // A full rebind is what unchecks the previously selected row.
            notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.itemClickListener();
            }
        });

        // The colors follow the checked state just set, so only the selected row uses white text.
        holders.itemRMB.setTextColor(holders.itemChecked.isChecked() ? white : hei);
        holders.itemCount.setTextColor(holders.itemChecked.isChecked() ? white : hei);

        PayMoneyListBean.DataBeanX.DataBean bean = list.get(position);
        // The stored amount is divided by 100, so 1999 is shown as 19.99 through the two-decimal
        // format below.
        double rmb = bean.getMoney() / 100.0;
        holders.itemRMB.setText(String.format(rechargeRmb, String.format("%1.2f", rmb)));
        holders.itemCount.setText(String.format(rechargeGetCurrency, bean.getCurrency_count()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {
        private View rootView;
        private CheckBox itemChecked;
        private TextView itemRMB;
        private TextView itemCount;


        private ViewHolders(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            itemChecked = itemView.findViewById(R.id.itemChecked);
            itemRMB = itemView.findViewById(R.id.itemRMB);
            itemCount = itemView.findViewById(R.id.itemCount);
        }
    }

    public interface ItemClickListener {
        void itemClickListener();
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
