/*
 * Draws the winning line across the board from the view model's start and end points, with a paint
 * built from the line's width and shadow offsets; nothing is drawn while the line is not valid.
 */
package ixdeza.connect4.extern.ui.android.view.drawers;

import android.graphics.Canvas;

import ixdeza.connect4.extern.ui.graphical.viewmodel.BoardViewModel;

class BoardDrawer {

    void draw(BoardViewModel boardViewModel, Canvas canvas_) {
        BoardViewModel.VictoryLine victoryLine = boardViewModel.getVictoryLine();
        if (victoryLine.isValid()) {
            canvas_.drawLine(
                    victoryLine.getStartX(),
                    victoryLine.getStartY(),
                    victoryLine.getEndX(),
                    victoryLine.getEndY(),
                    Paints.getVictoryLinePaint(victoryLine.getWidth(), victoryLine.getShadowOffsetX(), victoryLine.getShadowOffsetY()));
        }
    }
}
