package com.brabetor.news.util;

import android.content.Context;

/**
 * dp to pixel conversions.
 */
public class DpPxUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A dimension resource in pixels.
     */
    public static int getXmlDef(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
