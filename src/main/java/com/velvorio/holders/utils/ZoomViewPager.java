package com.velvorio.holders.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the zoomable product photos. ViewPager already asks each page whether it can scroll
 * horizontally, so a zoomed ImageViewTouch pans before the pager changes page.
 */
public class ZoomViewPager extends ViewPager {

    public ZoomViewPager(Context context) {
        super(context);
    }

    /**
     * Needed for inflation from an XML layout.
     */
    public ZoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
