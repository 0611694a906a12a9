/*
 * Returns a single row built from item_rv_red_envelopes and binds no data into it, so the row
 * always shows the layout as inflated. A click listener can be stored through
 * setOnItemClickListener, and holders keep only their root view.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;

/**
 * 红包适配器
 */
public class RvRedEnvelopesAdapter extends RecyclerView.Adapter<RvRedEnvelopesAdapter.ViewHolders> {

    private Context con;
    private int select = 0;

    public RvRedEnvelopesAdapter(Context con) {
        this.con = con;
    }

    @NonNull
    @Override
    public RvRedEnvelopesAdapter.ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_red_envelopes, parent, false);
        return new ViewHolders(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RvRedEnvelopesAdapter.ViewHolders holders, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is fixed at one and does not depend on any data.
        return 1;
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {

        private View rootView;


        private ViewHolders(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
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
