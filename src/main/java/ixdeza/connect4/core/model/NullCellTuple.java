/*
 * A tuple with no cells that is never uniform or winning and reports zero pieces and the NULL
 * alignment. Board returns it in place of null when no line wins.
 */
package ixdeza.connect4.core.model;

import ixdeza.connect4.core.collection.NonAllocatingList;

public final class NullCellTuple implements CellTuple
{
	private final Iterable<? extends Cell> emptyCellList = new NonAllocatingList<Cell>();

	@Override
	public Iterable<? extends Cell> getCells()
	{
		return this.emptyCellList;
	}

	@Override
	public boolean getUniformity()
	{
		return false;
	}

	@Override
	public boolean hasVictory()
	{
		return false;
	}

	@Override
	public int getPieceCount()
	{
		return 0;
	}

	@Override
	public Piece.Alignment getUniformityAlignment()
	{
		return Piece.Alignment.NULL;
	}

}
