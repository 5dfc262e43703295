/*
 * Draws one player's panel in a fixed back-to-front order: a translucent halo, the piece through
 * the shared PieceDrawer, a victory star when the player has won, and the name on top. The star
 * path is rebuilt from the view model's five ray points on each draw in which it is shown.
 */
package ixdeza.connect4.extern.ui.android.view.drawers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import ixdeza.connect4.extern.ui.graphical.viewmodel.PlayerViewModel;

class PlayerDrawer {
    private final PieceDrawer pieceDrawer;

    private final VictoryStarDrawer victoryStarDrawer = new VictoryStarDrawer();

    PlayerDrawer(PieceDrawer pieceDrawer) {
        this.pieceDrawer = pieceDrawer;
    }

    public void draw(PlayerViewModel playerViewModel, Canvas canvas) {
        drawCurrentPlayerHalo(playerViewModel, canvas);
        pieceDrawer.draw(playerViewModel.getPieceViewModel(), canvas);
        victoryStarDrawer.draw(playerViewModel, canvas);
        drawPlayerName(playerViewModel, canvas);
    }

    private void drawCurrentPlayerHalo(PlayerViewModel playerViewModel, Canvas canvas) {
        int x = playerViewModel.getCurrentPlayerHaloX();
        int y = playerViewModel.getCurrentPlayerHaloY();
        int radius = playerViewModel.getCurrentPlayerHaloRadius();
        // Converts the percentage to a 0 to 255 alpha with integer math; for example, 50 percent
        // gives 127.
        int alpha = playerViewModel.getCurrentPlayerHaloOpaquenessPercent() * 255 / 100;
        Paint paint = Paints.getCurrentPlayerHaloPaint(alpha);
        canvas.drawCircle(x, y, radius, paint);
    }

    private void drawPlayerName(PlayerViewModel playerViewModel, Canvas canvas) {
        // The size of the name box sets the text height, and the text is compressed horizontally
        // only if it is too wide for the box.
        int width = playerViewModel.getNameRight() - playerViewModel.getNameLeft();
        int height = playerViewModel.getNameBottom() - playerViewModel.getNameTop();
        String name = playerViewModel.getName();
        Paint paint = Paints.getPlayerNamePaint(name, width, height, playerViewModel.getHorizontalAlignment());
        // The name box's bottom is used as the text baseline, and the x origin is read relative to
        // the paint's left or right alignment.
        canvas.drawText(name, playerViewModel.getNameHorizontalOrigin(), playerViewModel.getNameBottom(), paint);
    }

    private class VictoryStarDrawer {
        private final Path pathCache = new Path();

        private void draw(PlayerViewModel playerViewModel, Canvas canvas) {
            if (playerViewModel.isVictor()) {
                rebuildCache(playerViewModel);
                Paint paint = Paints.getVictoryStarPaint();
                canvas.drawPath(pathCache, paint);
            }
        }

        private void rebuildCache(PlayerViewModel playerViewModel) {
            // rewind clears the points but keeps the path's storage, which suits a path rebuilt on
            // every draw.
            pathCache.rewind();
            // The path starts at point 4 and then visits points 0 through 4, so the outline ends
            // where it began; setLastPoint then sets that final point to the start coordinates.
            int lastX = playerViewModel.getVictoryStarRayX(4);
            int lastY = playerViewModel.getVictoryStarRayY(4);
            pathCache.moveTo(lastX, lastY);
            for (int i = 0; i < 5; ++i) {
                pathCache.lineTo(playerViewModel.getVictoryStarRayX(i), playerViewModel.getVictoryStarRayY(i));
            }
            pathCache.setLastPoint(lastX, lastY);
        }
    }
}
