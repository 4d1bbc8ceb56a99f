/*
 * Image view that clips its own drawing to a rounded rectangle the size of the view before the
 * normal image drawing runs. The corner radius is a static field, so changing it affects every
 * AppIconView the next time it draws.
 */
package app.fennetia.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AppIconView extends AppCompatImageView {

    /**
     * Shared by all instances and in pixels; for example, 16 rounds each corner of a 96 by 96 view
     * by 16 pixels.
     */
    public static float cornerRadius = 16.0f;

    public AppIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF rect = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip must be set before super.onDraw so that the image pixels outside the rounded
        // shape are never drawn.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
