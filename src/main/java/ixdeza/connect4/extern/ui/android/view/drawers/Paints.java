/*
 * Keeps the shared, static Paint objects. The static initializer sets their fixed properties, and
 * each getter sets the per-call ones (size, alpha, shader, color filter, shadow) on a shared
 * instance before returning it. Because instances are shared and changed, a returned paint stays
 * as configured only until the next getter that touches the same object; getPiecePaint and
 * getCellPaint, for example, both return bitmapPaint. The board gradient colors stay 0, which is
 * transparent, until initializePaintsFromPreferences has run.
 */
package ixdeza.connect4.extern.ui.android.view.drawers;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import ixdeza.connect4.extern.ui.android.preferences.Preferences;
import ixdeza.connect4.extern.ui.graphical.geometry.HorizontalAlignment;

public class Paints {
    private Paints() {}

    private static final int PURPLE = 0xFFCA0ADB;
    private static final int SHADOW_GRAY = 0xFF222222;
    /**
     * Amount taken off the top color's HSV saturation, which runs from 0 to 1, to derive the
     * middle board color.
     */
    private static final float BOARD_MIDDLE_SATURATION_DECREASE = 1.0f / 3.0f;

    private static final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private static final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint currentPlayerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint leftAlignedPlayerNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint rightAlignedPlayerNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint victoryLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint victoryStarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint tieGameTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint gradientPaint = new Paint(Paint.DITHER_FLAG);
    private static final Paint framesPerSecondPaint = new Paint();

    /**
     * Scratch rectangle shared by the text-fitting helpers: computeTextBounds fills it, and the
     * compute*Scale methods read it immediately afterward.
     */
    private static final Rect textBoundaries = new Rect();

    private static int boardColorTop = 0;
    private static int boardColorBottom = 0;
    private static int boardColorMiddle = 0;

    static {
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        currentPlayerHaloPaint.setColor(Color.WHITE);

        initializePlayerNamePaints();
        initializedVictoryStarPaint();
        initializeTieGameTextPaint();

        gradientPaint.setStyle(Paint.Style.FILL);

        framesPerSecondPaint.setColor(0xff00ff00);
    }

    private static void initializePlayerNamePaints() {
        initializeLeftAlignedPlayerNamePaint();
        initializeRightAlignedPlayerNamePaint();
    }

    private static void initializeLeftAlignedPlayerNamePaint() {
        leftAlignedPlayerNamePaint.setColor(Color.BLACK);
        leftAlignedPlayerNamePaint.setTextAlign(Paint.Align.LEFT);
    }

    private static void initializeRightAlignedPlayerNamePaint() {
        rightAlignedPlayerNamePaint.setColor(Color.BLACK);
        rightAlignedPlayerNamePaint.setTextAlign(Paint.Align.RIGHT);
    }

    private static void initializeTieGameTextPaint() {
        tieGameTextPaint.setColor(PURPLE);
        tieGameTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        tieGameTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static void initializedVictoryStarPaint() {
        victoryLinePaint.setColor(PURPLE);
        victoryStarPaint.setColor(Color.YELLOW);
        victoryStarPaint.setStyle(Paint.Style.FILL);
    }

    public static void initializePaintsFromPreferences(Preferences preferences) {
        boardColorTop = preferences.getBoardColorTop();
        boardColorBottom = preferences.getBoardColorBottom();
        setBoardMiddleColorFromBoardTopColor();
    }

    /**
     * The middle color keeps the top color's hue, lowers its saturation by a third with a floor of
     * 0, and forces full brightness. For example, a saturation of 0.9 becomes about 0.567, and 0.2
     * becomes 0.
     */
    private static void setBoardMiddleColorFromBoardTopColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(boardColorTop, hsv);
        hsv[1] = Math.max(0.0f, hsv[1] - BOARD_MIDDLE_SATURATION_DECREASE);
        hsv[2] = 1.0f;
        boardColorMiddle = Color.HSVToColor(hsv);
    }

    public static Paint getClearPaint() {
        return clearPaint;
    }

    /**
     * The filter stays on the shared bitmap paint until the next getPiecePaint or getCellPaint
     * call replaces it.
     */
    public static Paint getPiecePaint(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        return bitmapPaint;
    }

    public static Paint getCellPaint() {
        bitmapPaint.setColorFilter(null);
        return bitmapPaint;
    }

    public static Paint getCurrentPlayerHaloPaint(int alpha) {
        currentPlayerHaloPaint.setAlpha(alpha);
        return currentPlayerHaloPaint;
    }

