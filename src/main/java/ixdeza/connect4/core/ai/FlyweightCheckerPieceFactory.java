/*
 * Hands out one shared CheckerPiece per alignment instead of allocating a new piece for each
 * request. Callers either construct a factory for an alignment or take one of the two shared
 * factories from getPieceFactory, and both paths return the same two piece instances.
 */
package ixdeza.connect4.core.ai;

import static ixdeza.connect4.core.model.Piece.Alignment.EVIL;
import static ixdeza.connect4.core.model.Piece.Alignment.GOOD;

import ixdeza.connect4.core.model.CheckerPiece;
import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.core.model.Piece.Alignment;
import ixdeza.connect4.core.view.input.PieceFactory;

public final class FlyweightCheckerPieceFactory implements PieceFactory {

    private static final long serialVersionUID = -2182982320427836770L;

    private static final Piece GOOD_PIECE = new CheckerPiece(GOOD);
    private static final Piece EVIL_PIECE = new CheckerPiece(EVIL);

    private static final PieceFactory goodPieceFactory = new FlyweightCheckerPieceFactory(GOOD);
    private static final PieceFactory evilPieceFactory = new FlyweightCheckerPieceFactory(EVIL);

    private final Alignment alignment;

    public FlyweightCheckerPieceFactory(Alignment alignment) {
        CheckerPiece.CheckerPieceConstructorValidator.validateConstructorParameters(alignment);

        this.alignment = alignment;
    }

    public Piece createPiece() {
        // Any alignment other than GOOD yields the evil piece, so repeated calls return the
        // identical object.
        return alignment == GOOD ? GOOD_PIECE : EVIL_PIECE;
    }

    public static PieceFactory getPieceFactory(Alignment alignment) {
        return alignment == GOOD ? goodPieceFactory : evilPieceFactory;
    }
}
