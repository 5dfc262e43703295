/*
 * Drawing callbacks for each kind of game screen view model, implemented by a renderer and handed
 * to the view model's refreshScreen on every frame of the drawing thread. Alongside one method per
 * element, prepareToDraw tells whether an area needs drawing and concludeDrawing ends the drawing.
 */
package ixdeza.connect4.extern.ui.graphical.view;

import ixdeza.connect4.extern.ui.graphical.geometry.Rectangle;
import ixdeza.connect4.extern.ui.graphical.viewmodel.BoardViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.CellViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.FramesPerSecondViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.GameViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.PieceViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.PlayerViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.SoundTogglerViewModel;

public interface DrawingVisitor {
    void concludeDrawing();

    void drawGameStart(GameViewModel gameViewModel);

    void drawBoard(BoardViewModel boardViewModel);

    void drawCell(CellViewModel cellViewModel);

    void drawPiece(PieceViewModel pieceViewModel);

    void drawGameEnd(GameViewModel gameViewModel);

    void drawPlayer(PlayerViewModel playerViewModel);

    void drawFramesPerSecond(FramesPerSecondViewModel framesPerSecondViewModel);

    void drawSoundToggler(SoundTogglerViewModel soundTogglerViewModel);

    /**
     * @return True if the area needs to be drawn.
     */
    boolean prepareToDraw(Rectangle area);
}
