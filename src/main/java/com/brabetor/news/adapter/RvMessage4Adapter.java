/*
 * Shows a paged list of user entries, each with an avatar thumbnail, a nickname and a follow
 * button whose label depends on the entry's follow flag. Callers feed pages through setList, where
 * page 1 replaces the held list and later pages append. They then register an ItemClickListener
 * that receives taps on the row and on the follow button. After a follow request, setLisByIndex
 * writes the new flag back into the held bean so the label changes on the next bind.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.MessageData4Bean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class RvMessage4Adapter extends RecyclerView.Adapter<RvMessage4Adapter.ViewHolders> {

    private List<MessageData4Bean.DataBean> list = new ArrayList<>();
    private Context con;

    public RvMessage4Adapter(Context con) {
        this.con = con;
    }

    /**
     * Page 1 clears first, so a refresh replaces everything; any other page number appends, so
     * delivering the same page twice adds its rows twice.
     */
    public void setList(List<MessageData4Bean.DataBean> list, int page) {
        if (page == 1) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_concern2, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, int position) {
        MessageData4Bean.DataBean bean = list.get(position);

        // The avatar is requested at the dp_50 dimension for both width and height, resolved
        // through the held context.
        FrescoUtils.showThumb(holders.itemAvatar, bean.getHead_pics(), DpPxUtil.getXmlDef(con, R.dimen.dp_50), DpPxUtil.getXmlDef(con, R.dimen.dp_50));
        holders.itemName.setText((bean.getNickname()));
        // An is_follow of 0 shows add_focus; any other value shows have_focus.
        holders.itemFocus.setText(con.getResources().getString(bean.getIs_follow() == 0 ? R.string.add_focus : R.string.have_focus));
        holders.rootView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.itemClickListener(list.get(position));
            }
        });
        // The position is passed along so the listener can later call setLisByIndex with the same
        // index once the follow state changes.
        holders.itemFocus.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.btnClickListener(list.get(position),position);
            }
        });
    }

    /**
     * The index must lie within the held list or get throws IndexOutOfBoundsException; the whole
     * list is then refreshed rather than just that row.
     */
    public void setLisByIndex(int index,int is_follow) {
        list.get(index).setIs_follow(is_follow);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView itemLetter;
        private SimpleDraweeView itemAvatar;
        private TextView itemName;
        private TextView itemFocus;

        private ViewHolders(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            itemLetter = rootView.findViewById(R.id.itemLetter);
            itemAvatar = rootView.findViewById(R.id.itemAvatar);
            itemName = rootView.findViewById(R.id.itemName);
            itemFocus = rootView.findViewById(R.id.itemFocus);
        }
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClickListener(MessageData4Bean.DataBean bean);

        void btnClickListener(MessageData4Bean.DataBean bean,int position);
    }
}
