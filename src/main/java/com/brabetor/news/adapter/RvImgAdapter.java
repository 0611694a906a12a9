/*
 * Shows a grid of picked image Uris followed by one trailing "add" cell, which disappears once
 * exactly 9 images are shown. getItemViewType marks the cell at position == size as type 1, and
 * onCreateViewHolder and onBindViewHolder use that type to choose the holder. Delete, preview and
 * add taps go to the ItemClickListener. A delete tap also removes the Uri from the list, which is
 * the same list object passed to setList.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brabetor.news.R;
import com.brabetor.news.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RvImgAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * setList stores the caller's list itself, not a copy, so removals made by a delete tap are
     * visible to the caller.
     */
    private List<Uri> list;

    public RvImgAdapter(Context con) {
        context = con;
        list = new ArrayList<>();
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 falls only on the slot just past the last image. Example: with 3 Uris, positions
        // 0 to 2 are type 0 and position 3 is type 1.
        return list.size() == position ? 1 : 0;
    }

    public void setList( List<Uri> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_img, parent, false);
        final View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_img2, parent, false);

        // Type 0 gets the image holder built from item_rv_img; any other type gets the add-cell
        // holder built from item_rv_img2.
        return viewType == 0 ? new ViewHolder1(view1) : new ViewHolder2(view2);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        LogUtil.getInstance().doLog("是不是图片？", (list.size() != position ) ? "\n是" : "\n否");

        if (list.size() != position ) {
            ViewHolder1 holder1 = (ViewHolder1) holder;

            Glide.with(context).load(list.get(position)).into(holder1.itemImg);

            // Deletion happens only when a listener is set. The listener is told the position and
            // Uri before removal, so it still sees the item in the list.
            holder1.itemDelete.setOnClickListener(view -> {
                if (itemClickListener != null){
                    itemClickListener.itemBtnClick(position,list.get(position));
                    list.remove(position);
                    notifyDataSetChanged();
                }

            });

            holder1.itemImg.setOnClickListener(view -> {
                if (itemClickListener != null){
                    itemClickListener.itemImgClick(position,list.get(position));
                }

            });


        } else {
            ViewHolder2 holder2 = (ViewHolder2) holder;
            // The add cell only reports the tap; it adds nothing to the list itself.
            holder2.itemView.setOnClickListener(view -> {
                if (itemClickListener != null){
                    itemClickListener.itemClicl();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 8 Uris give 9 cells (8 images plus the add cell), while 9 Uris give exactly 9
        // cells with no add cell.
        return list.size() == 9 ? list.size() : list.size() + 1;
    }

    class ViewHolder1 extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView itemImg;
        private ImageView itemDelete;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            this.itemView =itemView;
            itemImg = itemView.findViewById(R.id.itemImg);
            itemDelete = itemView.findViewById(R.id.itemDelete);
        }
    }

    class ViewHolder2 extends RecyclerView.ViewHolder {
        private View itemView;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            this.itemView =itemView;
        }
    }

    ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * itemClicl is called for the add cell, itemBtnClick for a delete tap, and itemImgClick for a
     * tap on an image.
     */
    public interface ItemClickListener {

        void itemClicl();

        void itemBtnClick(int index,Uri uri);

        void itemImgClick(int index,Uri uri);

    }
}
