/*
 * Backs a RecyclerView list of comments (Comments1Bean.DataBeanX.DataBean). Each row shows the
 * author's avatar and nickname, a like count with a heart icon, the content, a relative creation
 * time and a reply count. Pages arrive through setList. Afterwards the caller patches single rows
 * by list index: setListByIndex updates like counts and removedByIndex drops rows. Row taps go to
 * ItemClickListener.itemClickListener. The like, report and reply views all go through btnClick,
 * which tags them with types 0, 1 and 2 and passes the row index along.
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

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.Comments1Bean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RvDetailsAdapter extends RecyclerView.Adapter<RvDetailsAdapter.ViewHolders> {

    private Context con;

    public RvDetailsAdapter(Context context) {
        this.con = context;
    }

    private List<Comments1Bean.DataBeanX.DataBean> list = new ArrayList<>();

    /**
     * Page 1 replaces all held comments, and other page values append after the existing ones.
     */
    public void setList(List<Comments1Bean.DataBeanX.DataBean> list, int page) {
        if (page == 1) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only fabulous_count is copied. The is_fabulous flag, which picks the heart icon in
     * onBindViewHolder, keeps its stored value.
     */
    public void setListByIndex(Comments1Bean.DataBeanX.DataBean bean, int index) {
        list.get(index).setFabulous_count(bean.getFabulous_count());
        notifyDataSetChanged();
    }

    /**
     * Removes the entry at index and redraws every row, so the positions held by the click
     * listeners are refreshed on rebind.
     */
    public void removedByIndex(int index) {
        list.remove(index);
        notifyDataSetChanged();
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {

        private View rootView;
        private SimpleDraweeView itemAvatar;
        private TextView itemName;
        private TextView itemGrade;
        private LinearLayout itemHot;
        private TextView itemLikes;
        private TextView itemContext;
        private TextView itemTime;
        private TextView itemReport;
        private TextView itemReply;

        private ViewHolders(View itemView) {
            super(itemView);
            rootView = itemView;
            itemAvatar = itemView.findViewById(R.id.itemAvatar);
            itemName = itemView.findViewById(R.id.itemName);
            itemGrade = itemView.findViewById(R.id.itemGrade);
            itemHot = itemView.findViewById(R.id.itemHot);
            itemLikes = itemView.findViewById(R.id.itemLikes);
            itemContext = itemView.findViewById(R.id.itemContext);
            itemReport = itemView.findViewById(R.id.itemReport);
            itemReply = itemView.findViewById(R.id.itemReply);
            itemTime = itemView.findViewById(R.id.itemTime);
        }
    }

    @Override
    public RvDetailsAdapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_details, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(final RvDetailsAdapter.ViewHolders holder, final int position) {
        String head_pics = list.get(position).getUser().getHead_pics();
        if (!head_pics.contains("http")) {
            head_pics = "http://" + head_pics;
        }
        FrescoUtils.showThumb(holder.itemAvatar, head_pics, DpPxUtil.getXmlDef(con, R.dimen.dp_32), DpPxUtil.getXmlDef(con, R.dimen.dp_32));

        // Joining the count with an empty string turns it into text for setText.
        holder.itemLikes.setText(list.get(position).getFabulous_count() + "");
        holder.itemContext.setText(list.get(position).getContent());

        // Date takes milliseconds, so the seconds value is multiplied by 1000: 1500 seconds
        // becomes 1500000 ms.
        Long seconds = Long.valueOf(list.get(position).getCreated_at());
        Date date = new Date(seconds * 1000);
        String timeFormatText = TimeUtil.getTimeFormatText(con, date);
        holder.itemTime.setText(timeFormatText);
        holder.itemName.setText(list.get(position).getUser().getNickname());

        // An is_fabulous of 0 picks icon_heart2, and any other value picks icon_heart_f.
        Drawable drawable = con.getResources().getDrawable(list.get(position).getIs_fabulous() == 0 ? R.mipmap.icon_heart2 : R.mipmap.icon_heart_f);
        int dp12 = DpPxUtil.dip2px(con, 12);
        // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set
        // first: a square of 12 dp converted to pixels.
        drawable.setBounds(0, 0, dp12, dp12);
        holder.itemLikes.setCompoundDrawables(drawable, null, null, null);

        // Adds position % 5 + 1 star images. For example, position 7 gives 7 % 5 = 2, plus 1, so 3
        // stars. The container is then set to INVISIBLE, which hides it but keeps its space in the
        // layout.
        for (int i = 0; i < position % 5 + 1; i++) {
            ImageView view = new ImageView(con);
            view.setImageResource(R.mipmap.icon_star);
            holder.itemHot.addView(view);
        }
        holder.itemHot.setVisibility(View.INVISIBLE);

        holder.rootView.setOnClickListener((view) -> {
            if (itemClickListener != null) {
                itemClickListener.itemClickListener(list.get(position));
            }
        });

        // The reply count is joined straight to the reply string, with no separator.
        holder.itemReply.setText(list.get(position).getReply_count() + con.getString(R.string.reply));

        // The like, report and reply views send types 0, 1 and 2 through btnClick.
        holder.itemLikes.setOnClickListener(view -> {
            btnClick(position, 0);
        });

        holder.itemReport.setOnClickListener(view -> {
            btnClick(position, 1);
        });

        holder.itemReply.setOnClickListener(view -> {
            btnClick(position, 2);
        });

    }

    /**
     * Reads the entry at the position from bind time and does nothing when no listener is set.
     */
    private void btnClick(int position, int type) {
        if (itemClickListener != null) {
            itemClickListener.btnClickListener(position, list.get(position), type);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Optional. Without one, all taps in this list are ignored.
     */
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClickListener(Comments1Bean.DataBeanX.DataBean bean);

        /**
         * The row index comes first so the caller can hand it back to setListByIndex or
         * removedByIndex.
         */
        void btnClickListener(int index, Comments1Bean.DataBeanX.DataBean bean, int type);

    }
}
