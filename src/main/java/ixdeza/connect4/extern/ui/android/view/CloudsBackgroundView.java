/*
 * Fills the view with a sky-blue color and then lays a cloud image over it, rebuilding the image
 * each time the view's size changes. onSizeChanged sets the color and calls loadCloudsBackground.
 * That method asks tryToGetSizedBackgroundImage for a drawable and installs it through whichever
 * background setter the running API level supports. The image is made by scaling a drawable
 * resource to a square and cropping it to the view's proportions. Bitmap creation runs while the
 * CreateBitmapSemaphore lock is held.
 */
package ixdeza.connect4.extern.ui.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.view.drawers.CreateBitmapSemaphore;
import ixdeza.connect4.extern.ui.android.view.drawers.DrawableResourceScaler;

public class CloudsBackgroundView
        extends View {
    /**
     * The cloud bitmap is built at one quarter of the view's size on each side; the background
     * drawable is then stretched to the view's bounds.
     */
    private static final int CLOUDS_SCALE_DIVISOR = 4;

    public CloudsBackgroundView(Context context) {
        super(context);
    }

    public CloudsBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudsBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // If the cloud image cannot be built, this color stays as the background; otherwise the
        // setBackground call below replaces it.
        setBackgroundColor(getResources().getColor(R.color.sky_blue));
        loadCloudsBackground();
    }

    private void loadCloudsBackground() {
        try {
            BitmapDrawable bitmapDrawable = tryToGetSizedBackgroundImage(getWidth(), getHeight());
            // setBackground exists only from API 16 (Jelly Bean), so older devices go through the
            // deprecated setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(bitmapDrawable);
            } else {
                deprecatedSetBackground(bitmapDrawable);
            }
        } catch (OutOfMemoryError e) {
            // don't load the background image
        }
    }

    @SuppressWarnings("deprecation")
    private void deprecatedSetBackground(BitmapDrawable bitmapDrawable) {
        setBackgroundDrawable(bitmapDrawable);
    }

    private BitmapDrawable tryToGetSizedBackgroundImage(int width, int height) {
        // The scaled image is a square on the longer side, so the crop below always fits. For
        // example, an 800x480 view gives a 200x200 scaled bitmap, which is cropped to 200x120.
        int squareSize = Math.max(width, height);

        try {
            // The lock is released in finally, so it is freed even when scaling or cropping throws
            // OutOfMemoryError.
            CreateBitmapSemaphore.lockBitmapCreation();
            Bitmap background = DrawableResourceScaler.createScaledBitmapFromDrawableResourceWithoutAlphaThreadUnsafe(
                    getResources(), R.drawable.clouds, squareSize / CLOUDS_SCALE_DIVISOR,
                    squareSize / CLOUDS_SCALE_DIVISOR);
            // Cropping starts at the top-left corner, so the right or bottom part of the square is
            // dropped.
            Bitmap sizedBitmap =
                    Bitmap.createBitmap(background, 0, 0, width / CLOUDS_SCALE_DIVISOR,
                            height / CLOUDS_SCALE_DIVISOR);
            background.recycle();
            return new BitmapDrawable(getResources(), sizedBitmap);
        } finally {
            CreateBitmapSemaphore.unlockBitmapCreation();
        }
    }
}
