/*
 * Lists four fixed card rows: positions 0 to 2 use the item_rv_card layout with a coloured card
 * image, and position 3 is an add button that opens InputCardActivity. getItemViewType maps
 * position 3 to type 0 and the rest to type 1, and both onCreateViewHolder and onBindViewHolder
 * rely on that mapping when picking and casting holders.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.InputCardActivity;

public class RvMyBankAdapter extends RecyclerView.Adapter {
    private final Context context;

    public RvMyBankAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_card_feet, parent, false);
        View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_card, parent, false);
        if (viewType == 0)
            return new ViewHolder1(v);
        else
            return new ViewHolder2(v2);
    }

    /**
     * The casts to ViewHolder1 and ViewHolder2 hold only while position 3 is the sole position
     * typed 0 in getItemViewType; changing one without the other raises ClassCastException.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 添加按钮
        if (position == 3) {
            ((ViewHolder1) holder).itemView.setOnClickListener(view ->
                    context.startActivity(new Intent(context, InputCardActivity.class))
            );
        } else {
            ViewHolder2 holder2 = (ViewHolder2) holder;
            // The blue channel uses integer division: position 0 gives 1/1*255 = 255, while
            // positions 1 and 2 give 1/2 and 1/3, both 0, so only the first card gets blue.
            holder2.ItemCard.setBackgroundColor(Color.rgb(255, 0,
                    1 / (position + 1) * 255));

            holder2.itemView.setOnClickListener(view -> {

            });
        }
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // This must stay in step with getItemCount: with four items, position 3 is the last row
        // and becomes the add button.
        if (position == 3) {
            return 0;
        } else {
            return 1;
        }
    }

    class ViewHolder2 extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ItemCard;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.ItemCard = itemView.findViewById(R.id.ItemCard);
        }
    }

    class ViewHolder1 extends RecyclerView.ViewHolder {
        private View itemView;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);

            this.itemView = itemView;
        }
    }
}
