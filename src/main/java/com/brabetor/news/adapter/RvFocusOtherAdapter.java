/*
 * Shows recommended follow entries, each with the author's avatar and name, a title and up to
 * three cover images, plus a follow button and a report icon. setList stores a single type for the
 * whole list along with the data, and that type decides the button text and whether a follow tap
 * is reported. Row taps, follow taps and report taps all go to ItemClickListener, with code 0 for
 * follow and 1 for report.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.FocusBean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐关注adapter
 */
public class RvFocusOtherAdapter extends RecyclerView.Adapter<RvFocusOtherAdapter.ViewHolders> {
    private Context con;
    /**
     * When 1, the button reads "focus" and follows on click; any other value reads "have_focus".
     */
    private int type;
    private List<FocusBean.DataBeanX.DataBean> list = new ArrayList<>();

    public RvFocusOtherAdapter(Context con) {
        this.con = con;
    }

    /**
     * The new type applies to every row, including rows loaded on earlier pages. Page 1 clears the
     * list and any other page appends.
     */
    public void setList(List<FocusBean.DataBeanX.DataBean> list, int page, int type) {
        this.type = type;
        if (page == 1) this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    //根据item position移除
    public void removeByIndex(int i) {
        list.remove(i);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Several comma-separated covers give type 1 and the item_rv_focus1 layout. Zero or one
        // cover, for example an empty string, gives type 0 and item_rv_focus2.
        return list.get(position).getCover_list().split(",").length <= 1 ? 0 : 1;
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_focus1, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_focus2, parent, false);
        }
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, final int position) {
        FrescoUtils.showThumb(holder.itemAvatar, list.get(position).getUser().getHead_pics(), DpPxUtil.getXmlDef(con, R.dimen.dp_33), DpPxUtil.getXmlDef(con, R.dimen.dp_33));
        String coverList = list.get(position).getCover_list();
        String[] pics = coverList.split(",");
        LogUtil.getInstance().doLog("图片", pics.length + " --- " + pics.toString());
        if (pics.length > 1) {
            // With exactly two covers, p3 is a single space, which leaves itemImg3 INVISIBLE so
            // its slot keeps its space. A fourth or later cover is not shown.
            String p1 = pics[0], p2 = pics[1], p3 = pics.length >= 3 ? pics[2] : " ";
            FrescoUtils.showThumb(holder.itemImg1, !p1.contains("http") ? "http://" + p1 : p1, DpPxUtil.getXmlDef(con, R.dimen.dp_118), DpPxUtil.getXmlDef(con, R.dimen.dp_73));
            FrescoUtils.showThumb(holder.itemImg2, !p2.contains("http") ? "http://" + p2 : p2, DpPxUtil.getXmlDef(con, R.dimen.dp_118), DpPxUtil.getXmlDef(con, R.dimen.dp_73));
            FrescoUtils.showThumb(holder.itemImg3, p3.contains("http") ? p3 : "http://" + p3, DpPxUtil.getXmlDef(con, R.dimen.dp_118), DpPxUtil.getXmlDef(con, R.dimen.dp_73));
            holder.itemImg3.setVisibility(p3.trim().isEmpty() ? View.INVISIBLE : View.VISIBLE);

        } else {
            String p = pics[0];
            // In the single-cover layout the one image goes into itemImg3, and its whole group is
            // removed when the cover string is blank.
            FrescoUtils.showThumb(holder.itemImg3, !p.contains("http") ? "http://" + p : p, DpPxUtil.getXmlDef(con, R.dimen.dp_118), DpPxUtil.getXmlDef(con, R.dimen.dp_73));
            holder.itemImg3Group.setVisibility(coverList.trim().isEmpty() ? View.GONE : View.VISIBLE);
        }
        holder.itemBtn.setText(type == 1 ? con.getResources().getString(R.string.focus) : con.getResources().getString(R.string.have_focus));
        holder.itemGuess.setVisibility(View.GONE);
        holder.itemName.setText(list.get(position).getUser().getNickname());
        holder.itemContext.setText(list.get(position).getTitle());
        //item点击事件
        holder.rootView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.itemClickListener(list.get(position));
        });
        //关注
        if (type == 1) {
            holder.itemBtn.setOnClickListener(v -> {
                if (itemClickListener != null)
                    itemClickListener.itemBtnClickListener(0, list.get(position), position);
            });
        }
        //举报
        holder.itemReport.setOnClickListener(v -> {
            if (itemClickListener != null)
                itemClickListener.itemBtnClickListener(1, list.get(position), position);
        });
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
        void itemClickListener(FocusBean.DataBeanX.DataBean bean);

        void itemBtnClickListener(int type, FocusBean.DataBeanX.DataBean bean, int position);
    }

    /**
     * findViewById returns null for ids missing from the inflated layout, so a field such as
     * itemImg1 is only usable where that layout has the view.
     */
    public static class ViewHolders extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView itemGuess;
        public SimpleDraweeView itemAvatar;
        public TextView itemName;
        public TextView itemContext;
        public SimpleDraweeView itemImg1;
        public SimpleDraweeView itemImg2;
        public SimpleDraweeView itemImg3;
        public ViewGroup itemImg3Group;
        public TextView itemBtn;
        public ImageView itemReport;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.itemGuess = itemView.findViewById(R.id.itemGuess);
            this.itemAvatar = itemView.findViewById(R.id.itemAvatar);
            this.itemName = itemView.findViewById(R.id.itemName);
            this.itemContext = itemView.findViewById(R.id.itemContext);
            this.itemImg1 = itemView.findViewById(R.id.itemImg1);
            this.itemImg2 = itemView.findViewById(R.id.itemImg2);
            this.itemImg3 = itemView.findViewById(R.id.itemImg3);
            this.itemImg3Group = itemView.findViewById(R.id.itemImg3Group);
            this.itemBtn = itemView.findViewById(R.id.itemBtn);
            this.itemReport = itemView.findViewById(R.id.itemReport);
        }
    }
}
