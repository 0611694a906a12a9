/*
 * Shows advertising images in a ViewPager that seems to loop without end. getCount reports
 * Integer.MAX_VALUE whenever the list is not empty, and instantiateItem maps each position back
 * onto the list with a modulo. Each page is a Fresco SimpleDraweeView with rounded corners, and a
 * tap hands that ad's bean to the ItemClickListener.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class VpSuggestAdapter extends PagerAdapter {
    private final Context context;
    /**
     * A private copy of the constructor's list; a null argument leaves it empty.
     */
    private List<AdvertisingBean.DataBean> list = new ArrayList<>();

    public VpSuggestAdapter(Context context, List<AdvertisingBean.DataBean> list) {
        this.context = context;
        if (list != null){
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        // Returning zero for an empty list means instantiateItem is never asked for a page, so its
        // modulo never divides by zero.
        return list.size()==0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int newPosition = 0;
        if (position != 0){
            // For example, with 3 ads, position 7 maps to 7 % 3 = 1, the second ad.
            newPosition = position % list.size() ;
        }else {
            newPosition = 0;
        }
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        final AdvertisingBean.DataBean dataBean = list.get(newPosition);
        FrescoUtils.showThumb(simpleDraweeView, dataBean.getImg_url(), DpPxUtil.getXmlDef(context,R.dimen.dp_350),DpPxUtil.getXmlDef(context,R.dimen.dp_200));
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        // The second setRoundingParams call replaces the circle set above, so the image ends up
        // with 10dp rounded corners.
        simpleDraweeView.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                .setRoundingParams(roundingParams)
                .setRoundingParams(RoundingParams.fromCornersRadius(DpPxUtil.dip2px(context,10.0f)))
                .build());
        container.addView(simpleDraweeView);
        // Captures this page's bean, so the listener receives the ad that was shown rather than
        // the raw pager position.
        simpleDraweeView.setOnClickListener(v->{
            if (itemClickListener != null){
                itemClickListener.itemclick(dataBean);
            }
        });
        return simpleDraweeView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    ItemClickListener itemClickListener ;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void itemclick(AdvertisingBean.DataBean dataBean);
    }
}
