package ixdeza.connect4.extern.ui.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ixdeza.connect4.extern.ui.android.dialog.ColorPickerDialog;

/**
 * A view representing the color selected by a {@link ixdeza.connect4.extern.ui.android.dialog.ColorPickerDialog}.
 * When clicked, launches the {@link ixdeza.connect4.extern.ui.android.dialog.ColorPickerDialog} to
 * allow the color to be changed.
 */
public class ColorPickerLauncherView
        extends View
        implements View.OnClickListener, ColorPickerDialog.OnColorSelectedListener {
    private final Paint borderPaint = new Paint();
    private int color = Color.TRANSPARENT;

    public ColorPickerLauncherView(Context context) {
        super(context);
        setOnClickListener(this);
        borderPaint.setColor(Color.BLACK);
    }

    public ColorPickerLauncherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        borderPaint.setColor(Color.BLACK);
    }

    public ColorPickerLauncherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
        borderPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill comes first and the border is drawn over it, so the frame stays visible for any
        // color, including transparent.
        canvas.drawColor(color);
        drawBorder(canvas);
    }

    /**
     * Draws a one-pixel black frame on the view's edges. Each strip is a filled rectangle that
     * ends one unit past its last pixel so the edge row or column is covered; a 10-wide view has
     * its right strip from x 9 to 10.
     */
    private void drawBorder(Canvas canvas) {
        float right = getWidth() - 1;
        float bottom = getHeight() - 1;
        canvas.drawRect(0, 0, 1, bottom + 1, borderPaint);
        canvas.drawRect(right, 0, right + 1, bottom + 1, borderPaint);
        canvas.drawRect(0, 0, right + 1, 1, borderPaint);
        canvas.drawRect(0, bottom, right + 1, bottom + 1, borderPaint);
    }

    /**
     * Set the color of the square.
     * @param color the color to set the square to.
     */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * @return the color of the square.
     */
    public int getColor() {
        return color;
    }

    @Override
    public void onClick(View view) {
        // The dialog opens on the current color and reports the choice back through
        // onColorSelected.
        new ColorPickerDialog(getContext(), color, this).show();
    }

    @Override
    public void onColorSelected(int selectedColor) {
        // Goes through setColor so the new color is also redrawn.
        setColor(selectedColor);
    }
}
