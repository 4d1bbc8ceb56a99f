/*
 * Rounds chosen corners of a bitmap for Picasso. transform paints the source through a clamped
 * BitmapShader into a new bitmap of the same size, recycles the source and returns the copy. key
 * puts every constructor argument into the cache key, so each radius, margin and corner setting is
 * cached on its own.
 */
package com.synelix.commonlib;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners named by cornerPosition with the given radius
 * (px) and leaves the others square. margin (px) insets the drawn image on every side. TOP rounds
 * the two upper corners, for an image that sits on top of a dialog's buttons.
 */
public class RoundTransform implements Transformation {

    public enum CornerPosition {
        TOP
    }

    private final int radius;
    private final int margin;
    private final CornerPosition cornerPosition;

    public RoundTransform(int radius, int margin, CornerPosition cornerPosition) {
        this.radius = radius;
        this.margin = margin;
        this.cornerPosition = cornerPosition;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        // The output keeps the source's full size, and whatever lies outside the drawn shapes
        // stays transparent, which is how the margin shows.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // Example: a 100x60 source with margin 4 and radius 8 gives a round strip over y 4..20 and
        // a square rectangle over y 12..56, so the rectangle covers the strip's lower rounded
        // corners.
        float right = width - margin;
        float bottom = height - margin;
        switch (cornerPosition) {
            case TOP:
                // A rounded strip for the top corners, then a square rectangle for the rest.
                canvas.drawRoundRect(new RectF(margin, margin, right, margin + radius * 2), radius, radius, paint);
                canvas.drawRect(new RectF(margin, margin + radius, right, bottom), paint);
                break;
        }

        // Picasso expects the input to be recycled when a different bitmap is returned.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "RoundTransform(radius=" + radius + ", margin=" + margin + ", cornerPosition=" + cornerPosition.name() + ")";
    }
}
