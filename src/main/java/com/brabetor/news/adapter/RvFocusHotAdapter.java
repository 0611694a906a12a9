/*
 * Shows a list of users as rows with an avatar and a nickname. Data comes only through setList,
 * and rows have no tap handling.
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
import com.brabetor.news.bean.FocusHotBean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注模块热门推荐adapter
 */
public class RvFocusHotAdapter extends RecyclerView.Adapter<RvFocusHotAdapter.ViewHolders> {
    private Context con;
    /**
     * The list starts empty, so getItemCount returns 0 before the first setList.
     */
    private List<FocusHotBean.DataBean> list = new ArrayList<>();

    public RvFocusHotAdapter(Context con) {
        this.con = con;
    }

    public void setList(List<FocusHotBean.DataBean> list) {
        // Keeps the caller's list object itself instead of copying it, so each call replaces what
        // is shown rather than appending to it.
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_focus, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, final int position) {
        String pic = list.get(position).getUser().getHead_pics();
        FrescoUtils.showThumb(holder.itemAvatar, !pic.contains("http") ? "http://" + pic : pic, DpPxUtil.getXmlDef(con, R.dimen.dp_40), DpPxUtil.getXmlDef(con, R.dimen.dp_40));
        holder.itemName.setText(list.get(position).getUser().getNickname());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The fields are looked up once per inflated view, so each bind only swaps the image and the
     * text.
     */
    public static class ViewHolders extends RecyclerView.ViewHolder {
        public View rootView;
        public SimpleDraweeView itemAvatar;
        public TextView itemName;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.itemAvatar = itemView.findViewById(R.id.itemAvatar);
            this.itemName = itemView.findViewById(R.id.itemName);
        }
    }
}
