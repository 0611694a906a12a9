/*
 * Backs a RecyclerView list of users from MessageData4Bean.DataBean entries, and each row shows an
 * avatar, a nickname and a follow-state label. setList loads pages: page 1 replaces the held
 * entries and other pages append. Row taps and taps on the itemFocus label go to an optional
 * ItemClickListener, and a label tap also passes the row index. The adapter never changes follow
 * state on its own. The caller reports the new state back through setListByIndex, which copies it
 * into the held entry and redraws.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.MessageData4Bean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注
 */
public class RvConcern2Adapter extends RecyclerView.Adapter<RvConcern2Adapter.ViewHolders> {

    private Context con;
    private final Resources resources;

    public RvConcern2Adapter(Context context) {
        this.con = context;
        resources = con.getResources();
    }

    private List<MessageData4Bean.DataBean> list = new ArrayList<>();

    /**
     * Page 1 clears the held entries before the new ones are added; any other page value appends
     * to the end.
     */
    public void setList(List<MessageData4Bean.DataBean> list, int page) {
        if (page == 1) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {

        private View rootView;
        public SimpleDraweeView itemAvatar;
        public TextView itemLetter;
        public TextView itemName;
        public TextView itemFocus;

        private ViewHolders(View itemView) {
            super(itemView);
            rootView = itemView;
            itemLetter = itemView.findViewById(R.id.itemLetter);
            itemAvatar = itemView.findViewById(R.id.itemAvatar);
            itemName = itemView.findViewById(R.id.itemName);
            itemFocus = itemView.findViewById(R.id.itemFocus);
        }
    }

    @Override
    public RvConcern2Adapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_concern2, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(final RvConcern2Adapter.ViewHolders holder, final int position) {
        MessageData4Bean.DataBean bean = list.get(position);

        String head_pics = bean.getHead_pics();
        if (!head_pics.contains("http")) {
            head_pics = "http://" + head_pics;
        }
        FrescoUtils.showThumb(holder.itemAvatar, head_pics, DpPxUtil.getXmlDef(con, R.dimen.dp_50), DpPxUtil.getXmlDef(con, R.dimen.dp_50));

        holder.itemName.setText(bean.getNickname());

        // An is_follow of 0 selects the add_focus string, and any other value, such as 1, selects
        // have_focus.
        holder.itemFocus.setText(con.getResources().getString(bean.getIs_follow() == 0 ? R.string.add_focus : R.string.have_focus));

        holder.rootView.setOnClickListener((view) -> {
            if (itemClickListener != null) {
                itemClickListener.itemClickListener(list.get(position));
            }
        });

        // The index passed here is the one setListByIndex expects back when the caller reports the
        // new follow state.
        holder.itemFocus.setOnClickListener((view) -> {
            if (itemClickListener != null) {
                itemClickListener.btnClickListener(list.get(position), position);
            }
        });

    }

    /**
     * Only is_follow is copied from bean, and the other fields of the held entry stay as they
     * were. index must be within the current list, or List.get throws IndexOutOfBoundsException.
     */
    public void setListByIndex(MessageData4Bean.DataBean bean,int index){
        list.get(index).setIs_follow(bean.getIs_follow());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Optional. With none set, row and label taps do nothing.
     */
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClickListener(MessageData4Bean.DataBean bean);

        void btnClickListener(MessageData4Bean.DataBean bean, int index);
    }
}
