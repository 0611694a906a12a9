/*
 * Displays paged system messages with a title, body text and a time string built by TimeUtil, plus
 * an icon tinted with a fresh random colour on each bind. setList follows the same paging rule as
 * the other list adapters: page 1 replaces the held list and later pages append. Row taps go to an
 * optional ItemClickListener together with the bound bean.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.bean.MessageData5Bean;
import com.brabetor.news.util.TimeUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RvMessage5Adapter extends RecyclerView.Adapter<RvMessage5Adapter.ViewHolders> {
    /**
     * Used only for the icon tint; because a new colour is drawn on every bind, the same message
     * can change colour when it scrolls back into view or the list is refreshed.
     */
    private final SecureRandom secureRandom = new SecureRandom();
    List<MessageData5Bean.DataBean> list = new ArrayList<>();
    private Context con;

    public RvMessage5Adapter(Context con) {
        this.con = con;
    }

    public void setList(List<MessageData5Bean.DataBean> list, int page) {
        if (page == 1) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_system_message, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, int position) {
        // nextInt(255) returns 0 to 254, so no channel ever reaches full 255.
        int r = secureRandom.nextInt(255);
        int g = secureRandom.nextInt(255);
        int b = secureRandom.nextInt(255);

        // The tint is set before the bean is read, so every bound row gets a colour regardless of
        // its data.
        holders.itemIcon.setImageTintList(ColorStateList.valueOf(Color.rgb(r, g, b)));

        MessageData5Bean.DataBean bean = list.get(position);

        holders.itemTitle.setText(bean.getSystem_message().getTitle());
        holders.itemText.setText(bean.getSystem_message().getContent_text());
        // send_time is a numeric string in seconds; Long.valueOf parses it, throwing
        // NumberFormatException on non-numeric text, and multiplying by 1000 gives the
        // milliseconds Date expects, e.g. "120" becomes 120000 ms.
        holders.itemTime.setText(TimeUtil.getTimeFormatText(con, new Date(Long.valueOf(bean.getSend_time()) * 1000)));

        // The listener is reassigned on every bind, so a recycled holder reports the bean at its
        // current position.
        holders.rootView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.itemClickListener(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {
        private View rootView;
        public ImageView itemIcon;
        public TextView itemTitle;
        public TextView itemTime;
        public TextView itemText;

        private ViewHolders(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            itemIcon = rootView.findViewById(R.id.itemIcon);
            itemTitle = rootView.findViewById(R.id.itemTitle);
            itemTime = rootView.findViewById(R.id.itemTime);
            itemText = rootView.findViewById(R.id.itemText);
        }
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClickListener(MessageData5Bean.DataBean bean);
    }
}
