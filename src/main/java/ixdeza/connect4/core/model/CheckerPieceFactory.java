/*
 * Produces a new checker of one fixed alignment on each call.
 */
package ixdeza.connect4.core.model;

import ixdeza.connect4.core.view.input.PieceFactory;

public final class CheckerPieceFactory implements PieceFactory
{
	private static final long serialVersionUID = -7951138937635532061L;

	private final Piece.Alignment alignment;

	public CheckerPieceFactory( Piece.Alignment alignment )
	{
		// Validating here makes a bad alignment fail when the factory is built rather than when it
		// makes its first piece.
		CheckerPiece.CheckerPieceConstructorValidator.validateConstructorParameters( alignment );
		this.alignment = alignment;
	}

	@Override
	public Piece createPiece()
	{
		return new CheckerPiece(this.alignment);
	}
}
