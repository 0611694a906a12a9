/*
 * Backs a list of user rows, each showing the user's avatar and nickname, with the rows paged in
 * through setList. Tapping a row opens the fans screen, but only while the app reports a login;
 * otherwise it only shows a toast. The focus button changes no data itself. It hands the tapped
 * item and its position to the registered OnBtnClickListener, which can then drop the row through
 * removeByIndex.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.bean.FocusHotBean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.activity.FansActivity;

import java.util.ArrayList;
import java.util.List;

public class RvHotFocusAdapter extends RecyclerView.Adapter<RvHotFocusAdapter.ViewHolders> {

    private Context con;
    /**
     * Owned by the adapter. setList adds the caller's items into this list, so the caller's list
     * object is never kept here.
     */
    private List<FocusHotBean.DataBean> list = new ArrayList<>();

    public RvHotFocusAdapter(Context con) {
        this.con = con;
    }

    /**
     * An index of 1 means the first page, so the list is cleared before adding; any other value
     * appends. Example: page 1 with 10 users gives 10 rows, and page 2 with 10 more gives 20.
     * Calling with index 1 and an empty list clears every row.
     */
    public void setList(List<FocusHotBean.DataBean> list, int index) {
        if (index == 1) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_concern2, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        // A row opens the fans screen of the user at this position.
        holder.rootView.setOnClickListener(view -> {
            toFansActivity(list.get(position).getUser().getId());
        });
        // The avatar is requested at the dp_50 size in both width and height.
        FrescoUtils.showThumb(holder.itemAvatar,list.get(position).getUser().getHead_pics(),DpPxUtil.getXmlDef(con,R.dimen.dp_50),DpPxUtil.getXmlDef(con,R.dimen.dp_50));
        holder.itemName.setText(list.get(position).getUser().getNickname());
        // Taps are ignored while no listener is set.
        holder.itemFocus.setOnClickListener(view -> {
            if (onBtnClickListener != null) {
                onBtnClickListener.BtnClickListener(list.get(position), position);
            }
        });
    }

    /**
     * The id travels as a String extra under "id", built by "" + id, so the receiving screen must
     * read it as a string.
     */
    private void toFansActivity(int id) {
        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(con.getString(R.string.login_expires));
        } else {
            con.startActivity(new Intent(con, FansActivity.class).putExtra("id", "" + id));
        }
    }

    /**
     * The index must be a valid position, or List.remove throws IndexOutOfBoundsException. Every
     * row is redrawn afterwards, not just the removed one.
     */
    public void removeByIndex(int index){
        list.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public static class ViewHolders extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView itemLetter;
        private SimpleDraweeView itemAvatar;
        private TextView itemName;
        private TextView itemFocus;

        private ViewHolders(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.itemLetter =  rootView.findViewById(R.id.itemLetter);
            this.itemAvatar =  rootView.findViewById(R.id.itemAvatar);
            this.itemName =  rootView.findViewById(R.id.itemName);
            this.itemFocus =  rootView.findViewById(R.id.itemFocus);

        }
    }

    /**
     * Stays null until setOnBtnClickListener is called.
     */
    OnBtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        /**
         * Receives the tapped item and its adapter position at the moment the row was bound.
         */
        void BtnClickListener(FocusHotBean.DataBean dataBean, int index);
    }
}
