/*
 * Holds a Connect 4 grid as a flat row-major list of cells, with row 0 at the top, and answers the
 * game's questions about it: whether a column or the board is full, whether the game is tied,
 * whether the board is symmetrical and which line wins. generateNewBoard must run before any other
 * call. It sets the dimensions, builds and links the cells, scans every line of four with
 * CellTupleScanner and indexes those lines by cell in a CellTupleBoardMapper. Moves go through
 * BoardMoveMaker, which drops a piece into the lowest empty cell and records the column for undo.
 * It also remembers that cell, so win checks look only at lines through it.
 */
package ixdeza.connect4.core.model;

import ixdeza.connect4.core.collection.NonAllocatingList;
import ixdeza.connect4.core.view.output.GameObserver;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class Board
{
	/**
	 * Returned by getWinningTuple when no line through the last filled cell wins, so callers get a
	 * tuple that reports no victory instead of null.
	 */
	private static final CellTuple NULL_CELL_TUPLE = new NullCellTuple();

	/**
	 * Row-major: the cell at column c and row r sits at index columns * r + c, so on a 7-column
	 * board the cell at (2, 3) is at index 23.
	 */
	private final List< Cell > cells = new CopyOnWriteArrayList< Cell >();
	/**
	 * Key into cellTupleMap for win checks. performMove sets it, and it starts as the top-left
	 * cell so a lookup works before any move.
	 */
	private Cell cellThatReceivedTheLastPiece;

	private CellTupleBoardMapper cellTupleMap;
	/**
	 * Shared with every cell and replaced as a whole by setGameObservers.
	 */
	private Iterable< ? extends GameObserver > gameObservers = new CopyOnWriteArraySet();
	private volatile int columns;
	private volatile int rows;
	/**
	 * Null means unknown. isSymmetrical fills it in, and every method that changes pieces resets
	 * it to null.
	 */
	private Boolean isSymmetricalCache;
	/**
	 * Recreated by generateNewBoard and clear, so its move history always starts empty.
	 */
	private BoardMoveMaker boardMoveMaker;

	/**
	 * Interned board position: createCoordinate hands back one shared instance for each (column,
	 * row) pair.
	 */
	public static class Coordinate implements Serializable
	{
		private static final long				serialVersionUID	= 2125972936247839108L;
		/**
		 * Placeholder that fills the gaps in a column's list until the real coordinate for that
		 * row is created.
		 */
		public static final Coordinate			NULL_COORDINATE		= new Coordinate( -1, -1 );
		/**
		 * Indexed first by column, then by row.
		 */
		private static List< List< Coordinate>>	coordinates			= new CopyOnWriteArrayList< List< Coordinate>>();

		private final int						column;

		private final int						row;

		private Coordinate( int col, int row )
		{
			this.column = col;
			this.row = row;
		}

		/**
		 * Synchronized so that two threads growing the cache at once cannot create two instances
		 * for the same position. Example: on an empty cache, createCoordinate(2, 3) adds column
		 * lists 0 to 2 and pads column 2 with four placeholders for rows 0 to 3. It then replaces
		 * row 3 with the real coordinate, and a later call with (2, 3) returns that same object.
		 */
		public static synchronized Coordinate createCoordinate( int column, int row )
		{
			allocateCoordinateIfNecessary( column, row );

			return coordinates.get( column ).get( row );
		}

		private static void allocateCoordinateIfNecessary( int column, int row )
		{
			allocateColumnIfNecessary( column );
			allocateRowInColumnIfNecessary( coordinates.get( column ), row );
			instantiateCoordinateIfNecessary( column, row );
		}

		private static void allocateColumnIfNecessary( int column )
		{
			while ( coordinates.size() <= column )
			{
				coordinates.add( new CopyOnWriteArrayList< Coordinate>() );
			}
		}

		private static void allocateRowInColumnIfNecessary( List< Coordinate> columnCoordinates, int row )
		{
			while ( columnCoordinates.size() <= row )
			{
				columnCoordinates.add( NULL_COORDINATE );
			}
		}

		private static void instantiateCoordinateIfNecessary( int column, int row )
		{
			List< Coordinate> columnCoordinates = coordinates.get( column );
			// Only a placeholder is replaced, so a coordinate, once created, is never swapped for
			// a new instance.
			if ( NULL_COORDINATE.equals( columnCoordinates.get( row ) ) )
			{
				// Removing and reinserting at the same index replaces the placeholder in place and
				// keeps every other row at its index.
				columnCoordinates.remove( row );
				columnCoordinates.add( row, new Coordinate( column, row ) );
			}
		}

		@Override
		public int hashCode()
		{
			// Equal coordinates always give equal hashes; for example, (3, 2) hashes to 200003.
			return this.column + ( this.row * 100000 );
		}

		@Override
		public boolean equals( Object object )
		{
			boolean result = false;

			if ( object instanceof Coordinate )
			{
				Coordinate objectAsBoardCoordinate = (Coordinate) object;
				if ( ( this.column == objectAsBoardCoordinate.getColumn() ) && ( this.row == objectAsBoardCoordinate.getRow() ) )
				{
					result = true;
				}
			}
			return result;
		}

		public int getColumn()
		{
			return this.column;
		}

		public int getRow()
		{
			return this.row;
		}

		@Override
		public String toString()
		{
			return "[" + this.column + ", " + this.row + "]";
		}
	}

	public class BoardMoveMaker implements Serializable
	{
		private static final long	serialVersionUID	= 3408744489665848373L;

		/**
		 * Sized for one entry per cell, since a board holds at most columns * rows pieces. It
		 * reads the dimensions when the move maker is built, so it must be created after they are
		 * set.
		 */
		private final int[] moves				= new int[ Board.this.columns * Board.this.rows ];
		/**
		 * Index of the latest recorded move; -1 means no moves have been made.
		 */
		private int moveIndex				= -1;

		/**
		 * Places the piece, records the column and marks the cell as the last one filled, then
		 * drops the symmetry cache. A full column throws before anything changes.
		 */
		public void performMove( Piece piece, int column )
		{
			Cell cell = findLowestEmptyCellInColumn( column );
			cell.acceptPiece( piece );
			Board.this.cellThatReceivedTheLastPiece = cell;

			// Pre-increment, so the first move lands at index 0.
			this.moves[ ++this.moveIndex ] = column;

			clearSymmetryCache();
		}

		private Cell findLowestEmptyCellInColumn( int column )
		{
			// Scans from the bottom row (rows - 1) upward because row 0 is the top. The first
			// empty cell found is where a dropped piece comes to rest.
			for ( int rowIterator = Board.this.rows - 1; rowIterator >= 0; rowIterator-- )
			{
				Cell cell = Board.this.getCell( column, rowIterator );
				if ( cell.isEmpty() )
				{
					return cell;
				}
			}
			throw new IllegalArgumentException( "Column #" + column + " is filled and cannot be used in this function." );
		}

		private void clearSymmetryCache()
		{
			Board.this.isSymmetricalCache = null;
		}

		/**
		 * Undoes moves in reverse order. It reads the last recorded column and steps the index
		 * back, then removes the topmost piece in that column, which is the most recent one
		 * dropped there.
		 */
		public void undoMove()
		{
			if ( this.moveIndex < 0 )
			{
				throw new IllegalStateException( "Move buffer index cannot move below 0." );
			}

			Cell cell = findHighestFilledCellInColumn( this.moves[ this.moveIndex-- ] );

			cell.clear();
			clearSymmetryCache();
		}

		private Cell findHighestFilledCellInColumn( int column )
		{
			// Scans from the top row down, so the first filled cell found is the topmost piece in
			// the column.
			for ( int rowIterator = 0; rowIterator < Board.this.rows; rowIterator++ )
			{
				Cell cell = Board.this.getCell( column, rowIterator );
				if ( !cell.isEmpty() )
				{
					return cell;
				}
			}
			throw new IllegalArgumentException( "Column #" + column + " is filled and cannot be used in this function." );
		}
	}

	/**
	 * Builds every line of TUPLE_SIZE consecutive cells on the board.
	 */
	public class CellTupleScanner implements Serializable
	{
		private static final long serialVersionUID = -3413475689352061443L;

		public Collection<? extends CellTuple> createTuples()
		{
			Collection< CellTuple > cellTuples = new HashSet< CellTuple >();

			for ( Cell cell : Board.this.cells )
			{
				cellTuples.addAll( createAllTuplesForCell( cell ) );
			}

			return cellTuples;
		}

		private Collection<? extends CellTuple> createAllTuplesForCell( Cell keyCell )
		{
			Collection< CellTuple > cellTuples = new HashSet< CellTuple >();
			Coordinate tupleStartCoordinates = keyCell.getCoordinate();

			// Only four directions are tried: right-down diagonal, right-up diagonal, right and
			// down. Each line is therefore produced once, from its leftmost cell or, for vertical
			// lines, its top cell.
			cellTuples.addAll( createDirectionalTupleFromCellCoordinates( tupleStartCoordinates, 1, 1 ) );
			cellTuples.addAll( createDirectionalTupleFromCellCoordinates( tupleStartCoordinates, 1, -1 ) );
			cellTuples.addAll( createDirectionalTupleFromCellCoordinates( tupleStartCoordinates, 1, 0 ) );
			cellTuples.addAll( createDirectionalTupleFromCellCoordinates( tupleStartCoordinates, 0, 1 ) );

			return cellTuples;
		}

		private Collection< ? extends CellTuple> createDirectionalTupleFromCellCoordinates(
			Coordinate startCoordinates,
			int horizontalDirection,
			int verticalDirection )
		{
			Collection< CellTuple > cellTuples = new HashSet< CellTuple >();

			if ( cellTupleExistsAtThisPoint( startCoordinates, horizontalDirection, verticalDirection ) )
			{
				CellTuple cellTuple = createCellTupleAtThisPoint( startCoordinates, horizontalDirection, verticalDirection );
				cellTuples.add( cellTuple );
			}

			return cellTuples;
		}

		/**
		 * Checking only the far end is enough: the start is on the board and each step moves the
		 * same way, so every cell in between lies on the board too. Example on a 7 x 6 board: a
		 * horizontal line from column 4 would end at column 7 and is rejected, while one from
		 * column 3 ends at column 6 and is kept.
		 */
		private boolean cellTupleExistsAtThisPoint( Coordinate startCoordinates, int horizontalDirection, int verticalDirection )
		{
			int endColumnOfTuple = startCoordinates.getColumn() + horizontalDirection * ( CellTuple.TUPLE_SIZE - 1 );
			int endRowOfTuple = startCoordinates.getRow() + verticalDirection * ( CellTuple.TUPLE_SIZE - 1 );
			boolean tupleExists = columnAndRowExistOnBoard( endColumnOfTuple, endRowOfTuple );
			return tupleExists;
		}

		private boolean columnAndRowExistOnBoard( int columnIterator, int rowIterator )
		{
			return ( columnIterator >= 0 ) && ( columnIterator < Board.this.columns ) && ( rowIterator >= 0 )
				&& ( rowIterator < Board.this.rows );
		}

		private CellTuple createCellTupleAtThisPoint( Coordinate startCoordinates, int horizontalDirection, int verticalDirection )
		{
			List< Cell > cells = new NonAllocatingList< Cell >( CellTuple.TUPLE_SIZE );
			for ( int cellIterator = 0; cellIterator < CellTuple.TUPLE_SIZE; cellIterator++ )
			{
				int nextCellColumn = startCoordinates.getColumn() + cellIterator * horizontalDirection;
				int nextCellRow = startCoordinates.getRow() + cellIterator * verticalDirection;
				// Same row-major index as computeCellListIndex.
				Cell cell = Board.this.cells.get( Board.this.columns * nextCellRow + nextCellColumn );
				cells.add( cell );
			}
			return new Connect4CellTuple( cells );
		}
	}

	public int getColumns()
	{
		return this.columns;
	}

	public int getRows()
	{
		return this.rows;
	}

	/**
	 * Throws IllegalArgumentException for a column outside 0 to columns - 1.
	 */
	public boolean isColumnFull( int column )
	{
		validateIsColumnFullInputs( column );

		// Row 0 is the top row, so a column is full once its top cell is occupied.
		return !this.cells.get( column ).isEmpty();
	}

	public void refresh()
	{
		for ( GameObserver gameObserver : this.gameObservers )
		{
			gameObserver.refreshingBoard();
		}
	}

	/**
	 * Returns false at the first column whose top cell is still empty.
	 */
	public boolean isBoardFull()
	{
		for ( int column = 0; column < this.columns; column++ )
		{
			if ( !isColumnFull( column ) )
			{
				return false;
			}
		}

		return true;
	}

	public boolean isTied()
	{
		// Requires no winner as well as a full board, since the move that fills the board may also
		// win.
		return getVictoryAlignment() == Piece.Alignment.NULL && isBoardFull();
	}

	public boolean isSymmetrical()
	{
		if ( this.isSymmetricalCache == null )
		{
			this.isSymmetricalCache = computeSymmetry();
		}

		return this.isSymmetricalCache;
	}

	/**
	 * Compares each cell with its mirror across the vertical centre line, column c against column
	 * columns - c - 1. With 7 columns the boundary is 3, so the pairs (0,6), (1,5) and (2,4) are
	 * checked, and the middle column 3, which is its own mirror, is skipped.
	 */
	private boolean computeSymmetry()
	{
		int boundaryColumn = this.columns / 2;
		for ( int row = this.rows - 1; row >= 0; row-- )
		{
			for ( int column = 0; column < boundaryColumn; column++ )
			{
				Cell leftCell = getCell( column, row );
				Cell rightCell = getCell( this.columns - column - 1, row );

				if ( !leftCell.hasMatchingContents( rightCell ) )
				{
					return false;
				}
			}
		}
		return true;
	}

	private void validateIsColumnFullInputs( int column )
	{
		if ( !isValidColumn( column ) )
		{
			throw new IllegalArgumentException( "Column is out of range." );
		}
	}

	/**
	 * The dimensions are set first because cell creation, tuple scanning and the move maker's
	 * buffer all read them.
	 */
	public void generateNewBoard( CellFactory cellFactory, int columns, int rows )
	{
		this.columns = columns;
		this.rows = rows;

		createCellsForNewBoard( cellFactory );
		linkCells();

		Collection<? extends CellTuple> cellTuples = new CellTupleScanner().createTuples();
		this.cellTupleMap = new CellTupleBoardMapper( cellTuples );

		// Gives getWinningTuple a valid key before the first move.
		this.cellThatReceivedTheLastPiece = this.cells.get( 0 );
		this.boardMoveMaker = new BoardMoveMaker();
		this.isSymmetricalCache = null;
	}

	private void createCellsForNewBoard( CellFactory cellFactory )
	{
		// Emptying the list first lets each add below land at its computed index.
		this.cells.clear();

		for ( int row = 0; row < this.rows; row++ )
		{
			createRowCellsForNewBoard( cellFactory, row );
		}
	}

	private void createRowCellsForNewBoard( CellFactory cellFactory, int row )
	{
		for ( int column = 0; column < this.columns; column++ )
		{
			createCellForNewBoard( cellFactory, column, row );
		}
	}

	private void createCellForNewBoard( CellFactory cellFactory, int column, int row )
	{
		Cell cell = cellFactory.createCell( Coordinate.createCoordinate( column, row ) );
		// Because cells are created in row-major order, the computed index always equals the
		// current list size, so this add appends.
		this.cells.add( computeCellListIndex( column, row ), cell );
		cell.setGameObservers( this.gameObservers );
	}

	private int computeCellListIndex( int column, int row )
	{
		return ( this.columns * row ) + column;
	}

	private void linkCells()
	{
		for ( int row = 0; row < this.rows; row++ )
		{
			linkCellsInRow( row );
		}
	}

	private void linkCellsInRow( int row )
	{
		for ( int column = 0; column < this.columns; column++ )
		{
			linkCell( column, row );
		}
	}

	private void linkCell( int column, int row )
	{
		Cell cellToLink = this.cells.get( computeCellListIndex( column, row ) );
		// Row 0 is the top, so the cell beneath is at row + 1. The bottom row rests on the shared
		// boundary, which never reports itself as empty.
		if ( row == ( this.rows - 1 ) )
		{
			cellToLink.setBoardLocationBeneath( BoardBoundary.getBoardBoundary() );
		}
		else
		{
			cellToLink.setBoardLocationBeneath( this.cells.get( computeCellListIndex( column, row + 1 ) ) );
		}
	}

	public Iterable<? extends Cell> getCells()
	{
		return this.cells;
	}

	public Cell getCell( Board.Coordinate coordinate )
	{
		return getCell( coordinate.getColumn(), coordinate.getRow() );
	}

	private Cell getCell( int column, int row )
	{
		return this.cells.get( this.columns * row + column );
	}

	public void makeMove( Piece newPiece, int column )
	{
		this.boardMoveMaker.performMove( newPiece, column );
	}

	public void undoMove()
	{
		this.boardMoveMaker.undoMove();
	}

	/**
	 * Empties every cell, notifying observers for each one, and starts a fresh move history. The
	 * cells, links and tuples stay in place.
	 */
	public void clear()
	{
		removePiecesFromAllCells();
		this.boardMoveMaker = new BoardMoveMaker();
		this.isSymmetricalCache = null;
	}

	private void removePiecesFromAllCells()
	{
		for ( Cell cell : this.cells )
		{
			cell.clear();
		}
	}

	/**
	 * Also passes the new observers to every existing cell, so cell events reach the same
	 * observers as board refreshes.
	 */
	public void setGameObservers( Iterable<? extends GameObserver> gameObservers )
	{
		this.gameObservers = gameObservers;
		setGameObserversOnCells();
	}

	private void setGameObserversOnCells()
	{
		for ( Cell cell : this.cells )
		{
			cell.setGameObservers( this.gameObservers );
		}
	}

	public Piece.Alignment getVictoryAlignment()
	{
		CellTuple winningTuple = getWinningTuple();
		return ( winningTuple.hasVictory() ) ? winningTuple.getUniformityAlignment() : Piece.Alignment.NULL;
	}

	/**
	 * Checks only the tuples that contain the last filled cell, since a new line of four must
	 * include the piece just placed. Returns the first winning tuple found, or the null tuple if
	 * none wins.
	 */
	public CellTuple getWinningTuple()
	{
		Collection<? extends CellTuple> cellTuples = this.cellTupleMap.getCellTuples( this.cellThatReceivedTheLastPiece );

		for ( CellTuple cellTuple : cellTuples )
		{
			if ( cellTuple.hasVictory() )
			{
				return cellTuple;
			}
		}

		return NULL_CELL_TUPLE;
	}

	public boolean isValidColumn( int column )
	{
		return column >= 0 && column < this.columns;
	}

	public int numberOfTuples()
	{
		return numberOfTuples( this.columns, this.rows );
	}

	/**
	 * Counts vertical, horizontal and both diagonal lines of four: (rows - 3) starts per column,
	 * (columns - 3) per row, and (columns - 3) * (rows - 3) for each diagonal direction. For 7
	 * columns and 6 rows: 3 * 7 + 4 * 6 + 4 * 3 * 2 = 21 + 24 + 24 = 69.
	 */
	public static int numberOfTuples( int columns, int rows )
	{
		return ( rows - 3 ) * columns + ( columns - 3 ) * rows + ( columns - 3 ) * ( rows - 3 ) * 2;
	}
}
