/*
 * Shows the user's own articles in a paged RecyclerView, picking a single-cover or a multi-cover
 * row layout for each item by counting its comma-separated cover URLs. setList appends or replaces
 * pages in the shared list and keeps the first non-null author bean, which every row uses for its
 * avatar and name. onBindViewHolder fills the views of the chosen layout from the bean at that
 * position and sends row, share, comment and delete taps to the single registered
 * ItemClickListener with the bean and a button code. removedIteam drops a bean by id and refreshes
 * the whole list.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.brabetor.news.bean.MyReleaseBean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的发布适配器
 */
public class RvMyReleaseAdapter extends RecyclerView.Adapter<RvMyReleaseAdapter.ViewHolders> {

    /**
     * Backing rows, created here and changed only by setList and removedIteam, so it is never null
     * and getItemCount can always read its size.
     */
    private List<MyReleaseBean.DataBean.MyArticleListBean> list = new ArrayList<>();

    /**
     * Author shown on every row; it is taken from the first non-null value given to setList and is
     * not replaced by later pages or by a page-1 refresh.
     */
    private MyReleaseBean.DataBean.UserBean userBean;
    private Context con;
    private Resources resources;

    public RvMyReleaseAdapter(Context con) {
        this.con = con;
        // Cached for getItemType, which looks up a status label on every bind.
        this.resources = con.getResources();
    }


    /**
     * Page 1 replaces the rows and any other page appends; for example page 1 with 10 beans then
     * page 2 with 10 gives 20 rows, and a later page 1 with 10 gives 10 again.
     */
    public void setList(List<MyReleaseBean.DataBean.MyArticleListBean> list, MyReleaseBean.DataBean.UserBean userBean, int page) {
        if (this.userBean == null) {
            this.userBean = userBean;
        }
        if (page == 1) {
            this.list.clear();
        }
        this.list.addAll(list);
        // A full refresh rebinds every visible row, including ones whose data did not change.
        notifyDataSetChanged();
    }

