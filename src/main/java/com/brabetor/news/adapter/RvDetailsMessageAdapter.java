/*
 * Backs a RecyclerView list of replies (Comments2Bean.DataBeanX.DataBean). Each row shows an
 * avatar, a nickname, a like count, a relative time and content rendered as HTML. The like toggle
 * is handled inside the adapter. The tap flips the heart icon and calls
 * ItemClickListener.lickChanged while the entry still holds its old state. It then updates
 * is_fabulous and fabulous_count in the held bean and redraws. All user text is HTML-escaped by
 * htmlText before the markup is built, so the only markup Html.fromHtml applies is the adapter's
 * own font tag.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.Comments2Bean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RvDetailsMessageAdapter extends RecyclerView.Adapter<RvDetailsMessageAdapter.ViewHolders> {

    private Context con;

    public RvDetailsMessageAdapter(Context context) {
        this.con = context;
    }

    private List<Comments2Bean.DataBeanX.DataBean> list = new ArrayList<>();

    /**
     * Page 1 clears the held replies first, and other page values append.
     */
    public void setList(List<Comments2Bean.DataBeanX.DataBean> list, int page) {
        if (page == 1) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {

        private View rootView;
        public SimpleDraweeView itemAvatar;
        public TextView itemLikes;
        public TextView itemIsLord;
        public TextView itemName;
        public TextView itemTime;
        public TextView itemContext;

        private ViewHolders(View itemView) {
            super(itemView);
            rootView = itemView;
            itemAvatar = itemView.findViewById(R.id.itemAvatar);
            itemName = itemView.findViewById(R.id.itemName);
            itemTime = itemView.findViewById(R.id.itemTime);
            itemIsLord = itemView.findViewById(R.id.itemIsLord);
            itemLikes = itemView.findViewById(R.id.itemLikes);
            itemContext = itemView.findViewById(R.id.itemContext);
        }
    }

    @Override
    public RvDetailsMessageAdapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_details2, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(final RvDetailsMessageAdapter.ViewHolders holder, final int position) {
        Comments2Bean.DataBeanX.DataBean bean = list.get(position);

        String head_pics = bean.getUser().getHead_pics();
        if (!head_pics.contains("http")) {
            head_pics = "http://" + head_pics;
        }
        FrescoUtils.showThumb(holder.itemAvatar, head_pics, DpPxUtil.getXmlDef(con, R.dimen.dp_45), DpPxUtil.getXmlDef(con, R.dimen.dp_45));

        holder.itemName.setText(bean.getUser().getNickname());
        holder.itemLikes.setText(bean.getFabulous_count() + "");
        // The seconds value is multiplied by 1000 because Date takes milliseconds.
        Long seconds = Long.valueOf(bean.getCreated_at());
        Date date = new Date(seconds * 1000);
        String timeFormatText = TimeUtil.getTimeFormatText(con, date);
        holder.itemTime.setText(timeFormatText);
        // level 3 replies show the quoted comment and its author
        String content;
        if (bean.getLevel() == 3) {
            // Each text part is escaped on its own, so a < in a nickname or comment shows
            // literally. For content a, nickname b and quoted text c, the row reads a @b:c, with
            // @b in the font colour. A level 3 entry needs non-null getCover_comment_user and
            // getCover_comment.
            content = htmlText(bean.getContent()) + " <font color=\"#FA4B4B\">@" + htmlText(bean.getCover_comment_user().getNickname()) + "</font>" + ":" + htmlText(bean.getCover_comment().getContent());
        } else {
            content = htmlText(bean.getContent());
        }
        holder.itemContext.setText(Html.fromHtml(content));

        holder.rootView.setOnClickListener((view) -> {
            if (itemClickListener != null) {
                itemClickListener.ItemClick(bean, position);
            }
        });

        Drawable drawable = con.getResources().getDrawable(bean.getIs_fabulous() == 0 ? R.mipmap.icon_heart2 : R.mipmap.icon_heart_f);

        int dp12 = DpPxUtil.dip2px(con, 12);

        drawable.setBounds(0, 0, dp12, dp12);
        holder.itemLikes.setCompoundDrawables(drawable, null, null, null);

        holder.itemLikes.setOnClickListener(view -> {
            // Picks the icon for the state after the toggle: a bean liked now (1) switches to
            // icon_heart2, and any other state switches to icon_heart_f.
            Drawable newDrawable = con.getResources().getDrawable(bean.getIs_fabulous() == 1 ? R.mipmap.icon_heart2 : R.mipmap.icon_heart_f);

            newDrawable.setBounds(0, 0, dp12, dp12);
            holder.itemLikes.setCompoundDrawables(newDrawable, null, null, null);
            // Called before the bean changes, so the listener sees the is_fabulous and
            // fabulous_count from before the tap.
            if (itemClickListener != null) {
                itemClickListener.lickChanged(bean, position);
            }
            // Shows the new count at once. A liked count of 5 shows 4, and an unliked count of 5
            // shows 6.
            holder.itemLikes.setText(bean.getIs_fabulous() == 1 ? (bean.getFabulous_count() - 1) + "" : (bean.getFabulous_count() + 1) + "");
            // The flag is flipped first, so the next line reads the new flag: going from 1 to 0
            // subtracts one and going from 0 to 1 adds one, which matches the text just set.
            bean.setIs_fabulous(bean.getIs_fabulous() == 1 ? 0 : 1);
            int currenNum = bean.getIs_fabulous() == 0 ? bean.getFabulous_count() - 1 : bean.getFabulous_count() + 1;
            bean.setFabulous_count(currenNum);
            // The rebind redraws the row from the updated bean, with the same count and icon set
            // above.
            notifyDataSetChanged();
        });

        // itemIsLord is hidden on every row.
        holder.itemIsLord.setVisibility(View.GONE);

    }

    /**
     * Null becomes empty text instead of the word null. Other text is escaped with
     * TextUtils.htmlEncode.
     */
    private static String htmlText(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void ItemClick(Comments2Bean.DataBeanX.DataBean bean, int index);

        /**
         * Fires on each like tap, before the adapter updates the entry.
         */
        void lickChanged(Comments2Bean.DataBeanX.DataBean bean, int index);
    }
}
