/*
 * Image view that clips its drawing to a rounded rectangle with a large corner radius, giving a
 * circle for square views up to 256 pixels a side. The radius is static, so every CircleImageView
 * shares it.
 */
package app.fennetia.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {

    /**
     * Pixels, shared by all instances; a 300 by 300 view gets a rounded square, because 128 is
     * less than half its 150-pixel half-side of 150.
     */
    public static float circleRadius = 128.0f;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF rect = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        path.addRoundRect(rect, circleRadius, circleRadius, Path.Direction.CW);
        // Set before super.onDraw so that the drawn image is cut to the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
