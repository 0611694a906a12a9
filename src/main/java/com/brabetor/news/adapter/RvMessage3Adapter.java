/*
 * Lists like notifications. Each row shows the liker's avatar and name, what was liked, the liked
 * article's cover, title and intro, and the time. The item's type decides the main text: for type
 * 1 it is the article title, and for any other type it is the content of the liked comment.
 * setList replaces the rows on page 1 and appends on later pages. Tapping a row passes its bean to
 * the registered ItemClickListener.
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
import com.brabetor.news.bean.MessageData3Bean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RvMessage3Adapter extends RecyclerView.Adapter<RvMessage3Adapter.ViewHolders> {

    private Context con;
    private List<MessageData3Bean.DataBean> list = new ArrayList<>();

    public RvMessage3Adapter(Context con) {
        this.con = con;
    }

    /**
     * Page index 1 clears before adding; any other index appends. Example: pages 1 and 2 with 8
     * items each give 16 rows.
     */
    public void setList(List<MessageData3Bean.DataBean> list, int index) {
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

        MessageData3Bean.DataBean dataBean = list.get(position);

        // The liker's avatar is requested at the dp_20 square size.
        FrescoUtils.showThumb(holder.itemAvatar,dataBean.getFabulous_user().getHead_pics(),DpPxUtil.getXmlDef(con,R.dimen.dp_20),DpPxUtil.getXmlDef(con,R.dimen.dp_20));
        holder.itemName.setText(dataBean.getFabulous_user().getNickname());


        // The liked article may be null; then the cover is hidden and text, title and intro are
        // cleared, so a recycled row shows nothing of its earlier article.
        MessageData3Bean.DataBean.FabulousArticleBean articleDetailsBean = dataBean.getFabulous_article();
        if (articleDetailsBean != null) {
            // When the type is 1, the article title is shown. Any other type reads
            // getFabulous_comment(), so those items need a liked comment present.
            holder.itemContext.setText(dataBean.getType() == 1 ? articleDetailsBean.getTitle() : dataBean.getFabulous_comment().getContent());
            // Only the first entry of the comma-separated cover_list is used. Example:
            // "p.jpg,q.jpg" gives "p.jpg".
            String imgUrl = articleDetailsBean.getCover_list().split(",")[0];

            FrescoUtils.showThumb(holder.itemImg, imgUrl.contains("http") ? imgUrl : "http://" + imgUrl, DpPxUtil.getXmlDef(con, R.dimen.dp_36), DpPxUtil.getXmlDef(con, R.dimen.dp_51));
            // An empty first entry hides the cover view.
            holder.itemImg.setVisibility(imgUrl.isEmpty() ? View.GONE : View.VISIBLE);
            holder.itemTitle.setText(articleDetailsBean.getTitle());
            // The intro is HTML and is shown as styled text via fromHtml.
            holder.itemContext2.setText(Html.fromHtml(articleDetailsBean.getIntroduce()));

        } else {
            holder.itemContext.setText("");
            holder.itemImg.setVisibility(View.GONE);
            holder.itemTitle.setText("");
            holder.itemContext2.setText("");
        }


        // created_at carries epoch seconds as text. A non-numeric string throws
        // NumberFormatException here. Multiplying by 1000 gives the milliseconds Date expects, so
        // 30 becomes 30000.
        long time = Long.valueOf(dataBean.getCreated_at());

        Date date = new Date(time*1000);

        // The output is year-month-day and 24-hour hour:minute, in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String dateStr = sdf.format(date);

        holder.itemTime.setText(dateStr);
        holder.rootView.setOnClickListener(view -> {
            // A tap is dropped while no listener has been set.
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
        private TextView itemContext;//被赞的文章标题或评论内容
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

        void itemClickListener(MessageData3Bean.DataBean bean);

    }
}
