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

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.SuggesBean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RvSuggestAdapter extends RecyclerView.Adapter<RvSuggestAdapter.ViewHolders> {

    private Context con;
    /**
     * Package-private and shared with the click lambdas. The constructor always creates it, so the
     * null check in addList passes unless the field is reassigned from the same package.
     */
    List<SuggesBean.DataBeanXX.DataBeanX> list;

    public RvSuggestAdapter(Context c) {
        con = c;
        list = new ArrayList<>();
    }

    /**
     * A null page is ignored. Page 1 clears the list before appending, so a refresh replaces the
     * content; any other page number appends. Example: with 10 rows, addList(5 rows, 2) leaves 15,
     * and addList(5 rows, 1) leaves 5.
     */
    public void addList(List<SuggesBean.DataBeanXX.DataBeanX> list, int page) {
        if (list == null) {
            return;
        }
        if (this.list != null) {
            if (page == 1) {
                this.list.clear();
            }
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * The int overload removes by index, which must lie in 0..size-1 or the List throws
     * IndexOutOfBoundsException.
     */
    public void removeByIndex(int index) {
        list.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Replaces the row in place, so the size is unchanged. The index has the same range rule as
     * removeByIndex.
     */
    public void setListByIndex(SuggesBean.DataBeanXX.DataBeanX dataBean, int index) {
        list.set(index, dataBean);
        notifyDataSetChanged();
    }

    // 2: ad row, 1: several cover images, 0: single cover image
    @Override
    public int getItemViewType(int position) {
        if (list.get(position).getParagraph_type() == 2) {
            return 2;
        }
        // Trailing empty strings are dropped by split. So "a.jpg,b.jpg" gives 2 parts and type 1,
        // while "a.jpg", "a.jpg," and "" each give 1 part and type 0.
        return list.get(position).getCover_list().split(",").length > 1 ? 1 : 0;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only returns 0, 1 or 2, so one of the branches below always inflates a
        // layout.
        View itemView = null;
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_suggest1, parent, false);
        } else if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_suggest2, parent, false);
        }else if (viewType == 2) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_ads, parent, false);
        }
        return new ViewHolders(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        // Uses the same paragraph_type test as getItemViewType, so each holder is bound with the
        // layout it was created with.
        if (list.get(position).getParagraph_type() != 2) {
            ArticleItem(holder, position);
        } else {
            AdsItem(holder, position);
        }
    }

    /**
     * Builds a new horizontal LinearLayoutManager and AdsAdapter on each bind. This replaces
     * whatever a recycled holder carried; the row's getData() is the nested list.
     */
    private void AdsItem(ViewHolders holder, int position) {
        LinearLayoutManager manager = new LinearLayoutManager(con);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.itemRv.setLayoutManager(manager);
        AdsAdapter adapter = new AdsAdapter(con);
        adapter.setList(list.get(position).getData());
        holder.itemRv.setAdapter(adapter);
    }

    private void ArticleItem(@NonNull ViewHolders holder, int position) {
        String head_pics = list.get(position).getUser().getHead_pics();
        FrescoUtils.showThumb(holder.itemAvatar, !head_pics.contains("http") ? "http://" + head_pics : head_pics, DpPxUtil.getXmlDef(con, R.dimen.dp_33), DpPxUtil.getXmlDef(con, R.dimen.dp_33));
        String cover_list = list.get(position).getCover_list();
        String[] split = cover_list.split(",");
        LogUtil.getInstance().doLog("图片", split.length + " --- " + split.toString());
        // In this branch split has at least two parts, so indexes 0 and 1 always exist.
        if (split.length > 1) {
            String img_url1 = split[0];
            String img_url2 = split[1];
            String img_url3 = split.length >= 3 ? split[2] : " ";
            Glide.with(con).load(!img_url1.contains("http") ? "http://" + img_url1 : img_url1).into(holder.itemImg1);
            Glide.with(con).load(!img_url2.contains("http") ? "http://" + img_url2 : img_url2).into(holder.itemImg2);
            Glide.with(con).load(img_url3.contains("http") ? img_url3 : "http://" + img_url3).into(holder.itemImg3);
            holder.itemImg3.setVisibility(img_url3.trim().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        } else {
            String img_url = split[0];
            Glide.with(con).load(!img_url.contains("http") ? "http://" + img_url : img_url).into(holder.itemImg);
            // The video badge is shown only for type 2 and hidden otherwise, which clears a badge
            // left on a recycled holder.
            if (list.get(position).getType() != 2) {
                holder.itemIsVideo.setVisibility(View.GONE);
            } else {
                holder.itemIsVideo.setVisibility(View.VISIBLE);
            }
            // A blank cover_list still yields one empty part; in that case the single image view
            // is removed from layout with GONE.
            holder.itemImg.setVisibility(!cover_list.trim().isEmpty() ? View.VISIBLE : View.GONE);
        }
        // Article type 2 shows the ad badge, and its close button drops the row. Other rows hide
        // the badge and drop the close handler a recycled ad row left.
        if (list.get(position).getArticle_type() == 2) {
            holder.itemIsAds.setVisibility(View.VISIBLE);
            holder.itemClose.setOnClickListener(v -> {
                // Reads the position captured at bind time. The full notify rebinds rows, so the
                // remaining handlers capture their new positions.
                list.remove(position);
                notifyDataSetChanged();
            });
        } else {
            holder.itemIsAds.setVisibility(View.GONE);
            holder.itemClose.setOnClickListener(null);
        }
        long time = list.get(position).getRelease_time();
        // release_time is in seconds and multiplied by 1000 for Date's milliseconds; 86400 becomes
        // 86,400,000 ms. The pattern prints year-month-day in the default time zone.
        Date date = new Date(time * 1000L);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String timeText = simpleDateFormat.format(date);
        LogUtil.getInstance().doLog("时间戳", timeText + "  -----  " + timeText);
        holder.itemTime.setText(timeText);
        // A null nickname is shown as an empty name.
        String nickname = list.get(position).getUser().getNickname();
        holder.itemName.setText(nickname == null ? "" : nickname);
        holder.itemContext.setText(list.get(position).getTitle());

        // Concatenating with "" passes a String. setText(int) would treat the count as a resource
        // id.
        holder.itemComments.setText("" + list.get(position).getComment_count());
        holder.itemLikes.setText("" + list.get(position).getFabulous_count());
        holder.itemCollection.setText("" + list.get(position).getCollection_count());
        // An is_fabulous of 0 picks icon_likes, and any other value picks icon_likes_t.
        // is_collection is handled the same way on the next line.
        Drawable likes = con.getResources().getDrawable(list.get(position).getIs_fabulous() == 0 ? R.mipmap.icon_likes : R.mipmap.icon_likes_t);
        Drawable collection = con.getResources().getDrawable(list.get(position).getIs_collection() == 0 ? R.mipmap.icon_collection : R.mipmap.icon_collection_t2);
        // setCompoundDrawables uses each drawable's own bounds, so both icons are sized to a 12dp
        // square here before they are set.
        int pxDef = DpPxUtil.dip2px(con, 12);
        likes.setBounds(0, 0, pxDef, pxDef);
        collection.setBounds(0, 0, pxDef, pxDef);
        holder.itemLikes.setCompoundDrawables(likes, null, null, null);
        holder.itemCollection.setCompoundDrawables(collection, null, null, null);

        // The handlers look up list.get(position) at click time and report whatever row sits at
        // that index then. Nothing happens while no listener is set.
        holder.rootView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClickListener(list.get(position));
            }
        });
        // Action codes 0 to 4 map in order to itemShare, itemComments, itemLikes, itemCollection
        // and itemReport.
        holder.itemShare.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClicklistener(position, 0, list.get(position));
            }
        });
        holder.itemComments.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClicklistener(position, 1, list.get(position));
            }
        });
        holder.itemLikes.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClicklistener(position, 2, list.get(position));
            }
        });
        holder.itemCollection.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClicklistener(position, 3, list.get(position));
            }
        });
        holder.itemReport.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClicklistener(position, 4, list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Whole-row taps get only the row. Button taps also get the position and the action code used
     * in ArticleItem.
     */
    public interface ItemClickListener {
        void itemClickListener(SuggesBean.DataBeanXX.DataBeanX dataBean);

        void itemBtnClicklistener(int position, int type, SuggesBean.DataBeanXX.DataBeanX dataBean);
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * One holder class serves all three layouts. findViewById returns null for ids missing from
     * the inflated layout, so only the fields for that row's layout are usable.
     */
    public static class ViewHolders extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView itemClose;
        private ImageView itemIsVideo;
        private LinearLayout itemIsAds;
        private SimpleDraweeView itemAvatar;
        private TextView itemName;
        private TextView itemTime;
        private TextView itemContext;
        private SimpleDraweeView itemImg1;
        private SimpleDraweeView itemImg2;
        private SimpleDraweeView itemImg3;
        private SimpleDraweeView itemImg;
        private TextView itemShare;
        private TextView itemComments;
        private TextView itemLikes;
        private TextView itemCollection;
        private ImageView itemReport;
        private RecyclerView itemRv;

        private ViewHolders(View itemView) {
            super(itemView);
            this.rootView = itemView;
            itemClose = itemView.findViewById(R.id.itemClose);
            itemIsVideo = itemView.findViewById(R.id.itemIsVideo);
            itemIsAds = itemView.findViewById(R.id.itemIsAds);
            itemAvatar = itemView.findViewById(R.id.itemAvatar);
            itemName = itemView.findViewById(R.id.itemName);
            itemTime = itemView.findViewById(R.id.itemTime);
            itemContext = itemView.findViewById(R.id.itemContext);
            itemImg1 = itemView.findViewById(R.id.itemImg1);
            itemImg2 = itemView.findViewById(R.id.itemImg2);
            itemImg3 = itemView.findViewById(R.id.itemImg3);
            itemImg = itemView.findViewById(R.id.itemImg);
            itemShare = itemView.findViewById(R.id.itemShare);
            itemComments = itemView.findViewById(R.id.itemComments);
            itemLikes = itemView.findViewById(R.id.itemLikes);
            itemCollection = itemView.findViewById(R.id.itemCollection);
            itemReport = itemView.findViewById(R.id.itemReport);
            itemRv = itemView.findViewById(R.id.itemRv);
        }
    }


}
