/*
 * Lists comment messages. Each row shows the commenter's avatar and name, the comment text, the
 * commented article's cover, title and intro, and the time of the comment. setList builds the list
 * a page at a time: page 1 replaces the rows and later pages append to them. Tapping a row hands
 * its bean to the registered ItemClickListener.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.MessageData1Bean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RvMessage1Adapter extends RecyclerView.Adapter<RvMessage1Adapter.ViewHolders> {

    private Context con;
    private List<MessageData1Bean.DataBean> list = new ArrayList<>();

    public RvMessage1Adapter(Context con) {
        this.con = con;
    }

    /**
     * Index 1 clears before adding; any other index appends. Example: page 1 with 5 items and then
     * page 2 with 5 items gives 10 rows.
     */
    public void setList(List<MessageData1Bean.DataBean> list, int index) {
        if (index == 1) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_message, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        MessageData1Bean.DataBean dataBean = list.get(position);

        // The commenter's avatar is requested at the dp_20 square size.
        FrescoUtils.showThumb(holder.itemAvatar,dataBean.getComment_user().getHead_pics(),DpPxUtil.getXmlDef(con,R.dimen.dp_20),DpPxUtil.getXmlDef(con,R.dimen.dp_20));
        holder.itemName.setText(dataBean.getComment_user().getNickname());
        holder.itemContext.setText(dataBean.getContent());

        // The linked article may be null; then the cover is hidden and title and intro are cleared,
        // so a recycled row shows nothing of its earlier article.
        MessageData1Bean.DataBean.CommentArticleBean articleDetailsBean = dataBean.getComment_article();
        if (articleDetailsBean != null) {
            // cover_list is a comma-separated string, and only its first entry is used. Example:
            // "a.jpg,b.jpg" yields "a.jpg", and an empty string yields "".
            String imgUrl = articleDetailsBean.getCover_list().split(",")[0];

            FrescoUtils.showThumb(holder.itemImg, imgUrl.contains("http") ? imgUrl : "http://" + imgUrl, DpPxUtil.getXmlDef(con, R.dimen.dp_36), DpPxUtil.getXmlDef(con, R.dimen.dp_51));
            // An empty first entry hides the cover view.
            holder.itemImg.setVisibility(imgUrl.isEmpty() ? View.GONE : View.VISIBLE);
            holder.itemTitle.setText(articleDetailsBean.getTitle());
            // The intro is HTML markup, so Html.fromHtml turns it into styled text before it is
            // shown.
            holder.itemContext2.setText(Html.fromHtml(articleDetailsBean.getIntroduce()));

        } else {
            holder.itemImg.setVisibility(View.GONE);
            holder.itemTitle.setText("");
            holder.itemContext2.setText("");
        }

        // created_at is a string of seconds since the epoch. A non-numeric value makes
        // Long.valueOf throw NumberFormatException. It is multiplied by 1000 for Date, which
        // expects milliseconds: 60 becomes 60000 ms.
        long time = Long.valueOf(dataBean.getCreated_at());

            Date date = new Date(time*1000);

            // The pattern gives year-month-day and a 24-hour hour:minute, in the device's default
            // time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            String dateStr = sdf.format(date);

        holder.itemTime.setText(dateStr);
        holder.rootView.setOnClickListener(view -> {
            // Taps are ignored while no listener is set.
            if (itemClickListener!=null) {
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
        private SimpleDraweeView itemAvatar;//头像
        private TextView itemName;//名字
        private TextView itemType;
        private TextView itemContext;//评论文字内容
        private TextView itemContext2;//关联文章简介
        private SimpleDraweeView itemImg;//文章封面图
        private TextView itemTitle;//文章标题
        private TextView itemTime;//时间
        private TextView itemLikes;//点赞数
        private TextView itemComments;//回复数

        private ViewHolders(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.itemAvatar =  rootView.findViewById(R.id.itemAvatar);
            this.itemName =  rootView.findViewById(R.id.itemName);
            this.itemType =  rootView.findViewById(R.id.itemType);
            this.itemContext =  rootView.findViewById(R.id.itemContext);
            this.itemContext2 =  rootView.findViewById(R.id.itemContext2);
            this.itemImg =  rootView.findViewById(R.id.itemImg);
            this.itemTitle =  rootView.findViewById(R.id.itemTitle);
            this.itemTime =  rootView.findViewById(R.id.itemTime);
            this.itemLikes =  rootView.findViewById(R.id.itemLikes);
            this.itemComments =  rootView.findViewById(R.id.itemComments);
        }
    }

    /**
     * Stays null until setOnItemClickListener is called.
     */
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{

        void itemClickListener(MessageData1Bean.DataBean bean);

    }
}
