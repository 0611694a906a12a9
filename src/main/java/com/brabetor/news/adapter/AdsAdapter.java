/*
 * Another RecyclerView adapter lists SuggesBean ad entries, each shown as a thumbnail image and a
 * title in the item_rv_ads_item layout. setList replaces the backing list and triggers a full
 * redraw. Clicking a row launches HtmlActivity with the entry's title, href URL, id and the fixed
 * content type 3.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.SuggesBean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.view.activity.HtmlActivity;

import java.util.ArrayList;
import java.util.List;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.ViewHolders> {

    private Context con;
    private List<SuggesBean.DataBeanXX.DataBeanX.DataBean> list;

    public AdsAdapter(Context con) {
        // The list begins empty, so the view shows no rows before the first setList call.
        list=new ArrayList<>();
        this.con = con;
    }
    public void setList(List<SuggesBean.DataBeanXX.DataBeanX.DataBean> list){
        // The reference is stored directly, so this adapter shares the list with whoever passed it
        // in.
        this.list = list;
        notifyDataSetChanged();
    }

    public static class  ViewHolders extends RecyclerView.ViewHolder{

        private SimpleDraweeView itemAdsImg;
        private ImageView itemHave;
        private TextView itemName;
        private View rootView;
        private ViewHolders(View rootView) {
            super(rootView);
            this.rootView = rootView;
            itemAdsImg = rootView.findViewById(R.id.itemAdsImg);
            itemHave = rootView.findViewById(R.id.itemHave);
            itemName = rootView.findViewById(R.id.itemName);
        }
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_ads_item, parent, false);
        return new ViewHolders(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        // The image and title are read from the entry at this position. The thumbnail size comes
        // from the dp_100 and dp_140 dimension resources.
        FrescoUtils.showThumb(holder.itemAdsImg,list.get(position).getImg_url(),DpPxUtil.getXmlDef(con,R.dimen.dp_100),DpPxUtil.getXmlDef(con,R.dimen.dp_140));
        holder.itemName.setText(list.get(position).getTitle());
        // The lambda keeps the index it was bound with. Each setList call rebinds every row and
        // refreshes that index.
        holder.rootView.setOnClickListener(v -> {
            jumpToHtml(position);
        });
    }

    private void jumpToHtml(int position) {
        Intent intent=new Intent(con, HtmlActivity.class);
        intent.putExtra("htmlTitle", list.get(position).getTitle());
        intent.putExtra("htmlContext",  list.get(position).getHref_url());
        // Content type 3 is hard-coded for every ad opened from this list.
        intent.putExtra("htmlContextType", 3);
        // The numeric id becomes a String through the +"" concatenation, so HtmlActivity must read
        // "AdvertisementId" as a String.
        intent.putExtra("AdvertisementId",list.get(position).getId()+"");
        con.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private AdsAdapter.ItemClickListener itemClickListener;
    public void setOnItemClickListener(AdsAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public interface ItemClickListener{
        void itemClickListener(SuggesBean.DataBeanXX.DataBeanX.DataBean item);
    }

}
