/*
 * Backs a RecyclerView list of followed users from MeFollowBean.DataBean entries, and each
 * item_rv_concern row shows an avatar and a nickname. Callers feed pages through setList, where
 * page 1 replaces the held entries and later pages append. Row taps and taps on the itemCancel
 * button go to an optional OnItemViewClickListener. A cancel tap also removes the row from the
 * adapter's own list right after the listener is told.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.MeFollowBean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注
 */
public class RvConcern1Adapter extends RecyclerView.Adapter<RvConcern1Adapter.ViewHolders> {

    private Context con;

    public RvConcern1Adapter(Context context) {
        this.con = context;
    }

    List<MeFollowBean.DataBean> list = new ArrayList<>();

    /**
     * Page 1 clears the held entries first, so page 1 with an empty list empties the adapter. Any
     * other page number appends, and entries repeated across pages are kept as given.
     */
    public void setList(List<MeFollowBean.DataBean> list, int page) {
        if (page == 1) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {

        private View rootView;
        public SimpleDraweeView itemAvatar;
        public TextView itemLetter;
        public TextView itemName;
        private TextView itemCancel;
        public TextView itemDelete;

        private ViewHolders(View itemView) {
            super(itemView);
            rootView = itemView;
            itemCancel = itemView.findViewById(R.id.itemCancel);
            itemLetter = itemView.findViewById(R.id.itemLetter);
            itemAvatar = itemView.findViewById(R.id.itemAvatar);
            itemName = itemView.findViewById(R.id.itemName);
            itemDelete = itemView.findViewById(R.id.itemDelete);
        }
    }

    @Override
    public RvConcern1Adapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_concern, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(final RvConcern1Adapter.ViewHolders holder, final int position) {
        // A user without an avatar gets a cleared image.
        String head_pics = list.get(position).getHead_pics();
        if (head_pics != null && !head_pics.contains("http")) {
            head_pics = "http://" + head_pics;
        }
        FrescoUtils.showThumb(holder.itemAvatar, head_pics, DpPxUtil.getXmlDef(con, R.dimen.dp_50), DpPxUtil.getXmlDef(con, R.dimen.dp_50));

        String nickname = list.get(position).getNickname();
        // A null nickname is shown as empty text instead of being passed to setText.
        holder.itemName.setText(nickname == null ? "" : nickname);

        // Each listener keeps the position from bind time and reads list at that index when
        // tapped. The full notifyDataSetChanged after each change rebinds the rows, which
        // refreshes those positions.
        holder.itemView.setOnClickListener(view -> {
            if (onItemViewClickListener != null) {
                onItemViewClickListener.itemViewClickListener(list.get(position));
            }
        });

        // The listener runs before the removal, so it receives the entry being cancelled; 0 is the
        // only type this adapter sends.
        holder.itemCancel.setOnClickListener(view -> {
            if (onItemViewClickListener != null) {
                onItemViewClickListener.itemBtnClickListener(list.get(position), 0);
            }
            list.remove(position);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Optional. When it is null, a cancel tap still removes the row but tells no one.
     */
    OnItemViewClickListener onItemViewClickListener;

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    public interface OnItemViewClickListener {
        void itemViewClickListener(MeFollowBean.DataBean bean);

        /**
         * The type is 0 for the cancel button.
         */
        void itemBtnClickListener(MeFollowBean.DataBean bean, int type);
    }
}
