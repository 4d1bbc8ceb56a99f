/*
 * Custom view that runs the particle animation: it keeps a list of live particles, draws the
 * unfinished ones on each frame and rebuilds the list without the finished ones. While the list
 * had particles at the start of a frame, it posts another invalidate 35 ms later, so the loop
 * stops by itself once everything has finished. addParticles waits for the next pre-draw pass, by
 * which point measuring has stored the view size, and then creates particles from the template's
 * config.
 */
package app.fennetia.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class FallingView extends View {
    private List<FallingParticle> particles;
    private int viewWidth, viewHeight;
    private Context context;
    private AttributeSet attributes;

    public FallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attributes = attrs;
        initParticles();
    }

    private void initParticles() {
        particles = new ArrayList<FallingParticle>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Falls back to 1000 high by 600 wide when the parent leaves the size open, and stores the
        // result for new particles.
        int resolvedHeight = measureDimension(1000, heightMeasureSpec);
        int resolvedWidth = measureDimension(600, widthMeasureSpec);
        setMeasuredDimension(resolvedWidth, resolvedHeight);
        viewWidth = resolvedWidth;
        viewHeight = resolvedHeight;
    }

    private int measureDimension(int suggestedSize, int measureSpec) {
        int result = suggestedSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the default is capped by the limit; for example, a limit of 800 and a
            // default of 1000 give 800.
            result = Math.min(suggestedSize, specSize);
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<FallingParticle> newList = new ArrayList<FallingParticle>();
        if (particles.size() > 0) {
            for (int i = 0; i < particles.size(); i++) {
                if (!particles.get(i).finished) {
                    particles.get(i).draw(canvas);
                    newList.add(particles.get(i));
                }
            }
            // Swapping in the new list removes finished particles so that they are neither drawn
            // nor kept.
            particles = newList;
            // Posted only when the list was non-empty at the start of the frame, so an empty view
            // stops redrawing until addParticles calls invalidate again.
            getHandler().postDelayed(invalidateTask, 35);
        }
    }

    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public void addParticles(FallingParticle particle, int particleCount) {
        final FallingParticle particle_ = particle;
        final int particleCount_ = particleCount;

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first so that the particles are added on a single pre-draw pass
                // only.
                getViewTreeObserver().removeOnPreDrawListener(this);

                for (int i = 0; i < particleCount_; i++) {
                    // Only the template's config is used, and each new particle gets its own
                    // random position from the size stored by onMeasure.
                    FallingParticle temp = new FallingParticle(particle_.config, viewWidth, viewHeight);
                    particles.add(temp);

                    // The size is checked after each add, so the list can reach 91; with 80
                    // present, a request for 20 adds 11.
                    if (particles.size() > 90) {
                        break;
                    }
                }

                invalidate();
                return true;
            }
        });
    }
}
