/*
 * Lists wallet history entries in a single layout, each showing a formatted time, a label picked
 * from the withdraw type and the direction, and a signed amount. setList pages data in. The
 * direction flag isForm is stored only when page 1 loads, and it decides for all rows whether they
 * read as top-ups or withdrawals.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.WalletHistoryBean;
import com.brabetor.news.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RvWalletHistoryAdapter extends RecyclerView.Adapter<RvWalletHistoryAdapter.ViewHolders> {

    private Context con;
    List<WalletHistoryBean.DataBeanX.DataBean> list = new ArrayList<>();
    /**
     * Kept across pages, because only a page-1 load overwrites it.
     */
    private int isForm;//0 提现 1充值

    public RvWalletHistoryAdapter(Context c) {
        con = c;
    }

    /**
     * Page 1 clears the list and records isForm; later pages append and ignore their isForm
     * argument. Example: page 1 with 20 rows, then page 2 with 20, gives 40 rows. The list
     * argument must not be null because addAll is called on it.
     */
    public void setList(List<WalletHistoryBean.DataBeanX.DataBean> list, int page, int isForm) {
        if (page == 1) {
            this.isForm = isForm;
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_wallet_history, parent, false);
        return new ViewHolders(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        WalletHistoryBean.DataBeanX.DataBean bean = list.get(position);
        // created_at is in seconds; multiplying by 1000L gives Date's milliseconds without int
        // overflow.
        long time = bean.getCreated_at() * 1000L;
        Date date = new Date(time);
        String timeFormatText = TimeUtil.getTimeFormatText(con, date);
        holder.itemTime.setText(timeFormatText);
        // A withdraw_type of 2 picks the wechat strings and any other value the alipay strings. A
        // nonzero isForm picks the add_money variant, and 0 picks get_money.
        holder.itemName.setText(bean.getWithdraw_type() == 2 ? (isForm != 0 ? con.getString(R.string.add_money_by_wechat) : con.getString(R.string.get_money_to_wechat)) : (isForm != 0 ? con.getString(R.string.add_money_by_alipay) : con.getString(R.string.get_money_to_alipay)));
        // change_money is divided by 100, so 1250 becomes 12.5, which prints as "-12.50" when
        // isForm is 0. A nonzero isForm shows "+" followed by getCurrency() as given.
        double price = bean.getChange_money() / 100d;
        holder.itemCount.setText((isForm != 0 ? "+" : "-") + (isForm != 0 ? "" + bean.getCurrency() : String.format("%.2f", price)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface ItemClickListener {
        void itemClickListener();
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {
        private View rootView;
        public SimpleDraweeView itemAvatar;
        public TextView itemName;
        public TextView itemTime;
        public TextView itemCount;

        private ViewHolders(View itemView) {
            super(itemView);
            this.rootView = itemView;
            itemAvatar = itemView.findViewById(R.id.itemAvatar);
            itemName = itemView.findViewById(R.id.itemName);
            itemTime = itemView.findViewById(R.id.itemTime);
            itemCount = itemView.findViewById(R.id.itemCount);
        }
    }


}
