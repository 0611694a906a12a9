/*
 * Shows the user's paged list of collected articles, choosing between a three-thumbnail layout and
 * a single-image layout from how many comma-separated entries the article's cover_list holds.
 * getItemViewType and onBindViewHolder split cover_list the same way, so the layout inflated for a
 * type always has the views its bind branch uses. Binding also formats the collection timestamp as
 * yyyy-MM-dd and fills in author, title and counters. Row, comment and share taps go to an
 * optional ItemClickListener.
 */
package com.brabetor.news.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.MyCollectionBean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RvMyCollectionAdapter extends RecyclerView.Adapter<RvMyCollectionAdapter.ViewHolders> {
    private List<MyCollectionBean.DataBean> list = new ArrayList<>();
    private Context con;

    public RvMyCollectionAdapter(Context con) {
        this.con = con;
    }

    /**
     * Page 1 replaces the held list; any other page number appends to it.
     */
    public void setList(List<MyCollectionBean.DataBean> list, int page) {
        if (page == 1) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // String.split drops trailing empty strings, so "a,b" gives length 2 and type 1, while
        // "a," and an empty cover_list both give length 1 and type 0.
        if (list.get(position).getCollection_article().getCover_list().split(",").length > 1)
            return 1;
        else
            return 0;
    }

    @NonNull
    @Override
    public RvMyCollectionAdapter.ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 1 inflates item_rv_collection1, which the multi-cover branch binds through itemImg1
        // to itemImg3; type 0 inflates item_rv_collection2, which supplies itemImg.
        if (viewType==1){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_collection1, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_collection2, parent, false);
        }

        return new ViewHolders(view);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onBindViewHolder(@NonNull ViewHolders holders, int position) {
        String headPics = list.get(position).getArticle_user().getHead_pics();
        headPics = headPics.contains("http") ? headPics : "http://" + headPics;
        FrescoUtils.showThumb(holders.itemAvatar, headPics, DpPxUtil.getXmlDef(con, R.dimen.dp_33), DpPxUtil.getXmlDef(con, R.dimen.dp_33));

        String coverList = list.get(position).getCollection_article().getCover_list();
        String[] split = coverList.split(",");
        LogUtil.getInstance().doLog("图片", split.length + " --- " + split.toString());
        // This matches the test in getItemViewType, so this branch only runs on holders inflated
        // from item_rv_collection1.
        if (split.length > 1) {
            String pic1 = split[0];
            String pic2 = split[1];
            // With exactly two covers the third slot gets a single space, which still gets the
            // prefix below but is hidden by the visibility check further down.
            String pic3 = split.length >= 3 ? split[2] : " ";

            pic1 = pic1.contains("http") ? pic1 : "http://" + pic1;
            pic2 = pic2.contains("http") ? pic2 : "http://" + pic2;
            pic3 = pic3.contains("http") ? pic3 : "http://" + pic3;

            FrescoUtils.showThumb(holders.itemImg1, pic1, DpPxUtil.getXmlDef(con, R.dimen.dp_100), DpPxUtil.getXmlDef(con, R.dimen.dp_100));
            FrescoUtils.showThumb(holders.itemImg2, pic2, DpPxUtil.getXmlDef(con, R.dimen.dp_100), DpPxUtil.getXmlDef(con, R.dimen.dp_100));
            FrescoUtils.showThumb(holders.itemImg3, pic3, DpPxUtil.getXmlDef(con, R.dimen.dp_100), DpPxUtil.getXmlDef(con, R.dimen.dp_100));

            // hide the third image when there is no third cover
            holders.itemImg3.setVisibility(split.length < 3 || split[2].trim().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        } else {
            // split always returns at least one element, even for an empty string, so index 0 is
            // present.
            String pic = split[0];
            pic = pic.contains("http") ? pic : "http://" + pic;
            FrescoUtils.showThumb(holders.itemImg, pic, DpPxUtil.getXmlDef(con, R.dimen.dp_350), DpPxUtil.getXmlDef(con, R.dimen.dp_200));
            // Article type 2 shows the itemIsVideo overlay and every other type hides it; both
            // states are set because holders are recycled.
            if (list.get(position).getCollection_article().getType() == 2)
                holders.itemIsVideo.setVisibility(View.VISIBLE);
            else
                holders.itemIsVideo.setVisibility(View.GONE);
            // A blank cover_list hides the image instead of leaving an empty image slot.
            holders.itemImg.setVisibility(coverList.trim().isEmpty() ? View.GONE : View.VISIBLE);
        }

        long collectionTime = list.get(position).getCollection_time();
        // collection_time is in seconds; multiplying by 1000 gives the milliseconds Date takes,
        // e.g. 86400 becomes 86400000 ms, one day after the epoch.
        Date date = new Date(collectionTime * 1000);
        // SimpleDateFormat uses the device's default time zone, so the same timestamp can show a
        // different day in different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String format = sdf.format(date);
        String format1 = sdf.format(date);
        LogUtil.getInstance().doLog("时间戳", format + "  -----  " + format1);
        holders.itemTime.setText(format);
        // Concatenating with "" turns a null nickname into the text "null" instead of throwing.
        String name = "" + list.get(position).getArticle_user().getNickname();
        holders.itemName.setText(name.isEmpty() ? "" : name);
        holders.itemContext.setText(list.get(position).getCollection_article().getTitle());
        // The counts go through string concatenation because an int passed to setText would be
        // read as a string resource id.
        holders.itemComments.setText("" + list.get(position).getCollection_article().getComment_count());
        holders.itemLikes.setText("" + list.get(position).getCollection_article().getFabulous_count());


        holders.rootView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.itemClickListener(list.get(position));
            }
        });

        // The listeners are reassigned on each bind, replacing those left from whatever item a
        // recycled holder showed before.
        holders.itemComments.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClickListener(list.get(position), 1);
            }
        });

        holders.itemShare.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClickListener(list.get(position), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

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

        private ViewHolders(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            itemClose = rootView.findViewById(R.id.itemClose);
            itemIsVideo = rootView.findViewById(R.id.itemIsVideo);
            itemIsAds = rootView.findViewById(R.id.itemIsAds);
            itemAvatar = rootView.findViewById(R.id.itemAvatar);
            itemName = rootView.findViewById(R.id.itemName);
            itemTime = rootView.findViewById(R.id.itemTime);
            itemContext = rootView.findViewById(R.id.itemContext);

            itemImg1 = rootView.findViewById(R.id.itemImg1);
            itemImg2 = rootView.findViewById(R.id.itemImg2);
            itemImg3 = rootView.findViewById(R.id.itemImg3);

            itemImg = rootView.findViewById(R.id.itemImg);

            itemShare = rootView.findViewById(R.id.itemShare);
            itemComments = rootView.findViewById(R.id.itemComments);
            itemLikes = rootView.findViewById(R.id.itemLikes);
        }
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClickListener(MyCollectionBean.DataBean bean);

        /**
         * type is 1 from the comments button and 0 from the share button.
         */
        void itemBtnClickListener(MyCollectionBean.DataBean bean, int type);
    }
}
