/*
 * A RecyclerView adapter shows FindBean ad entries as rows, each with a thumbnail and a title.
 * setList swaps in a new backing list and redraws every row. Tapping a row opens HtmlActivity with
 * the entry's title, link, id and content type 3.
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
import com.brabetor.news.bean.FindBean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.view.activity.HtmlActivity;

import java.util.ArrayList;
import java.util.List;

public class Ads2Adapter extends RecyclerView.Adapter<Ads2Adapter.ViewHolders> {

    private Context con;
    private List<FindBean.DataBeanXX.DataBeanX.DataBean> list;

    public Ads2Adapter(Context con) {
        // Starts with an empty list, so getItemCount returns 0 until setList is called.
        list=new ArrayList<>();
        this.con = con;
    }
    public void setList(List<FindBean.DataBeanXX.DataBeanX.DataBean> list){
        // Keeps the caller's list object itself rather than a copy. Changes the caller makes later
        // appear on the next notify or rebind.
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
        // The thumbnail size comes from the dp_100 and dp_140 dimension resources through
        // DpPxUtil.getXmlDef.
        FrescoUtils.showThumb(holder.itemAdsImg,list.get(position).getImg_url(),DpPxUtil.getXmlDef(con,R.dimen.dp_100),DpPxUtil.getXmlDef(con,R.dimen.dp_140));
        holder.itemName.setText(list.get(position).getTitle());
        // The lambda captures the position at bind time. notifyDataSetChanged in setList rebinds
        // every row, so the captured index stays in step with the list.
        holder.rootView.setOnClickListener(v -> {
                jumpToHtml(position);
        });
    }

    private void jumpToHtml(int position) {
        Intent intent=new Intent(con, HtmlActivity.class);
        intent.putExtra("htmlTitle", list.get(position).getTitle());
        intent.putExtra("htmlContext",  list.get(position).getHref_url());
        // Every item from this adapter is sent with content type 3, whatever the entry holds.
        intent.putExtra("htmlContextType", 3);
        // The id is turned into a String by appending "", so the receiving activity must read it
        // as a String extra.
        intent.putExtra("AdvertisementId",list.get(position).getId()+"");
        con.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private ItemClickListener itemClickListener;
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public interface ItemClickListener{
        void itemClickListener(FindBean.DataBeanXX.DataBeanX.DataBean item);
    }

}
