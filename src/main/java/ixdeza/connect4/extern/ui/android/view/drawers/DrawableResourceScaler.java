/*
 * Decodes a drawable resource into a bitmap of exactly the requested width and height while
 * keeping the decode memory low. A first pass reads only the image bounds, calculateInSampleSize
 * picks a subsampling factor from them, and a second pass decodes the subsampled pixels.
 * createScaledBitmapFromDrawableResource then filter-scales that result to the exact size when it
 * differs, and recycles the intermediate bitmap. The ARGB_8888 entry point holds the
 * CreateBitmapSemaphore lock for the whole process, while the RGB_565 entry point takes no lock.
 */
package ixdeza.connect4.extern.ui.android.view.drawers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DrawableResourceScaler {
    private DrawableResourceScaler() {
    }

    /**
     * The unlock sits in finally, so an exception thrown while decoding or scaling still releases
     * the bitmap-creation lock for other threads.
     */
    public static Bitmap createScaledBitmapFromDrawableResourceWithAlphaThreadSafe(Resources resources, int drawableResourceId,
                                                                                   int desiredWidth, int desiredHeight) {
        try {
            CreateBitmapSemaphore.lockBitmapCreation();
            return createScaledBitmapFromDrawableResourceWithAlphaThreadUnsafe(resources, drawableResourceId, desiredWidth, desiredHeight);
        } finally {
            CreateBitmapSemaphore.unlockBitmapCreation();
        }
    }

    private static Bitmap createScaledBitmapFromDrawableResourceWithAlphaThreadUnsafe(Resources resources,
                                                                                      int drawableResourceId, int desiredWidth,
                                                                                      int desiredHeight) {
        return createScaledBitmapFromDrawableResource(resources, drawableResourceId, desiredWidth, desiredHeight,
                                                      Bitmap.Config.ARGB_8888);
    }

    /**
     * RGB_565 has no alpha channel, so transparent pixels of the resource come out opaque. Unlike
     * the alpha variant, this one takes no lock around the decode.
     */
    public static Bitmap createScaledBitmapFromDrawableResourceWithoutAlphaThreadUnsafe(Resources resources,
                                                                                        int drawableResourceId, int desiredWidth,
                                                                                        int desiredHeight) {
        return createScaledBitmapFromDrawableResource(resources, drawableResourceId, desiredWidth, desiredHeight,
                                                      Bitmap.Config.RGB_565);
    }

    private static Bitmap createScaledBitmapFromDrawableResource(Resources resources, int drawableResourceId, int desiredWidth,
                                                                 int desiredHeight, Bitmap.Config preferredBitmapConfiguration) {
        Bitmap originalBitmap = decodeBitmapCloseToProperSizeWhileConsumingMinimalMemory(resources, drawableResourceId, desiredWidth,
                                                                                         desiredHeight,
                                                                                         preferredBitmapConfiguration);

        // Subsampling only shrinks the image by a whole factor, so the decoded size usually misses
        // the target. In that case a filtered rescale produces the exact size, and the decoded
        // bitmap is recycled at once because it is not returned. When the sizes already match, the
        // decoded bitmap is returned as is, with no extra copy.
        if (originalBitmap.getWidth() != desiredWidth || originalBitmap.getHeight() != desiredHeight) {
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, desiredWidth, desiredHeight, true);
            originalBitmap.recycle();
            return scaledBitmap;
        } else {
            return originalBitmap;
        }
    }

    private static Bitmap decodeBitmapCloseToProperSizeWhileConsumingMinimalMemory(Resources resources,
                                                                                   int drawableResourceId, int desiredWidth,
                                                                                   int desiredHeight,
                                                                                   Bitmap.Config preferredBitmapConfiguration) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = preferredBitmapConfiguration;
        // With inDensity equal to the display density, and the target density left for
        // decodeResource to fill with that same display density, the decoder applies no density
        // scaling. The bounds and pixels are then the file's own, divided only by inSampleSize.
        options.inDensity = resources.getDisplayMetrics().densityDpi;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // ignored return value carries no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, drawableResourceId, options);

        calculateInSampleSize(options, desiredWidth, desiredHeight);
        // This must be switched back, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(resources, drawableResourceId, options);
    }

    private static void calculateInSampleSize(BitmapFactory.Options options, int desiredWidth, int desiredHeight) {
        // Subsampling happens only when the resource exceeds the target in at least one dimension;
        // otherwise a factor of 1 decodes at full resolution.
        if (options.outHeight > desiredHeight || options.outWidth > desiredWidth) {
            calculateInSampleSizeForTooLargeImage(options, desiredWidth, desiredHeight);
        } else {
            options.inSampleSize = 1;
        }
    }

    /**
     * Compares the resource to the target along the target's shorter side, using width when the
     * two are equal. The rounded ratio minus one, but at least 1, leans toward keeping more pixels
     * than needed. Example: resource 400x800 and target 100x200 give 400/100 = 4, so the factor is
     * 3. A ratio of 1.4 rounds to 1, becomes 0, and is clamped to 1.
     */
    private static void calculateInSampleSizeForTooLargeImage(BitmapFactory.Options options, int desiredWidth, int desiredHeight) {
        float resourceDimension;
        float desiredDimension;
        if (desiredWidth > desiredHeight) {
            resourceDimension = options.outHeight;
            desiredDimension = desiredHeight;
        } else {
            resourceDimension = options.outWidth;
            desiredDimension = desiredWidth;
        }
        options.inSampleSize = Math.max(Math.round(resourceDimension / desiredDimension) - 1, 1);
    }
}
