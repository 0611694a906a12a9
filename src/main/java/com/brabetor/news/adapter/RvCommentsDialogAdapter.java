/*
 * Shows a fixed 30 rows of the item_rv_comments_dialog layout with no data bound to them. Tapping
 * a row reports its index to the registered listener, and does nothing if no listener is set.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;

public class RvCommentsDialogAdapter extends RecyclerView.Adapter<RvCommentsDialogAdapter.ViewHolders> {

    private Context con;

    public RvCommentsDialogAdapter(Context con) {
        this.con = con;
    }

    public static class  ViewHolders extends RecyclerView.ViewHolder{
        private View rootView;
        private ViewHolders(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_comments_dialog, parent, false);
        return new ViewHolders(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        // The only per-row work is the click handler, which reports the bind-time index from 0 to
        // 29.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null)
                    itemClickListener.itemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 30 and does not depend on any data set.
        return 30;
    }

    private ItemClickListener itemClickListener;
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public interface ItemClickListener{
        void itemClickListener(int position);
    }

}
