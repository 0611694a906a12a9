/*
 * Child list whose length is fixed when it is constructed. Each row shows one of four images
 * chosen by its position, and RvYouHuiQuanAdapter builds one per outer row with a count of
 * position+1.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;

public class RvYouHuiQuanChildAdapter extends RecyclerView.Adapter<RvYouHuiQuanChildAdapter.ViewHolders> {
    private Context con;
    private int select = 0;
    /**
     * Final, so it cannot change after construction; getItemCount reports exactly this value.
     */
    private final int count;

    public RvYouHuiQuanChildAdapter(Context c, int count) {
        this.count = count;
        con = c;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_youhuiquan_child, parent, false);
        return new ViewHolders(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        // Only the notfin1 image is set per row; the other holder views keep their inflated layout
        // content.
        holder.notfin1.setImageResource(getImageResource(position));
    }

    /**
     * RecyclerView positions are 0 or greater, so position % 4 stays in 0..3. For example,
     * position 6 gives 2, which returns item_3.
     */
    private int getImageResource(int position) {
        switch (position % 4) {
            case 0:
                return R.mipmap.item_1;
            case 1:
                return R.mipmap.item_2;
            case 2:
                return R.mipmap.item_3;
            default:
                return R.mipmap.item_4;
        }
    }

    public interface ItemClickListener {
        void itemClickListener();
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return count;
    }


    /**
     * Holds direct references to the row's views, so binding needs no repeated findViewById
     * lookups.
     */
    public static class ViewHolders extends RecyclerView.ViewHolder {
        private View rootView;
        public ImageView notfin1;
        public View notfin2;
        public TextView itemMoney;
        public TextView itemContext;
        public TextView itemTimeLimit;

        private ViewHolders(View itemView) {
            super(itemView);
            this.rootView = itemView;
            notfin1 = itemView.findViewById(R.id.notfin1);
            notfin2 = itemView.findViewById(R.id.notfin2);
            itemMoney = itemView.findViewById(R.id.itemMoney);
            itemContext = itemView.findViewById(R.id.itemContext);
            itemTimeLimit = itemView.findViewById(R.id.itemTimeLimit);
        }
    }


}
