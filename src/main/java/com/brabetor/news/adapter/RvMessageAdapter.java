/*
 * Renders a fixed block of ten comment-style rows from the item_rv_details2 layout without any
 * backing data. Each bind loads the avatar at the dp_40 size, hides the itemIsLord label and shows
 * the itemShow container. A row tap calls the optional ItemClickListener with no arguments, so the
 * listener cannot tell which row was tapped.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;

public class RvMessageAdapter extends RecyclerView.Adapter<RvMessageAdapter.ViewHolders> {
    private Context con;

    public RvMessageAdapter(Context con) {
        this.con = con;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_details2, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, int position) {
        // Both width and height come from dp_40, resolved against the held context.
        FrescoUtils.showThumb(holders.itemAvatar, "  ", DpPxUtil.getXmlDef(con, R.dimen.dp_40), DpPxUtil.getXmlDef(con, R.dimen.dp_40));
        // Visibility is set on each bind because holders are recycled, so each row ends up in the
        // same state whatever it showed before.
        holders.itemIsLord.setVisibility(View.GONE);
        holders.itemShow.setVisibility(View.VISIBLE);

        holders.rootView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.itemClickListener();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is constant, so every position from 0 to 9 binds identically and
        // notifyDataSetChanged has no list whose changes it could reflect.
        return 10;
    }

    /**
     * Only itemAvatar, itemIsLord and itemShow are touched by onBindViewHolder; the other views
     * keep whatever the layout defines.
     */
    public static class ViewHolders extends RecyclerView.ViewHolder {
        private View rootView;

        public SimpleDraweeView itemAvatar;
        public TextView itemName;
        public TextView itemTime;
        public TextView itemIsLord;

        public TextView itemLikes;

        public TextView itemContext;
        public TextView itemTime2;
        public TextView itemReply;
        public LinearLayout itemShow;

        private ViewHolders(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            itemAvatar = rootView.findViewById(R.id.itemAvatar);
            itemName = rootView.findViewById(R.id.itemName);
            itemTime = rootView.findViewById(R.id.itemTime);
            itemIsLord = rootView.findViewById(R.id.itemIsLord);

            itemLikes = rootView.findViewById(R.id.itemLikes);

            itemContext = rootView.findViewById(R.id.itemContext);
            itemTime2 = rootView.findViewById(R.id.itemTime2);
            itemReply = rootView.findViewById(R.id.itemReply);

            itemShow = rootView.findViewById(R.id.itemShow);
        }
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClickListener();
    }
}
