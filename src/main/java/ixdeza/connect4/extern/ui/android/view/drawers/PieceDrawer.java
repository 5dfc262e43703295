/*
 * Draws a piece as two mirror-image halves of one bitmap, tinted by the piece's alignment. The
 * bitmap holds the left half of the piece (radius wide, diameter tall) decoded from
 * R.drawable.piece. It is kept in BitmapCache under a single key that every piece shares. For each
 * draw the matrix scales that half to the piece's diameter, places it left of the center, and then
 * flips it horizontally to fill the right of the center.
 */
package ixdeza.connect4.extern.ui.android.view.drawers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.graphical.viewmodel.PieceViewModel;

class PieceDrawer {
    /**
     * Channel masks for a packed RGB int.
     */
    private static final int RED = 0xff0000;
    private static final int GREEN = 0xff00;
    private static final int BLUE = 0xff;

    private static final String PIECE_BITMAP_KEY = "Piece";

    private final Resources resources;

    private final ColorFilter goodColorFilter;
    private final ColorFilter evilColorFilter;

    private final Matrix matrix = new Matrix();

    private final PieceBitmapCreator bitmapCreator = new PieceBitmapCreator();

    PieceDrawer(Resources resources, int goodPieceColor, int evilPieceColor) {
        this.resources = resources;
        goodColorFilter = createColorFilter(goodPieceColor);
        evilColorFilter = createColorFilter(evilPieceColor);
    }

    /**
     * The 4x5 color matrix multiplies the bitmap's red, green and blue by the chosen color's
     * channel fraction plus 0.15, and leaves alpha unchanged. Example: for 0xFF8000 the red factor
     * is 1.15, green is about 0.502 + 0.15 = 0.652, and blue is 0.15, so even a zero channel keeps
     * 15% of the bitmap's value.
     */
    private static ColorMatrixColorFilter createColorFilter(int color) {
        return new ColorMatrixColorFilter(new float[] {(color & RED) / (float)(RED) + 0.15f, 0, 0, 0, 0, 0, (color & GREEN) / (float)(GREEN)
                                                                                                                         + 0.15f,
                                                       0, 0, 0, 0, 0, (color & BLUE) / (float)(BLUE) + 0.15f, 0, 0, 0, 0, 0, 1, 0});
    }

    void draw(PieceViewModel pieceViewModel, Canvas canvas) {
        Paint paint =
            Paints.getPiecePaint(pieceViewModel.getAlignment() == Piece.Alignment.GOOD ? goodColorFilter : evilColorFilter);
        Bitmap bitmap = getPieceBitmap(pieceViewModel);
        setMatrixForLeftSide(bitmap, pieceViewModel);
        canvas.drawBitmap(bitmap, matrix, paint);
        setMatrixForRightSide(bitmap, pieceViewModel);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private Bitmap getPieceBitmap(PieceViewModel pieceViewModel) {
        Bitmap bitmap = BitmapCache.createOrGetCachedBitmap(getPieceBitmapCreator(pieceViewModel));
        // The shared cached bitmap is recreated only when it is shorter than the diameter needed
        // now; a taller one is reused and scaled down by the matrix. Removing the key forces the
        // creator to decode again at the current radius.
        if (bitmap.getHeight() < pieceViewModel.getRadius() * 2) {
            BitmapCache.removeFromBitmapCache(PIECE_BITMAP_KEY);
            bitmap = BitmapCache.createOrGetCachedBitmap(getPieceBitmapCreator(pieceViewModel));
        }
        return bitmap;
    }

    /**
     * A single creator object is reused, and the cache reads its view model field when it calls
     * createBitmap, so that field must be set just before each cache call.
     */
    private BitmapCache.BitmapCreator getPieceBitmapCreator(PieceViewModel pieceViewModel) {
        bitmapCreator.pieceViewModel = pieceViewModel;
        return bitmapCreator;
    }

    private void setMatrixForLeftSide(Bitmap bitmap, PieceViewModel pieceViewModel) {
        matrix.reset();
        int radius = pieceViewModel.getRadius();
        float scale = getScale(bitmap, radius);
        matrix.setScale(scale, scale);
        matrix.postTranslate(pieceViewModel.getRealX() - radius, pieceViewModel.getRealY() - radius);
    }

    private static float getScale(Bitmap bitmap, int radius) {
        // Example: a bitmap 80 tall and a radius of 30 give a scale of 60/80 = 0.75, applied
        // equally on both axes.
        return (radius * 2) / (float)(bitmap.getHeight());
    }

    private void setMatrixForRightSide(Bitmap bitmap, PieceViewModel pieceViewModel) {
        matrix.reset();
        int radius = pieceViewModel.getRadius();
        float scale = getScale(bitmap, radius);
        // The negative x scale flips the half about x = 0, so it spans leftward from its anchor.
        // Anchoring at the center plus the radius makes it cover the center through the right
        // edge.
        matrix.setScale(-scale, scale);
        matrix.postTranslate(pieceViewModel.getRealX() + radius, pieceViewModel.getRealY() - radius);
    }

    private class PieceBitmapCreator implements BitmapCache.BitmapCreator {
        private PieceViewModel pieceViewModel;

        @Override
        public String getBitmapKey() {
            return PIECE_BITMAP_KEY;
        }

        @Override
        public Bitmap createBitmap() {
            int radius = pieceViewModel.getRadius();
            // The bitmap is radius wide and diameter tall because it holds only one half of the
            // piece.
            return DrawableResourceScaler.createScaledBitmapFromDrawableResourceWithAlphaThreadSafe(resources, R.drawable.piece, radius,
                                                                                                    radius * 2);
        }
    }
}
