/*
 * Draws the game-wide layers: it wipes the whole canvas, and at game end it draws a tie-game
 * caption along a cached path plus the play-again button. buildCache builds that path from the
 * view model's line endpoints and draw only reads it. buildCache must therefore run before the
 * caption is drawn, and again whenever those endpoints change; until then the path is empty.
 */
package ixdeza.connect4.extern.ui.android.view.drawers;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.graphical.viewmodel.GameViewModel;

class GameDrawer {
    private final Resources resources;
    private final TieGameTextDrawer tieGameTextDrawer = new TieGameTextDrawer();
    private final ButtonDrawer playAgainButtonDrawer;

    GameDrawer(Resources resources) {
        this.resources = resources;
        playAgainButtonDrawer = new ButtonDrawer(resources, R.drawable.play_again_up, R.drawable.play_again_down);
    }

    void drawBackground(Canvas canvas) {
        // The clear paint uses the CLEAR transfer mode, so this resets every pixel to transparent
        // instead of painting a color.
        canvas.drawPaint(Paints.getClearPaint());
    }

    void drawEndOfGameStuff(GameViewModel gameViewModel, Canvas canvas) {
        tieGameTextDrawer.draw(gameViewModel, canvas);
        playAgainButtonDrawer.draw(gameViewModel.getPlayAgainButtonViewModel(), canvas);
    }

    void buildCache(GameViewModel gameViewModel) {
        tieGameTextDrawer.buildCache(gameViewModel);
    }

    private class TieGameTextDrawer {
        private final Path tieGameTextPathCache = new Path();

        private void draw(GameViewModel gameViewModel, Canvas canvas) {
            float tieGameTextHeight = gameViewModel.getTieGameTextHeight();
            // A text height of zero or less means there is no tie caption to show.
            if (tieGameTextHeight > 0.0f) {
                Paint paint = Paints.getTieGameTextPaint(tieGameTextHeight, gameViewModel.getTieGameTextShadowOffsetX(),
                                                         gameViewModel.getTieGameTextShadowOffsetY());
                // The paint centers the text along the path. The vertical offset of a third of the
                // text height pushes the baseline below the line so the glyphs sit roughly across
                // it; for example, a height of 30 gives an offset of 10.
                canvas.drawTextOnPath(resources.getText(R.string.tie_game).toString(), tieGameTextPathCache, 0.0f,
                                      tieGameTextHeight / 3.0f, paint);
            }
        }

        private void buildCache(GameViewModel gameViewModel) {
            // Without the reset, each rebuild would add another segment to the old ones.
            tieGameTextPathCache.reset();
            tieGameTextPathCache.moveTo(gameViewModel.getTieGameTextLineStartX(), gameViewModel.getTieGameTextLineStartY());
            tieGameTextPathCache.lineTo(gameViewModel.getTieGameTextLineEndX(), gameViewModel.getTieGameTextLineEndY());
        }
    }
}
