/*
 * A player's piece, identified only by its alignment, GOOD or EVIL. Two checkers with the same
 * alignment are equal and hash alike.
 */
package ixdeza.connect4.core.model;

public final class CheckerPiece implements Piece
{
	private final Alignment alignment;

	public CheckerPiece( Alignment alignment )
	{
		CheckerPieceConstructorValidator.validateConstructorParameters( alignment );
		this.alignment = alignment;
	}

	@Override
	public String toString()
	{
		return getAlignment().toString();
	}

	@Override
	public Alignment getAlignment()
	{
		return this.alignment;
	}

	@Override
	public boolean equals( Object object )
	{
		boolean result = false;

		if ( object instanceof CheckerPiece )
		{
			CheckerPiece objectAsChecker = (CheckerPiece) object;
			if ( this.alignment == objectAsChecker.alignment )
			{
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		return this.alignment.hashCode();
	}

	public static class CheckerPieceConstructorValidator
	{
		/**
		 * Anything other than GOOD or EVIL, including NULL and null, throws.
		 */
		public static void validateConstructorParameters( Alignment alignment )
		{
			if ( ( alignment != Alignment.GOOD ) && ( alignment != Alignment.EVIL ) )
			{
				throw new IllegalArgumentException( "Invalid alignment: " + alignment );
			}
		}
	}
}
