/*
 * Converts the model's nullable rectangle into a single reused Android Rect, and a null rectangle
 * gives an empty one. Every call returns the same object and overwrites it, so a caller must not
 * keep it across calls.
 */
package ixdeza.connect4.extern.ui.android.view.drawers;

import android.graphics.Rect;

import ixdeza.connect4.extern.ui.graphical.geometry.Rectangle;

class InvalidArea {
    private final Rect invalidAreaRect = new Rect();

    Rect setInvalidArea(Rectangle invalidArea) {
        if (invalidArea == null) {
            invalidAreaRect.setEmpty();
        } else {
            invalidAreaRect.left = invalidArea.getLeft();
            invalidAreaRect.top = invalidArea.getTop();
            invalidAreaRect.right = invalidArea.getRight();
            invalidAreaRect.bottom = invalidArea.getBottom();
        }

        return invalidAreaRect;
    }
}
