/*
 * Draws the frames-per-second counter at the position and text size the view model supplies. One
 * StringBuffer holds the digits and is rebuilt only when the rate differs from the last one drawn,
 * so a steady rate reuses the same text.
 */
package ixdeza.connect4.extern.ui.android.view.drawers;

import android.graphics.Canvas;

import ixdeza.connect4.extern.ui.graphical.viewmodel.FramesPerSecondViewModel;

class FramesPerSecondDrawer {
    private final StringBuffer framesPerSecondStringBuffer = new StringBuffer();

    /**
     * Starts at a rate that is never drawn, so the first one drawn, 0 included, fills the buffer.
     */
    private int lastFramesPerSecond = -1;

    void draw(FramesPerSecondViewModel framesPerSecondViewModel, Canvas canvas) {
        int framesPerSecond = framesPerSecondViewModel.getFramesPerSecond();
        // A negative rate from the view model means the counter is not shown at all.
        if (framesPerSecond >= 0) {
            bufferLatestFramesPerSecond(framesPerSecond);
            // Drawing the buffer as a character range avoids turning it into a new String on every
            // frame.
            canvas.drawText(framesPerSecondStringBuffer, 0, framesPerSecondStringBuffer.length(), framesPerSecondViewModel.getLeft(),
                            framesPerSecondViewModel.getBottom(),
                            Paints.getFramesPerSecondPaint(framesPerSecondViewModel.getTextSize()));
        }
    }

    private void bufferLatestFramesPerSecond(int framesPerSecond) {
        if (this.lastFramesPerSecond != framesPerSecond) {
            this.lastFramesPerSecond = framesPerSecond;
            framesPerSecondStringBuffer.delete(0, framesPerSecondStringBuffer.length());
            framesPerSecondStringBuffer.append(framesPerSecond);
        }
    }
}
