package ixdeza.connect4.core.view.input;

import ixdeza.connect4.core.model.Piece;

/**
 * A basic implementation of a {@link Player}. Uses a {@link PieceFactory} to create the pieces for this player.
 */
public abstract class BasicPlayer implements Player {

    private PieceFactory pieceFactory;
    private volatile String name;
    private volatile Piece.Alignment alignment;

    public BasicPlayer() {
        name = "";
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setPieceFactory(PieceFactory pieceFactory) {
        this.pieceFactory = pieceFactory;
        alignment = createPiece().getAlignment();
    }

    @Override
    public Piece createPiece() {
        return pieceFactory.createPiece();
    }

    @Override
    public Piece.Alignment getPlayerAlignment() {
        return alignment;
    }
}
