/*
 * A line of TUPLE_SIZE cells that can be tested for a uniform set of pieces and for a win.
 */
package ixdeza.connect4.core.model;

public interface CellTuple
{
	static final int TUPLE_SIZE = 4;

	public abstract boolean getUniformity();

	public abstract int getPieceCount();

	public abstract Piece.Alignment getUniformityAlignment();

	public abstract Iterable<? extends Cell> getCells();

	public abstract boolean hasVictory();

}
