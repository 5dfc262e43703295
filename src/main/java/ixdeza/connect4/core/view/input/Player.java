package ixdeza.connect4.core.view.input;

import ixdeza.connect4.core.controller.Connect4Game;
import ixdeza.connect4.core.controller.GameAction;
import ixdeza.connect4.core.model.Piece;

/**
 * This interface represents a participant in a Connect4 game.
 */
public interface Player {

    /**
     * Sets the name of this player.
     *
     * @param name the new name
     */
    void setName(String name);

    /**
     *
     * @return the name of this player.
     */
    String getName();

    /**
     * Returns the next action from this player. This method will block until the {@link Player} figures out what they
     * want to do/can do what they want to do/the server communicates over the network etc.
     *
     * @param connect4Game the current game
     * @return the next action from this player
     */
    GameAction getNextAction(Connect4Game connect4Game);

    /**
     * Sets the piece factory for this player.
     *
     * @param pieceFactory the new piece factory for this player
     */
    void setPieceFactory(PieceFactory pieceFactory);

    Piece.Alignment getPlayerAlignment();

    Piece createPiece();

}
