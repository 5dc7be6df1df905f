/*
 * A TextView that takes its typeface from Utils.fuenteHelvetica in each of its three constructors,
 * so both layout-inflated and code-built instances render with it.
 */
package com.velvorio.holders.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TextHelvetica extends TextView {

    Utils utils = new Utils();

    public TextHelvetica(Context context) {
        super(context);
        // Set after super(), so this typeface replaces any typeface applied from XML attributes or
        // style.
        setTypeface(utils.fuenteHelvetica(context));

    }

    public TextHelvetica(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(utils.fuenteHelvetica(context));

    }

    public TextHelvetica(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(utils.fuenteHelvetica(context));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
