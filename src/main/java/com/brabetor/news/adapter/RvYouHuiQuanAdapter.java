/*
 * Shows a fixed outer list of four rows, each hosting a vertical nested RecyclerView driven by
 * RvYouHuiQuanChildAdapter. The row at position n gets a child adapter with n+1 items, so the rows
 * hold 1, 2, 3 and 4 entries.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;

public class RvYouHuiQuanAdapter extends RecyclerView.Adapter<RvYouHuiQuanAdapter.ViewHolders> {
    private Context con;
    private int select = 0;

    public RvYouHuiQuanAdapter(Context c) {
        con = c;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_youhuiquan, parent, false);
        return new ViewHolders(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        // A new layout manager and child adapter are set on each bind, replacing those of a
        // recycled holder. Position 2 builds a child adapter with 3 items.
        holder.itemRv.setLayoutManager(new LinearLayoutManager(con));
        RvYouHuiQuanChildAdapter adapter = new RvYouHuiQuanChildAdapter(con,position + 1);
        holder.itemRv.setAdapter(adapter);
    }

    /**
     * Cycles through four images by position % 4; position 5 gives 1, which returns item_2.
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
        // The count is constant and needs no data, which is why the adapter has no list field.
        return 4;
    }


    /**
     * Only itemRv is filled in onBindViewHolder; itemAvatar and itemName keep their layout values.
     */
    public static class ViewHolders extends RecyclerView.ViewHolder {
        private View rootView;
        public SimpleDraweeView itemAvatar;
        public TextView itemName;
        public RecyclerView itemRv;

        private ViewHolders(View itemView) {
            super(itemView);
            this.rootView = itemView;
            itemAvatar = itemView.findViewById(R.id.itemAvatar);
            itemName = itemView.findViewById(R.id.itemName);
            itemRv = itemView.findViewById(R.id.itemRv);
        }
    }


}
