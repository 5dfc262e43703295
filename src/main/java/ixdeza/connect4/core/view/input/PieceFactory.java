package ixdeza.connect4.core.view.input;

import ixdeza.connect4.core.model.Piece;

import java.io.Serializable;

/**
 * Generates pieces used by a {@link Player}. This is to allow a {@link Player} to create pieces specific to them on a
 * shared board.
 */
public interface PieceFactory extends Serializable {

    /**
     *
     * @return a piece associated with the player this factory was created for.
     */
    Piece createPiece();

}
