package ixdeza.connect4.core.model;

/**
 * A piece on the board. It is possible to have more than one piece for an alignment (e.g. a blue and red piece, both good).
 */
public interface Piece {

    /**
     * The alignment of the piece.
     */
    public static enum Alignment {

        /**
         * Neutral alignment, not good or evil. The NULL piece has this alignment.
         */
        NULL,
        /**
         * Good alignment.
         */
        GOOD,
        /**
         * Evil alignment.
         */
        EVIL

    }

    /**
     *
     * @return the alignment of this piece.
     */
    Alignment getAlignment();

}
