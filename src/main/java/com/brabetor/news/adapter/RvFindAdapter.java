/*
 * Shows a feed of FindBean entries in three row kinds. Ad blocks, whose paragraph_type is 2, host
 * a horizontal inner list driven by Ads2Adapter. Article rows use one layout for zero or one cover
 * image and another for several. Pages arrive through setList, where page 1 replaces the list and
 * later pages append, and removeByIndex and setListByIndex edit it in place; every change calls
 * notifyDataSetChanged so all rows rebind. Article rows report taps to ItemClickListener either as
 * a whole-row tap or as a button tap tagged with a numeric action code.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.FindBean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发现
 */
public class RvFindAdapter extends RecyclerView.Adapter<RvFindAdapter.ViewHolders> {
    private Context con;
    /**
     * The backing list is owned by the adapter: setList adds the caller's entries into it rather
     * than keeping the caller's list object.
     */
    private List<FindBean.DataBeanXX.DataBeanX> list = new ArrayList<>();

    public RvFindAdapter(Context con) {
        this.con = con;
    }

    //设置集合
    public void setList(List<FindBean.DataBeanXX.DataBeanX> list, int page) {
        // Page 1 starts over and any other page number appends; for example, page 2 with 10 items
        // after 10 existing ones gives 20 rows.
        if (page == 1) this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    //根据item position移除
    public void removeByIndex(int i) {
        list.remove(i);
        notifyDataSetChanged();
    }

    //根据index修改数据
    public void setListByIndex(FindBean.DataBeanXX.DataBeanX bean, int position) {
        list.set(position, bean);
        notifyDataSetChanged();
    }

    //判断type
    @Override
    public int getItemViewType(int position) {
        // Type 2 is checked first, so an ad block's cover list is never read. Otherwise split
        // counts covers: "a.jpg,b.jpg" gives 2 and type 1, while an empty string gives one empty
        // piece and type 0. String.split also drops trailing empty pieces, so "a.jpg," counts as
        // one.
        if (list.get(position).getParagraph_type() == 2) return 2;
        return list.get(position).getCover_list().split(",").length <= 1 ? 0 : 1;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {//多张图片
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_find1, parent, false);
        } else if (viewType == 0) {//无图片或者只有1张图片
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_find2, parent, false);
        } else if (viewType == 2) {//广告包含recyclerView
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_ads, parent, false);
        }
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolders holder, final int position) {
        // Uses the same paragraph_type test as getItemViewType, so each row is bound through the
        // holder fields its inflated layout provides.
        if (list.get(position).getParagraph_type() != 2) ArticleItem(holder, position);
        else AdsItem(holder, position);
    }

    //文章
    private void ArticleItem(@NonNull final ViewHolders holder, final int position) {
        String pic = list.get(position).getUser().getHead_pics();
        FrescoUtils.showThumb(holder.itemAvatar, !pic.contains("http") ? "http://" + pic : pic, DpPxUtil.getXmlDef(con, R.dimen.dp_33), DpPxUtil.getXmlDef(con, R.dimen.dp_33));
        String coverList = list.get(position).getCover_list();
        String[] pics = coverList.split(",");
        LogUtil.getInstance().doLog("图片", pics.length + " --- " + pics.toString());
        if (pics.length > 1) {
            // With exactly two covers, p3 is a single space, which makes itemImg3 INVISIBLE below
            // so the third slot still takes its space. Covers after the third are not shown.
            String p1 = pics[0], p2 = pics[1], p3 = pics.length >= 3 ? pics[2] : " ";
            FrescoUtils.showThumb(holder.itemImg1, !p1.contains("http") ? "http://" + p1 : p1, DpPxUtil.getXmlDef(con, R.dimen.dp_100), DpPxUtil.getXmlDef(con, R.dimen.dp_100));
            FrescoUtils.showThumb(holder.itemImg2, !p2.contains("http") ? "http://" + p2 : p2, DpPxUtil.getXmlDef(con, R.dimen.dp_100), DpPxUtil.getXmlDef(con, R.dimen.dp_100));
            FrescoUtils.showThumb(holder.itemImg3, p3.contains("http") ? p3 : "http://" + p3, DpPxUtil.getXmlDef(con, R.dimen.dp_100), DpPxUtil.getXmlDef(con, R.dimen.dp_100));
            holder.itemImg3.setVisibility(p3.trim().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        } else {
            String p = pics[0];
            FrescoUtils.showThumb(holder.itemImg, !p.contains("http") ? "http://" + p : p, DpPxUtil.getXmlDef(con, R.dimen.dp_350), DpPxUtil.getXmlDef(con, R.dimen.dp_200));
            // The play badge shows only for entries whose type is 3, and the image view is removed
            // from layout when the cover string is blank.
            holder.itemIsVideo.setVisibility(list.get(position).getType() == 3 ? View.VISIBLE : View.GONE);
            holder.itemImg.setVisibility(coverList.trim().isEmpty() ? View.GONE : View.VISIBLE);
        }
        //是否是广告
        if (list.get(position).getArticle_type() == 2) {
            holder.itemIsAds.setVisibility(View.VISIBLE);
            // Only ad articles get a close action, which removes the entry at the position
            // captured in this bind.
            holder.itemClose.setOnClickListener(v -> {
                list.remove(position);
                notifyDataSetChanged();
            });
        } else {
            holder.itemIsAds.setVisibility(View.GONE);
            // Cleared because holders are recycled: without it, a non-ad row reusing an ad row's
            // holder would keep the old close action.
            holder.itemClose.setOnClickListener(null);
        }
        long time = list.get(position).getRelease_time();
        // 时间戳转换成时间
        Date date = new Date(time * 1000);
        String timeText = new SimpleDateFormat("yyyy-MM-dd").format(date);
        LogUtil.getInstance().doLog("时间戳", timeText + "  -----  " + timeText);
        holder.itemTime.setText(timeText);
        holder.itemName.setText(list.get(position).getUser().getNickname());
        holder.itemContext.setText(list.get(position).getTitle());
        // The counts are turned into strings with + "" because setText(int) would treat the number
        // as a string resource id.
        holder.itemComments.setText(list.get(position).getComment_count() + "");
        holder.itemLikes.setText(list.get(position).getFabulous_count() + "");
        holder.itemCollection.setText(list.get(position).getCollection_count() + "");
        //自定义drawable图片大小
        Drawable iconLike, iconCollection;
        // A flag of 0 selects the outline icon and any other value selects the filled one; the
        // collection flag below works the same way.
        if (list.get(position).getIs_fabulous() == 0) {
            iconLike = con.getResources().getDrawable(R.mipmap.icon_likes);
        } else {
            iconLike = con.getResources().getDrawable(R.mipmap.icon_likes_t);
        }
        if (list.get(position).getIs_collection() == 0) {
            iconCollection = con.getResources().getDrawable(R.mipmap.icon_collection);
        } else {
            iconCollection = con.getResources().getDrawable(R.mipmap.icon_collection_t2);
        }
        // 12 dp is converted to pixels for the current screen density and used as the square size
        // of both icons.
        int dp12 = DpPxUtil.dip2px(con, 12);
        iconLike.setBounds(0, 0, dp12, dp12);//必须设置图片大小，否则不显示
        iconCollection.setBounds(0, 0, dp12, dp12);
        //左上右下
        holder.itemLikes.setCompoundDrawables(iconLike, null, null, null);
        holder.itemCollection.setCompoundDrawables(iconCollection, null, null, null);

        //添加item点击事件
        holder.rootView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.itemClickListener(list.get(position));
        });
        //分享
        holder.itemShare.setOnClickListener(v -> {
            if (itemClickListener != null)
                itemClickListener.itemBtnClicklistener(position, 0, list.get(position));
        });
        //评论
        holder.itemComments.setOnClickListener(v -> {
            if (itemClickListener != null)
                itemClickListener.itemBtnClicklistener(position, 1, list.get(position));
        });
        //点赞
        holder.itemLikes.setOnClickListener(v -> {
            if (itemClickListener != null)
                itemClickListener.itemBtnClicklistener(position, 2, list.get(position));
        });
        //收藏
        holder.itemCollection.setOnClickListener(v -> {
            if (itemClickListener != null)
                itemClickListener.itemBtnClicklistener(position, 3, list.get(position));
        });
        //举报
        holder.itemReport.setOnClickListener(v -> {
            if (itemClickListener != null)
                itemClickListener.itemBtnClicklistener(position, 4, list.get(position));
        });
    }

    //广告内部RV
    private void AdsItem(@NonNull final ViewHolders holder, final int position) {
        // A new layout manager and Ads2Adapter are built on each bind, so a recycled ad holder
        // always shows the getData entries of its current position.
        LinearLayoutManager manager = new LinearLayoutManager(con);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        holder.itemRv.setLayoutManager(manager);
        Ads2Adapter adapter = new Ads2Adapter(con);
        adapter.setList(list.get(position).getData());
        holder.itemRv.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //item点击事件
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClickListener(FindBean.DataBeanXX.DataBeanX bean);

        void itemBtnClicklistener(int position, int type, FindBean.DataBeanXX.DataBeanX bean);
    }

    /**
     * One holder class serves all three layouts. findViewById returns null for ids a layout lacks,
     * so only the fields matching the row's view type should be used.
     */
    public static class ViewHolders extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView itemClose;
        private LinearLayout itemIsAds;
        private ImageView itemIsVideo;
        private SimpleDraweeView itemAvatar;
        private TextView itemName;
        private TextView itemTime;
        private TextView itemRead;
        private TextView itemContext;//正文
        private SimpleDraweeView itemImg1;
        private SimpleDraweeView itemImg2;
        private SimpleDraweeView itemImg3;
        private SimpleDraweeView itemImg;//单张图片
        private TextView itemShare;
        private TextView itemComments;
        private TextView itemLikes;
        private TextView itemCollection;
        private ImageView itemReport;
        private RecyclerView itemRv;

        private ViewHolders(View item) {
            super(item);
            this.rootView = item;
            this.itemClose = item.findViewById(R.id.itemClose);//广告关闭
            this.itemIsVideo = item.findViewById(R.id.itemIsVideo);
            this.itemReport = item.findViewById(R.id.itemReport);
            this.itemIsAds = item.findViewById(R.id.itemIsAds);
            this.itemAvatar = item.findViewById(R.id.itemAvatar);
            this.itemName = item.findViewById(R.id.itemName);
            this.itemTime = item.findViewById(R.id.itemTime);
            this.itemRead = item.findViewById(R.id.itemRead);
            this.itemContext = item.findViewById(R.id.itemContext);
            this.itemImg1 = item.findViewById(R.id.itemImg1);
            this.itemImg2 = item.findViewById(R.id.itemImg2);
            this.itemImg3 = item.findViewById(R.id.itemImg3);
            this.itemShare = item.findViewById(R.id.itemShare);
            this.itemComments = item.findViewById(R.id.itemComments);
            this.itemLikes = item.findViewById(R.id.itemLikes);
            this.itemCollection = item.findViewById(R.id.itemCollection);
            this.itemImg = item.findViewById(R.id.itemImg);
            this.itemRv = item.findViewById(R.id.itemRv);
        }
    }
}
