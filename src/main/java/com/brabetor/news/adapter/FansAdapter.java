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
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.FansBean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.ViewHolders> {

    private Context con;
    List<FansBean.DataBean.ArticleListBean> list;
    /**
     * This single value is used by every row, so all rows show the user info passed in the latest
     * addList call.
     */
    private FansBean.DataBean.UserInfoBean user_info;

    public FansAdapter(Context con) {
        this.con = con;
        list = new ArrayList<>();
    }

    /**
     * Page 1 clears the list and then adds, while any other page appends. For example, page 1 with
     * 10 items leaves 10 rows, and then page 2 with 10 items leaves 20. user_info is replaced even
     * when list is null.
     */
    public void addList(List<FansBean.DataBean.ArticleListBean> list,int pages,FansBean.DataBean.UserInfoBean user_info) {
        this.user_info =user_info;
        // A null list leaves the current rows and the view unchanged.
        if (list != null && this.list != null) {
            if (pages == 1) {
                this.list.clear();
            }
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }
    /**
     * Replaces the item at one index in place. The position must be from 0 to size-1, or List.set
     * throws.
     */
    public void setListByIndex(FansBean.DataBean.ArticleListBean data, int position) {
        list.set(position,data);
        notifyDataSetChanged();
    }
    /**
     * Later items move up by one, and the full notify rebinds them so their captured positions are
     * correct again.
     */
    public void removeByIndex(int pos) {
        list.remove(pos);
        notifyDataSetChanged();
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {

        private SimpleDraweeView itemImg;
        private SimpleDraweeView itemAvatar;
        private SimpleDraweeView itemImg1,itemImg2,itemImg3;

        private TextView itemName;
        private TextView itemTime;
        private TextView itemContext;
        private TextView itemShare, itemComments, itemLikes, itemCollection;
        private ImageView itemReport,itemClose,itemIsVideo;
        private LinearLayout itemIsAds;

        private View rootView;

        private ViewHolders(View rootView) {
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
            itemCollection = rootView.findViewById(R.id.itemCollection);
            itemReport = rootView.findViewById(R.id.itemReport);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // "a,b" splits into 2 parts, giving type 1. "a" splits into 1 part, giving type 0. An
        // empty string also gives type 0, because "".split(",") returns one empty element.
        if (list.get(position).getCover_list().split(",").length <= 1) {
            return 0;
        }
        return 1;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView;
        // Type 1 uses the multi-image layout item_rv_suggest1, and type 0 uses the single-image
        // layout item_rv_suggest2.
        if (viewType == 1) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_suggest1, parent, false);
        } else {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_suggest2, parent, false);
        }

        return new ViewHolders(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        //加载头像
        String head_img = user_info.getHead_pics();
        if(!head_img.contains("http")){
            head_img ="http://" +head_img;
        }
        FrescoUtils.showThumb(holder.itemAvatar,head_img
               , DpPxUtil.getXmlDef(con, R.dimen.dp_33), DpPxUtil.getXmlDef(con, R.dimen.dp_33));
        //加载图片
        String imgs = list.get(position).getCover_list();
        String[] split1 = imgs.split(",");
        LogUtil.getInstance().doLog("图片", split1.length + " --- " + split1.toString());
        if (split1.length > 1) {
            String s1 = split1[0];
            String s2 = split1[1];
            String s3 = split1.length >= 3 ? split1[2] : " ";
            //加载图片
            String cover_img1 = s1;
            if(!s1.contains("http")){
                cover_img1 ="http://" +s1;
            }
            String cover_img2 = s2;
            if(!s2.contains("http")){
                cover_img2 ="http://" +s2;
            }
            String cover_img3 = s3;
            if(!s3.contains("http")){
                cover_img3 ="http://" +s3;
            }
            FrescoUtils.showThumb(holder.itemImg1,cover_img1
                    , DpPxUtil.getXmlDef(con, R.dimen.dp_100), DpPxUtil.getXmlDef(con, R.dimen.dp_100));
            FrescoUtils.showThumb(holder.itemImg2,cover_img2
                    , DpPxUtil.getXmlDef(con, R.dimen.dp_100), DpPxUtil.getXmlDef(con, R.dimen.dp_100));
            FrescoUtils.showThumb(holder.itemImg3,cover_img3
                    , DpPxUtil.getXmlDef(con, R.dimen.dp_100), DpPxUtil.getXmlDef(con, R.dimen.dp_100));
            // Checks the raw s3 instead of cover_img3, because the prefixed value is never blank.
            // INVISIBLE keeps the third image's space in the row.
            holder.itemImg3.setVisibility(s3.trim().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        } else {
            String s1 = split1[0];
            String cover_img = s1;
            if(!s1.contains("http")){
                cover_img ="http://" +s1;
            }
            //加载图片
            FrescoUtils.showThumb(holder.itemImg,cover_img
                    , DpPxUtil.getXmlDef(con, R.dimen.dp_350), DpPxUtil.getXmlDef(con, R.dimen.dp_200));
            // Both branches set visibility, because a recycled holder may still show the video
            // marker from an earlier row.
            if (list.get(position).getType() == 2) {
                holder.itemIsVideo.setVisibility(View.VISIBLE);
            }else{
                holder.itemIsVideo.setVisibility(View.GONE);
            }
            // Checks the original imgs string, so a blank cover list collapses the image with
            // GONE.
            holder.itemImg.setVisibility(!imgs.trim().isEmpty() ? View.VISIBLE : View.GONE);
        }
        //广告关闭监听模块
        if(list.get(position).getArticle_type()==2){
            holder.itemIsAds.setVisibility(View.VISIBLE);
            holder.itemClose.setOnClickListener(v-> {
                list.remove(position);
                notifyDataSetChanged();
            });
        } else {
            holder.itemIsAds.setVisibility(View.GONE);
            // Clears any close handler left on a recycled holder by an earlier ad row.
            holder.itemClose.setOnClickListener(null);
        }



        // release_time is in seconds and is multiplied by 1000 for Date, so a value of 60 becomes
        // 60000 ms. The text is formatted in the device's default time zone.
        long date = list.get(position).getRelease_time();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String timeText = sdf.format(new Date(date*1000));
        LogUtil.getInstance().doLog("时间戳", timeText + "  -----  " + timeText);
        holder.itemTime.setText(timeText);
        String nickname = user_info.getNickname();
        // A null nickname shows as empty text instead of "null".
        holder.itemName.setText(nickname == null ? "" : nickname);
        holder.itemContext.setText(list.get(position).getTitle());
        holder.itemComments.setText(list.get(position).getComment_count() + "");
        holder.itemLikes.setText(list.get(position).getFabulous_count() + "");
        holder.itemCollection.setText(list.get(position).getCollection_count() + "");


        // 0 means not liked or not collected and shows the plain icon. Any other value shows the
        // alternate icon.
        Drawable img1 = con.getResources().getDrawable(list.get(position).getIs_fabulous() == 0 ? R.mipmap.icon_likes : R.mipmap.icon_likes_t);
        Drawable img2 = con.getResources().getDrawable(list.get(position).getIs_collection() == 0 ? R.mipmap.icon_collection : R.mipmap.icon_collection_t2);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon is set
        // to a 12dp square first.
        int dp12 = DpPxUtil.dip2px(con, 12);
        img1.setBounds(0, 0, dp12, dp12);
        img2.setBounds(0, 0, dp12, dp12);

        holder.itemLikes.setCompoundDrawables(img1, null, null, null);
        holder.itemCollection.setCompoundDrawables(img2, null, null, null);


        // All listeners below check for null, so taps do nothing until setOnItemClickListener is
        // called.
        holder.rootView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClickListener(list.get(position));
            }
        });
        // Button codes passed as type: 0 share, 1 comments, 2 likes, 3 collection, 4 report.
        holder.itemShare.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClicklistener(position, 0,list.get(position));
            }
        });
        holder.itemComments.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClicklistener(position, 1,list.get(position));
            }
        });
        holder.itemLikes.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClicklistener(position, 2,list.get(position));
            }
        });
        holder.itemCollection.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClicklistener(position, 3,list.get(position));
            }
        });
        holder.itemReport.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClicklistener(position, 4,list.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * itemClickListener gets whole-row taps. itemBtnClicklistener gets the row index, the button
     * code and the item, so a caller can update that row through setListByIndex or removeByIndex.
     */
    public interface ItemClickListener {
        void itemClickListener(FansBean.DataBean.ArticleListBean data);

        void itemBtnClicklistener(int position, int type,  FansBean.DataBean.ArticleListBean data);
    }

}
