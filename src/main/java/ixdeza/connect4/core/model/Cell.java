/*
 * A single board position that holds one piece, or the null piece when empty, and tells observers
 * when that piece changes. acceptPiece and clear swap the piece first and then call each observer
 * through one of two prebuilt actions, so observers always see the new state. The factory sets the
 * cell's coordinate, and the board later sets its observers and the location beneath it.
 */
package ixdeza.connect4.core.model;

import ixdeza.connect4.core.view.output.GameObserver;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cell implements BoardLocation
{
	private BoardLocation boardLocationBeneath;

	private Board.Coordinate coordinate;

	/**
	 * Empty until setGameObservers is called, so a cell notifies nobody before the board assigns
	 * observers.
	 */
	private Iterable<? extends GameObserver> gameObservers = new CopyOnWriteArrayList();
	/**
	 * Built once per cell and reused on every notification.
	 */
	private final ObserverAction acceptPieceObserverAction = createAcceptPieceObserverAction();
	private final ObserverAction clearObserverAction = createClearObserverAction();
	private Piece piece = NullPiece.getNullPiece();

	private ObserverAction createAcceptPieceObserverAction()
	{
		return new ObserverAction()
		{
			private static final long	serialVersionUID	= 1L;


			@Override
			public void actUponObserver( GameObserver gameObserver, Piece oldPiece, Piece newPiece )
			{
				gameObserver.receivingPiece( Cell.this, oldPiece, newPiece );
			}
		};
	}

	private ObserverAction createClearObserverAction()
	{
		return new ObserverAction()
		{
			private static final long serialVersionUID = -4294514250882843063L;

			@Override
			public void actUponObserver( GameObserver gameObserver, Piece oldPiece, Piece newPiece )
			{
				// Passes the cell's current piece, which is already the null piece by the time
				// clear calls this.
				gameObserver.losingPiece( Cell.this, oldPiece, Cell.this.piece );
			}
		};
	}

	private interface ObserverAction extends Serializable
	{
		void actUponObserver( GameObserver gameObserver, Piece oldPiece, Piece newPiece );
	}

	public void setCoordinate( Board.Coordinate coordinate )
	{
		this.coordinate = coordinate;
	}

	public Board.Coordinate getCoordinate()
	{
		return this.coordinate;
	}

	@Override
	public String toString()
	{
		return this.coordinate.toString() + " - " + this.piece;
	}

	public void setGameObservers( Iterable<? extends GameObserver> gameObservers )
	{
		this.gameObservers = gameObservers;
	}

	public void acceptPiece( Piece newPiece )
	{
		validateAcceptPieceParameters( newPiece );

		// The old piece is kept so observers receive both the previous and the new contents.
		Piece oldPiece = this.piece;
		this.piece = newPiece;

		iterateOverObservers( acceptPieceObserverAction, oldPiece, newPiece );
	}

	private final void validateAcceptPieceParameters( Piece piece )
	{
		if ( piece == null )
		{
			throw new IllegalArgumentException("Piece cannot be null.");
		}
	}

	private void iterateOverObservers( ObserverAction observerAction, Piece oldPiece, Piece newPiece )
	{
		for ( GameObserver gameObserver : this.gameObservers )
		{
			observerAction.actUponObserver( gameObserver, oldPiece, newPiece );
		}
	}

	public void clear()
	{
		Piece oldPiece = this.piece;
		this.piece = NullPiece.getNullPiece();

		iterateOverObservers( clearObserverAction, oldPiece, this.piece );
	}

	@Override
	public boolean isEmpty()
	{
		// A cell is empty when its piece has the NULL alignment, as the piece installed by clear
		// does.
		return this.piece.getAlignment() == Piece.Alignment.NULL;
	}

	public Piece getPiece()
	{
		return this.piece;
	}

	public boolean hasMatchingContents( Cell cell )
	{
		// Uses the piece's own equals, so two cells holding checkers of the same alignment match.
		return this.piece.equals( cell.piece );
	}

	public void setBoardLocationBeneath( BoardLocation boardLocationBeneath )
	{
		this.boardLocationBeneath  = boardLocationBeneath;
	}

	public BoardLocation getBoardLocationBeneath()
	{
		return this.boardLocationBeneath;
	}
}
