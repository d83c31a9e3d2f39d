/*
 * Horizontal scroll view that adds only a WindowManager lookup to HorizontalScrollView.
 */
package com.android.haoyouduo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

public class STHorizontalScrollView extends HorizontalScrollView {

    /**
     * Field initializers run after the superclass constructor, so getContext() already returns a
     * context here.
     */
    WindowManager mManager = (WindowManager) getContext().getSystemService(
            Context.WINDOW_SERVICE);

    public STHorizontalScrollView(Context context) {
        super(context);
    }

    public STHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STHorizontalScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

}
