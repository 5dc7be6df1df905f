/*
 * An AppCompatTextView that takes its typeface from Utils.fuenteHelveticaBold in all three
 * constructors, so both layout-inflated and code-built instances use it.
 */
package com.velvorio.holders.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class TextHelveticaBold extends AppCompatTextView {

    Utils utils = new Utils();

    public TextHelveticaBold(Context context) {
        super(context);
        // Applied after super() finishes reading attributes, so it overrides a typeface given in
        // XML; a later setTypeface call still replaces it.
        setTypeface(utils.fuenteHelveticaBold(context));

    }

    public TextHelveticaBold(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(utils.fuenteHelveticaBold(context));

    }

    public TextHelveticaBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(utils.fuenteHelveticaBold(context));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);



    }
}
