package ixdeza.connect4.extern.ui.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a palette of colours above a strip of the picked colour; a touch on the palette picks the
 * colour under it. Across, the palette runs through the hues; down, from white to the pure hue in
 * its upper half and from the pure hue to black in its lower half.
 */
public class ColorPickerView extends View {
    /** The picked colour's strip takes this share of the height, in percent. */
    private static final int PICKED_COLOR_HEIGHT_PERCENT = 20;

    private final Paint pickedColorPaint = new Paint();
    private Bitmap palette;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        pickedColorPaint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return pickedColorPaint.getColor();
    }

    private int getPaletteHeight() {
        return getHeight() * (100 - PICKED_COLOR_HEIGHT_PERCENT) / 100;
    }

    /**
     * The colour of the palette at x, y.
     */
    private int getPaletteColor(int x, int y) {
        float hue = 360f * x / getWidth();
        float depth = 2f * y / getPaletteHeight();
        float[] hsv = depth < 1 ? new float[] {hue, depth, 1} : new float[] {hue, 1, 2 - depth};
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        int paletteHeight = getPaletteHeight();
        if (width > 0 && paletteHeight > 0) {
            int[] colors = new int[width * paletteHeight];
            for (int y = 0; y < paletteHeight; y++) {
                for (int x = 0; x < width; x++) {
                    colors[y * width + x] = getPaletteColor(x, y);
                }
            }
            palette = Bitmap.createBitmap(colors, width, paletteHeight, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (palette != null) {
            canvas.drawBitmap(palette, 0, 0, null);
        }
        canvas.drawRect(0, getPaletteHeight(), getWidth(), getHeight(), pickedColorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        if (x < 0 || x >= getWidth() || y < 0 || y >= getPaletteHeight()) {
            return false;
        }
        setColor(getPaletteColor(x, y));
        return true;
    }
}
