/*
 * Models one animated sprite whose position moves every frame and which marks itself finished once
 * it leaves its container. Builder turns a drawable into a bitmap and records speed, sway, scaling
 * and centering; build() gives a template object that only carries that config. The public
 * constructor makes a live particle from a template's config, picks a random start point, its own
 * speed, bitmap size and sway angle. Each draw() call first updates the position and then paints
 * the bitmap, so an owner calls draw() once per frame and drops particles whose finished flag is
 * set.
 */
package app.fennetia.sdk.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.Random;

@SuppressWarnings("unused")
public class FallingParticle {
    private float scale = 1.0f;
    /**
     * Because fall() subtracts fallSpeed from posY, particles move up the screen as frames pass.
     */
    public float posX, posY;
    public float fallSpeed;
    private float swayAngle;

    public int spin, baseSpeed;
    private int startY, startX;
    private int containerWidth, containerHeight;
    private Bitmap bitmap;
    private boolean scaled, randomSway, randomRotation, randomSpeed;
    public Builder config;
    public boolean finished;

    private float bitmapWidth, bitmapHeight;
    private Random random;
    private boolean centered;

    /**
     * Used only by build(); it copies the config but sets no container size, position or Random,
     * so the object serves as a config carrier for the public constructor.
     */
    private FallingParticle(Builder config) {
        this.scale = 1.0f;
        this.finished = false;
        this.config = config;
        this.baseSpeed = config.speed;
        this.bitmap = config.bitmap;
        this.randomSpeed = config.randomSpeed;
        this.scaled = config.scaled;
        this.randomSway = config.randomSway;
        this.randomRotation = config.randomRotation;
    }

    public FallingParticle(Builder config, int containerWidth, int containerHeight) {
        this.random = new Random();
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        // Random.nextInt needs a positive bound, so with a zero or negative size it returns early,
        // leaving config, bitmap and position unset.
        if (containerHeight <= 0 || containerWidth <= 0) {
            return;
        }

        startX = random.nextInt(containerWidth);
        startY = random.nextInt(containerHeight);
        posX = startX;
        posY = startY;
        this.config = config;
        randomSpeed = config.randomSpeed;
        scaled = config.scaled;
        randomSway = config.randomSway;
        randomRotation = config.randomRotation;
        spin = config.sway;
        centered = config.centered;
        scale = config.scale;

        // Replaces the random start with the bottom middle; for a 1080 wide container at scale
        // 0.5, posX is 540 minus 75, giving 465.
        if (centered) {
            startX = containerWidth / 2;
            startY = containerHeight;
            posX = startX - 300 * scale / 2;
            posY = startY;
        }
        baseSpeed = config.speed;

        // Runs after baseSpeed, config and spin are set, because computeSpeed, prepareBitmap and
        // initSwayAngle read them.
        computeSpeed();
        prepareBitmap();
        initSwayAngle();
    }

    public void draw(Canvas canvas) {
        // Moves the particle before painting, so each frame shows the new position.
        update();

        canvas.drawBitmap(this.bitmap, this.posX, this.posY, null);
    }


    private void update() {
        updateSway();
        fall();
        // Finished once below the container or more than one bitmap width past either side edge.
        // Rising more than one bitmap height above the top also finishes it.
        if (posY > containerHeight || posY < -1 * bitmap.getHeight() || posX < -1 * bitmap.getWidth() || posX > containerWidth + bitmap.getWidth()) {
            finished = true;
        }
    }

    private void updateSway() {
        if (centered) {
            return;
        }
        // Drifts sideways by 10 times the sine of the angle on each frame; an angle of 0.2 moves
        // about 1.99 pixels.
        posX += 10 * Math.sin(swayAngle);
        if (randomRotation) {
            // Random walk of up to 0.0025 radians per frame in either direction; it is not
            // clamped, unlike the starting angle.
            swayAngle += (float) (random.nextBoolean() ? -1 : 1) * Math.random() * 0.0025;
        }
    }

