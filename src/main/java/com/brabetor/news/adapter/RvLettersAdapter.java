/*
 * Shows a fixed alphabet index of 26 rows, A to Z, with one letter marked as selected. Each row
 * holds the same letter twice, in a selected style and an unselected style, and only one of the
 * two is shown. Tapping a row moves the selection there, redraws every row and then calls the
 * listener. The listener receives no argument.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;

public class RvLettersAdapter extends RecyclerView.Adapter<RvLettersAdapter.ViewHolders> {

    private Context con;

    /**
     * Position of the selected letter; it starts at 0, so 'A' is selected before any tap.
     */
    private int select = 0;

    public RvLettersAdapter(Context con) {
        this.con = con;
    }

    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_letters, parent, false);

        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {

        char letter = (char) (position + 65);//位置0-25加65即为字母A-Z

        holder.itemSelect.setText(letter +"");
        holder.itemUnSelect.setText(letter +"");

        // The two views are toggled together so exactly one form of the letter is visible in each
        // row.
        holder.itemSelect.setVisibility(position == select ? View.VISIBLE : View.GONE);
        holder.itemUnSelect.setVisibility(position == select ? View.GONE : View.VISIBLE);

        holder.rootView.setOnClickListener(view -> {
            // The selection is updated before notifyDataSetChanged, so the rebind already sees the
            // new letter. The listener is called after the redraw has been requested.
            select = position;
            notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.itemClickListener();
            }
           });
        }

        @Override
        public int getItemCount() {
            // Fixed at 26 so that positions 0 to 25 map onto 'A' to 'Z' in onBindViewHolder.
            return 26;
        }


        public static class ViewHolders extends RecyclerView.ViewHolder {

            private View rootView;
            public TextView itemSelect;//被选字母
            public TextView itemUnSelect;//未被选字母

            private ViewHolders(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.itemSelect = rootView.findViewById(R.id.itemSelect);
                this.itemUnSelect = rootView.findViewById(R.id.itemUnSelect);
            }
        }

        private ItemClickListener itemClickListener;

        public void setOnItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * The callback carries nothing, so the tapped letter is not passed to it.
         */
        public interface ItemClickListener {
            void itemClickListener();
        }
    }
