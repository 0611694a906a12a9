/*
 * Four-page ViewPager guide. Each page is inflated fresh, filled from lookups based on its
 * position, added to the container, and removed again when the pager destroys it. On the last page
 * the title and text are hidden and only itemTx2 is shown.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brabetor.news.R;

public class VpGuideAdapter extends PagerAdapter {

    private final Context context;

    public VpGuideAdapter(Context c) {
        context = c;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflates with a null parent and adds the view to the container here. The returned view
        // itself becomes the page key that isViewFromObject compares.
        View view = View.inflate(context, R.layout.item_vp_guide, null);
        setView(view, position);
        container.addView(view);
        return view;
    }

    private void setView(View view, int position) {
        // A holder is created for each page and not kept, because every page is built only once
        // per instantiateItem call.
        ViewHolder holder = new ViewHolder(view);
        holder.itemImg.setImageResource(getImg(position));
        holder.itemTitle.setText(getTitle(position));
        // For page 3, getTitle and getTx fall to their last branch and return the third resources,
        // which are hidden next.
        holder.itemTx.setText(getTx(position));

        // the last page shows only itemTx2 instead of title and text
        holder.itemTx.setVisibility(position != 3 ? View.VISIBLE : View.GONE);
        holder.itemTitle.setVisibility(position != 3 ? View.VISIBLE : View.GONE);
        holder.itemTx2.setVisibility(position != 3 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view object that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Four pages match the four images in getImg; positions 3 and above share the last branch
        // in each lookup.
        return 4;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Compares by identity, since instantiateItem returns the page view as its own key.
        return view == object;
    }

    /**
     * Positions 0 to 2 get their own image, and any other position falls to guide_4.
     */
    private int getImg(int position) {
        int resId = 0;
        if (position == 0) {
            resId = R.mipmap.guide_1;
        } else if (position == 1) {
            resId = R.mipmap.guide_2;
        } else if (position == 2) {
            resId = R.mipmap.guide_3;
        } else {
            resId = R.mipmap.guide_4;
        }
        return resId;
    }

    /**
     * Positions 2 and above, including the hidden last page, get guide_title3.
     */
    private int getTitle(int position) {
        int resId = 0;
        if (position == 0) {
            resId = R.string.guide_title1;
        } else if (position == 1) {
            resId = R.string.guide_title2;
        } else {
            resId = R.string.guide_title3;
        }
        return resId;
    }

    /**
     * Uses the same branches as getTitle: position 0 gives guide_tx1, 1 gives guide_tx2, and any
     * other gives guide_tx3.
     */
    private int getTx(int position) {
        int resId = 0;
        if (position == 0) {
            resId = R.string.guide_tx1;
        } else if (position == 1) {
            resId = R.string.guide_tx2;
        } else {
            resId = R.string.guide_tx3;
        }
        return resId;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        public View rootView;
        public View notfin1;
        public ImageView itemImg;
        public TextView itemTitle;
        public TextView itemTx;
        public TextView itemTx2;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.notfin1 = rootView.findViewById(R.id.notfin1);
            this.itemImg = rootView.findViewById(R.id.itemImg);
            this.itemTitle = rootView.findViewById(R.id.itemTitle);
            this.itemTx = rootView.findViewById(R.id.itemTx);
            this.itemTx2 = rootView.findViewById(R.id.itemTx2);
        }

    }
}
