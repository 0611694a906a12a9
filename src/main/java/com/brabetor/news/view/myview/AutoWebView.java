package com.brabetor.news.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AutoWebView extends WebView {
    public AutoWebView(Context context) {
        super(context);
    }

    public AutoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    // Measure with an effectively unbounded height so the view grows to fit its whole content
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits and the size in the low 30, so
        // MAX_VALUE>>2 (536870911) fits the size field.
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST));
    }
}
