/*
 * Shows the fixed palette from Constans.COLORSBEANS as cells painted with each entry's RGB color.
 * Tapping a cell passes that ColorsBean to the registered listener.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.bean.ColorsBean;
import com.brabetor.news.net.Constans;

public class RvColorAdapter extends RecyclerView.Adapter<RvColorAdapter.ViewHolders> {

    private Context con;
    private ColorsBean[] colors;

    public RvColorAdapter(Context con) {
        // Uses the shared constant array, so the number of cells always equals its length.
        colors = Constans.COLORSBEANS;
        this.con = con;
    }

    public static class  ViewHolders extends RecyclerView.ViewHolder{

        private View itemColor;
        private View rootView;
        private ViewHolders(View rootView) {
            super(rootView);
            this.rootView = rootView;
            itemColor = rootView.findViewById(R.id.itemColor);
        }
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_color, parent, false);
        return new ViewHolders(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        ColorsBean color = colors[position];
        // Color.rgb takes red, green and blue values from 0 to 255, and getBule supplies the
        // third, blue argument.
        holder.itemColor.setBackgroundColor(Color.rgb(color.getRed(),color.getGreen(),color.getBule()));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if(itemClickListener!=null)
                    itemClickListener.itemClickListener(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    private ItemClickListener itemClickListener;
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public interface ItemClickListener{
        void itemClickListener( ColorsBean color);
    }

}
