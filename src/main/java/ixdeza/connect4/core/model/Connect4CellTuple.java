/*
 * A line of exactly four board cells that reports whether its pieces agree and whether it holds a
 * win. Uniformity copies the pieces of the non-empty cells into a reused buffer under its lock,
 * then checks that at least one piece is present and that all are equal. hasVictory adds the
 * requirement that all four cells are filled.
 */
package ixdeza.connect4.core.model;

import ixdeza.connect4.core.collection.NonAllocatingList;

import java.util.List;

public final class Connect4CellTuple implements CellTuple
{
	private static final int CONNECT_4_TUPLE_SIZE = 4;

	/**
	 * Reused on every uniformity check instead of allocating a new list each time.
	 */
	private final NonAllocatingList< Piece > pieces = new NonAllocatingList< Piece >(TUPLE_SIZE);
	private final List<? extends Cell> cells;

	public Connect4CellTuple( List<? extends Cell> cells )
	{
		validateConstructorParameters( cells );
		this.cells = cells;
	}

	private static void validateConstructorParameters( List<? extends Cell> cells )
	{
		if ( cells.size() != CONNECT_4_TUPLE_SIZE )
		{
			throw new IllegalArgumentException( "Cell array must have a length of " + CONNECT_4_TUPLE_SIZE + "." );
		}
	}

	@Override
	public String toString()
	{
		String returnValue = "";

		for ( Cell cell : this.cells )
		{
			if ( this.cells.indexOf( cell ) != 0 )
			{
				returnValue += ", ";
			}
			returnValue += cell.getCoordinate().toString();
		}
		return returnValue;
	}

	@Override
	public Iterable<? extends Cell> getCells()
	{
		return this.cells;
	}

	@Override
	public boolean getUniformity()
	{
		// The unlock sits in finally, so the buffer is unlocked even if the computation throws.
		try
		{
			this.pieces.lock();
			return getUniformityThreadUnsafe();
		}
		finally
		{
			this.pieces.unlock();
		}
	}

	private boolean getUniformityThreadUnsafe()
	{
		computePiecesFromCells();

		return piecesAreUniform();
	}

	private void computePiecesFromCells()
	{
		this.pieces.clear();

		for ( Cell cell : this.cells )
		{
			if ( !cell.isEmpty() )
			{
				this.pieces.add( cell.getPiece() );
			}
		}
	}

	private boolean piecesAreUniform()
	{
		// An all-empty tuple is never uniform. Empty cells are skipped, so GOOD, empty, GOOD,
		// empty counts as uniform with a piece count of 2.
		return !hasEnoughPiecesForUniformity() ? false : allPiecesAreEqual();
	}

	private boolean hasEnoughPiecesForUniformity()
	{
		return this.pieces.size() > 0;
	}

	private boolean allPiecesAreEqual()
	{
		Piece firstPiece = this.pieces.get( 0 );

		for ( Piece piece : this.pieces )
		{
			if ( !firstPiece.equals( piece ) )
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public int getPieceCount()
	{
		int pieceCount = 0;

		for ( Cell cell : this.cells )
		{
			if ( !cell.isEmpty() )
			{
				pieceCount++;
			}
		}
		return pieceCount;
	}

	@Override
	public Piece.Alignment getUniformityAlignment()
	{
		if ( getUniformity() )
		{
			// Uniformity ensures every filled cell matches, so the first filled cell's alignment
			// stands for all of them.
			for ( Cell cell : this.cells )
			{
				if ( !cell.isEmpty() )
				{
					return cell.getPiece().getAlignment();
				}
			}
		}
		return Piece.Alignment.NULL;
	}

	@Override
	public boolean hasVictory()
	{
		// Four GOOD pieces are uniform with a count of 4, which is a win; three GOOD pieces and
		// one empty cell are uniform but count only 3, so there is no win.
		return getUniformity() && getPieceCount() == TUPLE_SIZE;
	}
}
