/*
 * Backs a RecyclerView list of the author's draft articles
 * (MyDraftBean.DataBean.MyArticleListBean). Every row shows the same avatar and nickname, taken
 * from a single UserBean, plus the article's title, HTML introduction, creation time and first
 * cover image. setList loads pages and also takes the user bean. Taps on the row, on re-send and
 * on delete go to ItemClickListener. The two buttons use types 0 and 1 and pass the row index,
 * which setListByIndex then uses to drop that row.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.MyDraftBean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 作者投稿_草稿箱
 */
public class RvDraftAdapter extends RecyclerView.Adapter<RvDraftAdapter.ViewHolders> {

    private Context con;

    public RvDraftAdapter(Context context) {
        this.con = context;
    }

    private List<MyDraftBean.DataBean.MyArticleListBean> list = new ArrayList<>();
    /**
     * Set in setList only while it is still null, so the first non-null user passed in is the one
     * kept. onBindViewHolder reads it for every row.
     */
    private MyDraftBean.DataBean.UserBean userBean;

    public void setList(List<MyDraftBean.DataBean.MyArticleListBean> beans, int page, MyDraftBean.DataBean.UserBean bean) {
        // Once a user bean is held, later ones passed to setList are ignored.
        if (userBean == null) {
            this.userBean = bean;
        }
        // Page 1 replaces the held drafts, and other pages append.
        if (page == 1) {
            this.list.clear();
        }
        list.addAll(beans);
        notifyDataSetChanged();
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {

        private View rootView;
        public SimpleDraweeView itemAvatar;
        public TextView itemName;
        public TextView itemReSend;
        public TextView itemDelete;
        public TextView itemComment;
        public SimpleDraweeView itemImg;
        public TextView itemTitle;
        public TextView itemContext;
        public TextView itemTime;

        private ViewHolders(View itemView) {
            super(itemView);
            rootView = itemView;
            itemAvatar = itemView.findViewById(R.id.itemAvatar);
            itemName = itemView.findViewById(R.id.itemName);
            itemReSend = itemView.findViewById(R.id.itemReSend);
            itemDelete = itemView.findViewById(R.id.itemDelete);
            itemComment = itemView.findViewById(R.id.itemComment);
            itemImg = itemView.findViewById(R.id.itemImg);
            itemTitle = itemView.findViewById(R.id.itemTitle);
            itemContext = itemView.findViewById(R.id.itemContext);
            itemTime = itemView.findViewById(R.id.itemTime);
        }
    }

    @Override
    public RvDraftAdapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_draft, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(final RvDraftAdapter.ViewHolders holder, final int position) {
        // setList must have received a non-null user before any row binds, and the same avatar is
        // drawn on each row.
        String head_pics = userBean.getHead_pics();
        if (!head_pics.contains("http")) {
            head_pics = "http://" + head_pics;
        }
        FrescoUtils.showThumb(holder.itemAvatar, head_pics, DpPxUtil.getXmlDef(con, R.dimen.dp_20), DpPxUtil.getXmlDef(con, R.dimen.dp_20));

        holder.itemName.setText(userBean.getNickname());

        MyDraftBean.DataBean.MyArticleListBean bean = list.get(position);
        holder.itemTitle.setText(bean.getTitle());
        holder.itemContext.setText(Html.fromHtml(bean.getIntroduce()));

        String createTime = bean.getCreated_at();
        Long seconds = Long.valueOf(createTime);
        Date date = new Date(seconds * 1000);
        // Both strings use the same pattern with the device's default locale and time zone. format
        // is only logged, and timeText is what the row shows.
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        String timeText = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        LogUtil.getInstance().doLog("时间戳", format + "  -----  " + timeText);
        holder.itemTime.setText(timeText);

        String imgUrl = bean.getCover_list().split(",")[0];
        FrescoUtils.showThumb(holder.itemImg, imgUrl.contains("http") ? imgUrl : "http://" + imgUrl, DpPxUtil.getXmlDef(con, R.dimen.dp_36), DpPxUtil.getXmlDef(con, R.dimen.dp_51));

        // Visibility is decided from the value before the prefix was added, so an empty entry
        // hides the image.
        holder.itemImg.setVisibility(imgUrl.isEmpty() ? View.GONE : View.VISIBLE);

        holder.rootView.setOnClickListener((view) -> {
            if (itemClickListener != null) {
                itemClickListener.itemClickListener(list.get(position));
            }
        });

        // Type 0 is re-send and type 1 is delete. Both pass the position from bind time so the
        // caller can hand it back to setListByIndex.
        holder.itemReSend.setOnClickListener((view) -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClickListener(list.get(position), 0, position);
            }
        });

        holder.itemDelete.setOnClickListener((view) -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClickListener(list.get(position), 1, position);
            }
        });
    }

    /**
     * Removes the row at index and redraws all rows, which refreshes the positions the button
     * listeners hold.
     */
    public void setListByIndex(MyDraftBean.DataBean.MyArticleListBean bean, int index) {
        list.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Optional. With none set, taps on the row and the buttons do nothing.
     */
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClickListener(MyDraftBean.DataBean.MyArticleListBean bean);

        void itemBtnClickListener(MyDraftBean.DataBean.MyArticleListBean bean, int type, int position);
    }
}