    /**
     * 根据封面图片数量判断使用哪个布局
     *
     * @param position 当前为第position条数据
     * @return 0代表 单图布局， 1代表 多图布局
     */
    @Override
    public int getItemViewType(int position) {
        // Java's split drops trailing empty parts, so "a.jpg,b.jpg" gives 2 (type 1) while "a.jpg"
        // and "a.jpg," give 1 (type 0).
        int imgCount = list.get(position).getCover_list().split(",").length;
        if (imgCount <= 1) {
            return 0;
        }
        return 1;
    }

    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = null;
        // View type 1 gets the multi-image layout; bind's split.length > 1 test matches
        // getItemViewType, so each bind branch only touches views that its layout inflated.
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_my_release1, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_my_release2, parent, false);
        }
        return new ViewHolders(v);
    }


    @Override
    public void onBindViewHolder(@NonNull RvMyReleaseAdapter.ViewHolders holders, final int position) {
        // 用户头像; no author yet (a reply without user data) shows no avatar and no name.
        String headUrl = userBean == null ? null : userBean.getHead_pics();
        FrescoUtils.showThumb(holders.itemAvatar, headUrl == null || headUrl.contains("http") ? headUrl : "http://" + headUrl,
                DpPxUtil.getXmlDef(con, R.dimen.dp_33),
                DpPxUtil.getXmlDef(con, R.dimen.dp_33));
        // 图片

        String coverUrl = list.get(position).getCover_list();
        String[] split = coverUrl.split(",");
        LogUtil.getInstance().doLog("图片", split.length + " --- " + split.toString());
        if (split.length > 1) {
            String img1 = split[0];
            String img2 = split[1];
            // With exactly two covers img3 is a single space, which the trim check below uses to
            // hide the third image.
            String img3 = (split.length >= 3) ? split[2] : " ";
            FrescoUtils.showThumb(holders.itemImg1, img1.contains("http") ? img1 : "http://" + img1,
                    DpPxUtil.getXmlDef(con, R.dimen.dp_100),
                    DpPxUtil.getXmlDef(con, R.dimen.dp_100));
            FrescoUtils.showThumb(holders.itemImg2, img2.contains("http") ? img2 : "http://" + img2,
                    DpPxUtil.getXmlDef(con, R.dimen.dp_100),
                    DpPxUtil.getXmlDef(con, R.dimen.dp_100));
            FrescoUtils.showThumb(holders.itemImg3, img3.contains("http") ? img3 : "http://" + img3,
                    DpPxUtil.getXmlDef(con, R.dimen.dp_100),
                    DpPxUtil.getXmlDef(con, R.dimen.dp_100));

            // INVISIBLE rather than GONE keeps the third slot's space, so the first two images
            // keep their size and place in the row.
            if ((img3.trim()).isEmpty()) {
                holders.itemImg3.setVisibility(View.INVISIBLE);
            } else {
                holders.itemImg3.setVisibility(View.VISIBLE);
            }
        } else {
            String img1 = split[0];
            FrescoUtils.showThumb(holders.itemImg, img1.contains("http") ? img1 : "http://" + img1,
                    DpPxUtil.getXmlDef(con, R.dimen.dp_350),
                    DpPxUtil.getXmlDef(con, R.dimen.dp_200)
            );

            // Type 2 shows the video badge; both branches set visibility because a recycled holder
            // may still show the previous row's state.
            if (list.get(position).getType() == 2) {
                holders.itemIsVideo.setVisibility(View.VISIBLE);
            } else {
                holders.itemIsVideo.setVisibility(View.GONE);
            }

            // A blank cover string hides the large image, while its video badge still follows the
            // type.
            holders.itemImg.setVisibility(coverUrl.trim().isEmpty() ? View.GONE : View.VISIBLE);
        }

        // 时间
        long time = list.get(position).getRelease_time();
        // release_time is read as seconds and multiplied by 1000 for Date's milliseconds, so 60
        // becomes 60000.
        Date date = new Date(time * 1000);
        // The pattern keeps only the day, formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String times = sdf.format(date);
        LogUtil.getInstance().doLog("时间戳", times + "  -----  " + times);
        holders.itemTime.setText(times);
        // 用户名
        String name = userBean == null ? null : userBean.getNickname();
        // A null name becomes empty text so a recycled row does not keep another row's name.
        holders.itemName.setText(name == null ? "" : name);
        // 标题
        holders.itemContext.setText(list.get(position).getTitle());
        // 评论
        holders.itemComments.setText("" + list.get(position).getComment_count());
        // 点赞
        holders.itemLikes.setText("" + list.get(position).getFabulous_count());
        // 类型
        holders.itemType.setText(getItemType(list.get(position).getStatus()));

        // 条目click
        holders.itemViewGroup.setOnClickListener(view -> {
            // The position used here is the one captured when this holder was bound.
            if (itemClickListener != null) {
                itemClickListener.itemClickListener(list.get(position));
            }
        });
        // Button codes passed to itemBtnClickListener are 0 for share, 1 for comments and 2 for
        // delete.
        holders.itemShare.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClickListener(list.get(position), 0);
            }
        });
        holders.itemComments.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClickListener(list.get(position), 1);
            }
        });
        // Delete does not remove the bean itself; removal happens only if the caller calls
        // removedIteam, and the refresh below runs after the listener returns either way.
        holders.itemDelete.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClickListener(list.get(position), 2);
            }
            notifyDataSetChanged();
        });

    }

    /**
     * Maps status 0, 1, 2 and 3 to their labels, and any other value gets the same label as 2.
     */
    private String getItemType(int type) {
        switch (type) {
            case 0:
                return resources.getString(R.string.have_audit);
            case 1:
                return resources.getString(R.string.have_send);
            case 2:
                return resources.getString(R.string.have_refused);
            case 3:
                return resources.getString(R.string.not_send);
            default:
                return resources.getString(R.string.have_refused);
        }
    }


    /**
     * Linear search by id that removes only the first match and returns; with no match the list
     * and views are left unchanged.
     */
    public void removedIteam(MyReleaseBean.DataBean.MyArticleListBean bean) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == bean.getId()) {
                list.remove(i);
                notifyDataSetChanged();
                return;
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each holder looks up the views of both layouts, and any id its inflated layout lacks leaves
     * that field null, so binding must stay within the layout chosen by the view type.
     */
    public static class ViewHolders extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView itemClose;
        private ViewGroup itemViewGroup;
        private ImageView itemIsVideo;
        private LinearLayout itemIsAds;
        private SimpleDraweeView itemAvatar;
        private TextView itemName;
        private TextView itemTime;
        private TextView itemRead;
        private TextView itemContext;
        private SimpleDraweeView itemImg1, itemImg2, itemImg3;
        private TextView itemShare;
        private TextView itemComments;
        private TextView itemLikes;
        private TextView itemCollection;
        private TextView itemType;
        private SimpleDraweeView itemImg;
        private ImageView itemDelete;

        private ViewHolders(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            itemClose = itemView.findViewById(R.id.itemClose);
            itemViewGroup = itemView.findViewById(R.id.itemViewGroup);
            itemIsVideo = itemView.findViewById(R.id.itemIsVideo);
            itemIsAds = itemView.findViewById(R.id.itemIsAds);
            itemAvatar = itemView.findViewById(R.id.itemAvatar);
            itemName = itemView.findViewById(R.id.itemName);
            itemTime = itemView.findViewById(R.id.itemTime);
            itemRead = itemView.findViewById(R.id.itemRead);
            itemContext = itemView.findViewById(R.id.itemContext);
            itemImg1 = itemView.findViewById(R.id.itemImg1);
            itemImg2 = itemView.findViewById(R.id.itemImg2);
            itemImg3 = itemView.findViewById(R.id.itemImg3);
            itemShare = itemView.findViewById(R.id.itemShare);
            itemComments = itemView.findViewById(R.id.itemComments);
            itemLikes = itemView.findViewById(R.id.itemLikes);
            itemCollection = itemView.findViewById(R.id.itemCollection);
            itemType = itemView.findViewById(R.id.itemType);
            itemImg = itemView.findViewById(R.id.itemImg);
            itemDelete = itemView.findViewById(R.id.itemDelete);
        }
    }

    /**
     * itemBtnClickListener receives the same 0, 1, 2 codes set on the share, comment and delete
     * views.
     */
    public interface ItemClickListener {
        void itemClickListener(MyReleaseBean.DataBean.MyArticleListBean myArticleListBean);

        void itemBtnClickListener(MyReleaseBean.DataBean.MyArticleListBean myArticleListBean, int type);
    }

    /**
     * Null until setOnItemClickListener is called; every tap handler checks it, so taps before
     * then do nothing.
     */
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
