/*
 * Shows a row of filter entries, one per path in Constans.FILTERS, each labelled from the
 * filter_name string array and given an icon picked by its position. Tapping an entry passes its
 * path to the ItemClickListener. The listener field is read only when the tap happens, so it may
 * be registered before or after rows are bound.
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
import com.brabetor.news.net.Constans;

public class RvFilterAdapter extends RecyclerView.Adapter<RvFilterAdapter.ViewHolders> {
    private Context con;
    /**
     * Sets both the row count and the path sent on a tap. filterNames is read with the same
     * position, so the filter_name array needs at least as many entries as this one.
     */
    private String[] filtersPath = Constans.FILTERS;
    private String[] filterNames;

    public RvFilterAdapter(Context con) {
        this.con = con;
        filterNames = con.getResources().getStringArray(R.array.filter_name);
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_filter, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, final int position) {
        // With six paths, only row 0 shows isFirst and only row 5 shows isEnd; a one-path list
        // shows both on its single row.
        holder.isFirst.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.isEnd.setVisibility(position == filtersPath.length - 1 ? View.VISIBLE : View.GONE);
        holder.itemImg.setImageResource(getImage(position));
        holder.itemName.setText(filterNames[position]);
        // The lambda keeps the position from this bind, so the path sent is the one this row was
        // bound with.
        holder.rootView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.itemClickListener(filtersPath[position]);
        });
    }

    @Override
    public int getItemCount() {
        return filtersPath.length;
    }

    //item点击事件
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClickListener(String path);
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {
        private View rootView;
        private View isFirst;
        private ImageView itemImg;
        private TextView itemName;
        private View isEnd;

        private ViewHolders(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.isFirst = itemView.findViewById(R.id.isFirst);
            this.itemImg = itemView.findViewById(R.id.itemImg);
            this.itemName = itemView.findViewById(R.id.itemName);
            this.isEnd = itemView.findViewById(R.id.isEnd);
        }
    }

    /**
     * Rows 0 to 4 get filter1 to filter5; every later row, for example row 7, falls through to
     * filter6.
     */
    private int getImage(int position) {
        switch (position) {
            case 0:
                return R.mipmap.filter1;
            case 1:
                return R.mipmap.filter2;
            case 2:
                return R.mipmap.filter3;
            case 3:
                return R.mipmap.filter4;
            case 4:
                return R.mipmap.filter5;
            default:
                return R.mipmap.filter6;
        }
    }
}