    private void fall() {
        // Centered particles stop rising once they reach the middle of the container
        if (centered && posY < (containerHeight / 2) - (scale * 175 / 2)) {
            return;
        } else {
            posY -= fallSpeed;
        }
    }

    private void computeSpeed() {
        if (randomSpeed) {
            // Multiplier is 1.1, 1.2 or 1.3, so a base speed of 10 gives roughly 11, 12 or 13
            // pixels per frame.
            double speed = (random.nextInt(3) + 1) * 0.1 + 1.0;
            fallSpeed = (float) (speed) * baseSpeed;
        } else {
            fallSpeed = baseSpeed;
        }
    }

    private void prepareBitmap() {
        if (scaled) {
            // Picks 0.1 to 1.0 in steps of 0.1, shrinking each particle on its own; a
            // 200-pixel-wide bitmap at 0.3 becomes 60 pixels wide.
            float sizeModifier = (random.nextInt(10) + 1) * 0.1f;
            float scaledWidth = config.bitmap.getWidth() * sizeModifier;
            float scaledHeight = config.bitmap.getHeight() * sizeModifier;

            this.bitmap = scaleBitmap(config.bitmap, (int) scaledWidth, (int) scaledHeight);
        } else {
            this.bitmap = config.bitmap;
        }

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    private void initSwayAngle() {
        if (randomSway) {
            // Gives a random angle between minus and plus spin over 50; for a spin of 25 that is
            // up to plus or minus 0.5 radians.
            double multiplier = (float) (random.nextBoolean() ? -1 : 1) * Math.random() * spin / 50;
            swayAngle = (float) multiplier;
        } else {
            swayAngle = (float) spin / 50;
        }

        // Clamps only the starting angle to plus or minus pi over 2; for example, a fixed spin of
        // 100 gives 2.0, which becomes about 1.571.
        if (swayAngle > Math.PI / 2) {
            swayAngle = (float) (Math.PI / 2);
        } else if (swayAngle < -(Math.PI / 2)) {
            swayAngle = (float) (-(Math.PI / 2));
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Requires a positive intrinsic width and height, and uses the smaller RGB_565 format only
        // when the drawable reports itself opaque.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Scale factors are target over source size, for example 100 over 400 gives 0.25; the
        // final createBitmap argument turns on filtering.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static final class Builder {
        private int speed = 10;
        private int sway = 0;
        private Bitmap bitmap;
        /**
         * Stays 0 unless scaleTo is called, and the particle copies it into the centered start
         * offset and stop line.
         */
        private float scale;
        private boolean randomSpeed, scaled, randomRotation, randomSway, centered;

        public Builder(Drawable drawable) {
            this.bitmap = drawableToBitmap(drawable);
            this.randomSpeed = false;
            this.scaled = false;
            this.randomSway = false;
            this.randomRotation = false;
            this.centered = false;
        }

        public Builder setSpeed(int val, boolean randomize) {
            this.speed = val;
            this.randomSpeed = randomize;
            return this;
        }

        public Builder scaleTo(int width, int height, boolean randomize, float fixedScale) {
            this.scale = fixedScale;
            // Resizes the shared bitmap right away to the given size times fixedScale, for example
            // 200 times 0.5 gives 100; randomize only sets the extra per-particle shrink.
            this.bitmap = scaleBitmap(this.bitmap, (int) (width * this.scale), (int) (height * this.scale));
            this.scaled = randomize;
            return this;
        }

        public Builder setSway(int val, boolean randomizeSway, boolean randomizeRotation) {
            this.sway = val;
            this.randomSway = randomizeSway;
            this.randomRotation = randomizeRotation;
            return this;
        }

        public Builder setCentered() {
            this.centered = true;
            return this;
        }

        public FallingParticle build() {
            return new FallingParticle(this);
        }
    }
}
