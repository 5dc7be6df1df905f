/*
 * Horizontal scroll view that only moves rightward: any leftward change is undone by scrolling
 * straight back to the previous x.
 */
package com.velvorio.holders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomScrollView extends HorizontalScrollView {
    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Example: going from 200 to 150 calls scrollTo(200). That call reports 200 over 150,
        // which passes this check, so it does not loop.
        if(l < oldl) {
            scrollTo(oldl, t);
        }
    }
}