    public static Paint getPlayerNamePaint(String name, int width, int height, HorizontalAlignment horizontalAlignment) {
        Paint paint;
        // Every alignment other than LEFT_ALIGNED uses the right-aligned paint.
        if (horizontalAlignment == HorizontalAlignment.LEFT_ALIGNED) {
            paint = leftAlignedPlayerNamePaint;
        } else {
            paint = rightAlignedPlayerNamePaint;
        }
        setTextPaintSizeToFit(paint, name, width, height);
        return paint;
    }

    private static void setTextPaintSizeToFit(Paint textPaint, String text, int desiredWidth, int desiredHeight) {
        setTextPaintSizeToFitVertically(textPaint, desiredHeight);
        setTextPaintScaleToFitHorizontally(text, textPaint, desiredWidth);
    }

    /**
     * The text size is scaled so that the bounds of a capital "A" roughly fill the desired height.
     * Example: a desired height of 40, with "A" measuring 28 tall at size 40, gives a scale of
     * 40*100/28 = 142 and a size of 40*142/100 = 56, using integer arithmetic throughout.
     */
    private static void setTextPaintSizeToFitVertically(Paint textPaint, int desiredHeight) {
        textPaint.setTextSize(desiredHeight);
        computeTextBounds("A", textPaint);
        int verticalScale = computeTextVerticalScale(desiredHeight);
        textPaint.setTextSize(desiredHeight * verticalScale / 100);
    }

    private static void computeTextBounds(String text, Paint textPaint) {
        textPaint.getTextBounds(text, 0, text.length(), textBoundaries);
    }

    private static int computeTextVerticalScale(int desiredHeight) {
        // Zero-height bounds divide by 1 instead of by zero.
        return desiredHeight * 100 / (textBoundaries.bottom == textBoundaries.top ? 1 : textBoundaries.bottom - textBoundaries.top);
    }

    private static void setTextPaintScaleToFitHorizontally(String text, Paint textPaint, int desiredWidth) {
        // The scale is reset to 1 before measuring, or the bounds would include the previous
        // text's horizontal squeeze.
        textPaint.setTextScaleX(1.0f);
        computeTextBounds(text, textPaint);
        int horizontalScale = computeTextHorizontalScale(desiredWidth);
        textPaint.setTextScaleX(horizontalScale / 100.0f);
    }

    private static int computeTextHorizontalScale(int desiredWidth) {
        int textActualWidth = textBoundaries.right == textBoundaries.left ? 1 : textBoundaries.right - textBoundaries.left;
        // Text is only ever compressed, never stretched. Example: a desired width of 200 and a
        // measured width of 250 give 80, so the scaleX is 0.8.
        return textActualWidth <= desiredWidth ? 100 : desiredWidth * 100 / textActualWidth;
    }

    public static Paint getVictoryLinePaint(float lineThickness, int shadowOffsetX, int shadowOffsetY) {
        victoryLinePaint.setStrokeWidth(lineThickness);
        victoryLinePaint.setShadowLayer(1.0f, shadowOffsetX, shadowOffsetY, SHADOW_GRAY);
        return victoryLinePaint;
    }

    public static Paint getVictoryStarPaint() {
        return victoryStarPaint;
    }

    public static Paint getTieGameTextPaint(float textHeight, float shadowOffsetX, float shadowOffsetY) {
        tieGameTextPaint.setTextSize(textHeight);
        tieGameTextPaint.setShadowLayer(1.0f, shadowOffsetX, shadowOffsetY, SHADOW_GRAY);
        return tieGameTextPaint;
    }

    public static Paint getBoardHorizontalPaint(float left, float right) {
        // Each call builds a new shader that runs from the top color at the left edge to the
        // lighter middle color at the right edge, mirrored beyond those edges.
        gradientPaint.setShader(new LinearGradient(left, 0.0f, right, 0.0f, boardColorTop, boardColorMiddle, Shader.TileMode.MIRROR));
        return gradientPaint;
    }

    public static Paint getBoardVerticalPaint(float top, float bottom) {
        // Masking off the alpha byte makes the gradient run from a fully transparent copy of the
        // bottom color at the top to the bottom color at the bottom.
        gradientPaint.setShader(new LinearGradient(0.0f, top, 0.0f, bottom, boardColorBottom & 0x00ffffff, boardColorBottom,
                                                   Shader.TileMode.MIRROR));
        return gradientPaint;
    }

    public static Paint getFramesPerSecondPaint(float textSize) {
        framesPerSecondPaint.setTextSize(textSize);
        return framesPerSecondPaint;
    }
}
