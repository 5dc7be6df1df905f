/*
 * Builds a new ARGB_8888 bitmap that is larger than the source by the border on every side. It
 * fills the whole area as a rounded border, then paints the source through a shader into the inner
 * rounded rectangle. Picasso calls transform for each image and uses key to tell cached results
 * apart.
 */
package com.velvorio.holders.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that draws the image with rounded corners inside a border of the given
 * size and colour.
 */
public class BitmapBorderTransformation implements Transformation {

    private int borderSize;
    private int cornerRadius;
    private int borderColor;

    public BitmapBorderTransformation(int borderSize, int cornerRadius, int borderColor) {
        this.borderSize = borderSize;
        this.cornerRadius = cornerRadius;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The border is added on both sides, so a 100x60 source with borderSize 4 gives a 108x68
        // bitmap.
        int ancho = source.getWidth() + borderSize * 2;
        int alto = source.getHeight() + borderSize * 2;

        Bitmap bitmap = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // With a zero border the outer fill is skipped, and the corners outside the inner rounded
        // rectangle stay transparent.
        if (borderSize > 0) {
            Paint paintBorde = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBorde.setColor(borderColor);
            // The outer radius is cornerRadius plus borderSize, which keeps the border band the
            // same width all around the inner curve.
            canvas.drawRoundRect(new RectF(0, 0, ancho, alto), cornerRadius + borderSize, cornerRadius + borderSize, paintBorde);
        }

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The shader samples the source from its own origin, so it is shifted by the border to
        // line up with the inner rectangle that starts at (borderSize, borderSize).
        matrix.setTranslate(borderSize, borderSize);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(borderSize, borderSize, ancho - borderSize, alto - borderSize), cornerRadius, cornerRadius, paint);

        // Picasso expects a transformation that returns a new bitmap to recycle the source, and
        // the source is not touched after this.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // The key must change with every parameter, or Picasso would serve a cached image drawn
        // with other settings.
        return "border(" + borderSize + "," + cornerRadius + "," + borderColor + ")";
    }
}
