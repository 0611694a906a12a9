/*
 * Subclasses NestedScrollView without changing its behaviour. Each of the three constructors
 * forwards its arguments unchanged to the matching superclass constructor.
 */
package com.brabetor.news.view.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class SlowScrollView extends NestedScrollView {

    public SlowScrollView(@NonNull Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one layout inflation uses, passing XML attributes in attrs.
     */
    public SlowScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
