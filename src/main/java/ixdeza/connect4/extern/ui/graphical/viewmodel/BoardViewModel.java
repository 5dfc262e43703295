/*
 * Lays out a Connect Four board on screen and keeps one view model per board cell and per placed
 * piece, a rectangle per column for hit testing, and an animated victory line. Callers set the
 * board, call initializeViewModels, then call setPosition with a cell size and offsets;
 * setPosition recomputes cells, pieces, columns and the victory line from those values. Piece view
 * models are added, cleared, repositioned and drawn under the list's lock so these passes do not
 * overlap, and the victory line is read through a synchronized snapshot. draw hands pieces, cells
 * and the board to a DrawingVisitor in that order.
 */
package ixdeza.connect4.extern.ui.graphical.viewmodel;

import ixdeza.connect4.core.collection.NonAllocatingList;
import ixdeza.connect4.core.model.Board;
import ixdeza.connect4.core.model.Board.Coordinate;
import ixdeza.connect4.core.model.Cell;
import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.extern.ui.graphical.geometry.Line;
import ixdeza.connect4.extern.ui.graphical.geometry.Point;
import ixdeza.connect4.extern.ui.graphical.geometry.Rectangle;
import ixdeza.connect4.extern.ui.graphical.view.DrawingVisitor;
import ixdeza.connect4.extern.ui.graphical.view.Invalidator;
import ixdeza.connect4.extern.ui.graphical.viewmodel.animation.Animation;
import ixdeza.connect4.extern.ui.graphical.viewmodel.animation.Animator;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BoardViewModel implements Serializable {
	private static final long serialVersionUID = 3643949811737121203L;
	/**
	 * Returned by getColumnContainingPoint when the point lies in no column.
	 */
	public static final int NO_COLUMN = -1;
	
	/**
	 * Transient, so it is null after deserialization until setBoard is called again; every method
	 * that reads the board needs it set.
	 */
	private transient volatile Board board;
	/**
	 * Side of one square cell in pixels; zero until setPosition runs.
	 */
	private volatile int singleCellSize;
	private final Rectangle location = new Rectangle();
	private final List<CellViewModel> cellViewModels = 
		new NonAllocatingList<CellViewModel>();
	private final NonAllocatingList<PieceViewModel> pieceViewModels = 
		new NonAllocatingList<PieceViewModel>();
	/**
	 * Rebuilt on each setPosition and keyed by column index 0 to columns-1.
	 */
	private final Map<Integer,Rectangle> columnLocations = 
		new ConcurrentHashMap<Integer, Rectangle>();
	private final VictoryLine victoryLine = new VictoryLine();
	/**
	 * Reused target of getVictoryLine's snapshot, so readers never see the live line while it is
	 * being changed.
	 */
	private final VictoryLine victoryLineThreadSafetyClone = new VictoryLine();
	private final Animator animator;
	
	BoardViewModel(Animator animator) {
		this.animator = animator;
	}
	
	public void setBoard(Board board) {
		this.board = board;
	}
	
	/**
	 * Appends one cell view model per board cell and a piece view model for each occupied cell,
	 * without clearing first, so each call adds another full set. Needs setBoard first, and pieces
	 * placed here use whatever cell size and location are current.
	 */
	void initializeViewModels() {
		for(Cell cell : board.getCells()) {
			cellViewModels.add(new CellViewModel(cell));
			initializeViewModelForPiece(cell.getPiece(), cell.getCoordinate());
		}
	}
	
	private void initializeViewModelForPiece(Piece piece, Coordinate coordinate) {
		// Cells whose piece has the NULL alignment are empty and get no piece view model.
		if(!(piece.getAlignment() == Piece.Alignment.NULL)) {
			initializeNewPieceViewModel(piece, coordinate);
		}
	}
	
	/**
	 * Before setPosition has set a cell size, as for pieces already on the board when
	 * initializeViewModels runs, the piece starts half a cell above the board.
	 */
	public PieceViewModel initializeNewPieceViewModel(Piece piece, Coordinate coordinate) {
		// x is in hundredths of a cell, with 50 centring the piece in its column, and y subtracts
		// the board's top offset in the same units plus half a cell; column 2, top 200 and cell
		// size 80 give x 250 and y -(200*100/80)-50 = -300. The cell-size check avoids dividing by
		// zero before setPosition.
		PieceViewModel pieceViewModel = new PieceViewModel(animator);
		pieceViewModel.setPiece(piece);
		
		// Set the view model's location off the active view.
		pieceViewModel.setGenericLocation(
			coordinate.getColumn() * 100 + 50, 
			- (singleCellSize == 0 ? 0 : location.getTop()*100/singleCellSize) - 50);
		
		// Turns the generic location into pixels at once, so the new piece can be drawn before the
		// next setPosition.
		pieceViewModel.calculateRealLocationAndSize(
			singleCellSize,
			location.getLeft(),
			location.getTop());
		
		// The lock keeps the add from overlapping a draw or repositioning pass over the same list.
		pieceViewModels.lock();
		pieceViewModels.add(pieceViewModel);
		pieceViewModels.unlock();
		
		return pieceViewModel;
	}
	
	public int getColumns() {
		return board.getColumns();
	}
	
	public int getRows() {
		return board.getRows();
	}
	
	public int getMaxRowsOrColumns() {
		return Math.max(board.getRows(), board.getColumns());
	}
	
	/**
	 * True when no piece view model has been added since the last clear.
	 */
	public boolean isEmpty() {
		return !pieceViewModels.iterator().hasNext();
	}
	
	/**
	 * Drops all pieces and resets the victory line, then repaints the whole board area so the
	 * removed pieces disappear.
	 */
	void clearViewModel() {
		clearPieceViewModels();
		victoryLine.clear();
		Invalidator.getInvalidator().invalidateArea(location);
	}
	
	private void clearPieceViewModels() {
		pieceViewModels.lock();
		pieceViewModels.clear();
		pieceViewModels.unlock();
	}
	
	/**
	 * Size and top-left must be stored before positionBoard derives the right and bottom edges and
	 * every element's position from them.
	 */
	void setPosition(int singleCellSize, int top, int left) {
		this.singleCellSize = singleCellSize;
		this.location.setTop(top);
		this.location.setLeft(left);
		positionBoard();
	}
	
	private void positionBoard() {
		// E.g. 7 columns and 6 rows at cell size 80 from left 10 and top 20 give right 570 and
		// bottom 500.
		location.setRight(location.getLeft() + (board.getColumns() * singleCellSize));
		location.setBottom(location.getTop() + (board.getRows() * singleCellSize));
		
		positionBoardElements();
	}
	
	/**
	 * Cells go first because the column rectangles read cell edges and the victory line reads hole
	 * centres.
	 */
	private void positionBoardElements() {
		calculateLocationOfCellViewModels();
		calculateRealLocationOfPieceViewModels();
		calculateLocationsOfColumns();
		victoryLine.calculateLocation();
	}
	
	private void calculateLocationOfCellViewModels() {
		for(CellViewModel cellViewModel : cellViewModels) {
			cellViewModel.calculateLocation(singleCellSize, location.getLeft(), location.getTop());
		}
	}
	
	private void calculateRealLocationOfPieceViewModels() {
		pieceViewModels.lock();
		calculateRealLocationOfPieceViewModelsThreadUnsafe();
		pieceViewModels.unlock();
	}
	
	private void calculateRealLocationOfPieceViewModelsThreadUnsafe() {
		for(PieceViewModel pieceViewModel : pieceViewModels) {
			pieceViewModel.calculateRealLocationAndSize(
				singleCellSize, 
				location.getLeft(), 
				location.getTop());
		}
	}
	
	private void calculateLocationsOfColumns() {
		// Cleared first so a board with fewer columns leaves no stale entries.
		columnLocations.clear();

		for (int column = 0; column < board.getColumns(); column++) {
			Rectangle columnLocation = computeColumnLocation(column);
			columnLocations.put(column, columnLocation);
		}
	}

	/**
	 * Spans the board's full height and takes its horizontal edges from the cell view model at
	 * index column, so it relies on the first cell view models being columns 0, 1, 2 and so on of
	 * one row, in that order, as board.getCells yields them.
	 */
	private Rectangle computeColumnLocation(int column) {
		CellViewModel cellViewModel = cellViewModels.get(column);
		Rectangle columnLocation = new Rectangle();
		columnLocation.setTop(location.getTop());
		columnLocation.setBottom(location.getBottom());
		columnLocation.setLeft(cellViewModel.getLeft());
		columnLocation.setRight(cellViewModel.getRight());
		return columnLocation;
	}
	
	public int getSingleCellSize() {
		return singleCellSize;
	}
	
	public Iterable<? extends CellViewModel> getCellViewModels() {
		return cellViewModels;
	}
	
	public int getLeft() {
		return location.getLeft();
	}
	
	public int getRight() {
		return location.getRight();
	}
	
	public int getTop() {
		return location.getTop();
	}
	
	public int getBottom() {
		return location.getBottom();
	}
	
	public int getWidth() {
		return location.getWidth();
	}
	
	public int getHeight() {
		return location.getHeight();
	}
	
	public int getLargestDimension() {
		return Math.max(location.getWidth(), location.getHeight());
	}
	
	/**
	 * Needs setPosition to have filled columnLocations. Edges are inclusive, so a point on the
	 * shared edge of two columns goes to the lower index; with 80-pixel columns from left 10, x 90
	 * is column 0 and x 91 is column 1.
	 */
	int getColumnContainingPoint(Point point) {
		int x = point.getX();
		int y = point.getY();
		
		for(int column = 0;column < board.getColumns();column++) {
			Rectangle columnLocation = columnLocations.get(column);
			
			if((x >= columnLocation.getLeft()) && 
			(x <= columnLocation.getRight()) &&
			(y >= columnLocation.getTop()) &&
			(y <= columnLocation.getBottom())) {
				return column;
			}
		}
			
		return NO_COLUMN;
	}
	
	/**
	 * Pieces go to the drawer first, then cells, then the board, so later output paints over
	 * earlier output if the drawer paints in call order.
	 */
	void draw(DrawingVisitor drawer) {
		drawPieces(drawer);
		drawCells(drawer);
		drawer.drawBoard(this);
	}
	
	private void drawPieces(DrawingVisitor drawer) {
		pieceViewModels.lock();
		drawPiecesThreadUnsafe(drawer);
		pieceViewModels.unlock();
	}

	private void drawPiecesThreadUnsafe(DrawingVisitor drawer) {
		for(PieceViewModel pieceViewModel : pieceViewModels) {
			drawer.drawPiece(pieceViewModel);
		}
	}
	
	private void drawCells(DrawingVisitor drawer) {
		for(CellViewModel cellViewModel : cellViewModels) {
			drawer.drawCell(cellViewModel);
		}
	}
	
	/**
	 * Copies the live line into the shared clone under the line's lock and returns that clone, so
	 * every caller gets the same object and a later call overwrites what an earlier caller holds.
	 */
	public VictoryLine getVictoryLine() {
		victoryLine.copyTo(victoryLineThreadSafetyClone);
		return victoryLineThreadSafetyClone;
	}
	
	/**
	 * Both coordinates must match existing cell view models, otherwise the lookup throws
	 * IllegalArgumentException.
	 */
	public void animateVictoryLine(Coordinate victoryLineStartCoordinate, Coordinate victoryLineEndCoordinate) {
		victoryLine.animateVictory(victoryLineStartCoordinate, victoryLineEndCoordinate);
	}

	public boolean isColumnFull(int column) {
		return board.isColumnFull(column);
	}

	/**
	 * Line through the winning holes, drawn from its start and grown toward its end as
	 * lengthPermill rises from 0 to 1000. Coordinates, pixel line and direction are written under
	 * this object's lock, and the getters compute the visible end point from them.
	 */
	public class VictoryLine implements Serializable {
		private static final long serialVersionUID = 5127739495005274902L;
		
		private volatile Coordinate startCoordinate = Coordinate.NULL_COORDINATE;
		private volatile Coordinate endCoordinate = Coordinate.NULL_COORDINATE;
		private final Line line = new Line();
		/**
		 * Share of the full line currently visible, in thousandths; 1000 means fully drawn.
		 */
		private volatile int lengthPermill = 0;
		/**
		 * -1, 0 or 1 on each axis: the sign of the step from the start hole to the end hole.
		 */
		private volatile int xDirection;
		private volatile int yDirection;
		
		private synchronized void copyTo(VictoryLine victoryLine) {
			victoryLine.startCoordinate = startCoordinate;
			victoryLine.endCoordinate = endCoordinate;
			line.copyTo(victoryLine.line);
			victoryLine.lengthPermill = lengthPermill;
			victoryLine.xDirection = xDirection;
			victoryLine.yDirection = yDirection;
		}
		
		/**
		 * False after clear or before any victory, when either end is NULL_COORDINATE.
		 */
		public boolean isValid() {
			return
				!Coordinate.NULL_COORDINATE.equals(startCoordinate) &&
				!Coordinate.NULL_COORDINATE.equals(endCoordinate);
		}
		
		/**
		 * Leaves the pixel line as it is; it is set to -1 only by the next calculateLocation.
		 */
		private synchronized void clear() {
			lengthPermill = 0;
			startCoordinate = Coordinate.NULL_COORDINATE;
			endCoordinate = Coordinate.NULL_COORDINATE;
		}
	
		public int getStartX() {
			return line.getStartX();
		}
		
		public int getStartY() {
			return line.getStartY();
		}
		
		public int getEndX() {
			int startX = getStartX();
			int endX = line.getEndX();
			return renderableEndPoint(startX, endX, xDirection);
		}
		
		// Scales the line's full length by the animated progress in permill.
		private int renderableEndPoint(int start, int end, int direction) {
			// E.g. start 100, end 400 and lengthPermill 500 give 100 + 500*300/1000 = 250.
			int totalDistance = end - start;
			int renderableDistance = (lengthPermill * totalDistance) / 1000;
			return start + renderableDistance;
		}
		
		public int getEndY() {
			int startY = getStartY();
			int endY = line.getEndY();
			return renderableEndPoint(startY, endY, yDirection);
		}
		
		/**
		 * One fifth of the end hole's radius, so radius 32 gives width 6; throws
		 * IllegalArgumentException if the end coordinate matches no cell view model.
		 */
		public int getWidth() {
			return ((getEndCellViewModel().getHoleRadius() * 2) / 10);
		}
		
		public int getShadowOffsetX() {
			return getWidth() / 3;
		}
		
		public int getShadowOffsetY() {
			return getWidth() / 2;
		}
		
		/**
		 * Direction needs the cells' hole centres, and calculateLocation needs the direction,
		 * before the animation starts growing the line.
		 */
		private synchronized void animateVictory(Coordinate startCoordinate, Coordinate endCoordinate) {
			setVictoryCells(startCoordinate, endCoordinate);
			computeDirection();
			calculateLocation();
			animator.animate(new VictoryLineAnimation());
		}
		
		private void setVictoryCells(Coordinate startCoordinate, Coordinate endCoordinate) {
			this.startCoordinate = startCoordinate;
			this.endCoordinate = endCoordinate;
		}
		
		private void computeDirection() {
			computeXDirection();
			computeYDirection();
		}

		private void computeXDirection() {
			// Reduced to its sign; holes at x 50 and 290 give 240/240 = 1, and a vertical win
			// gives 0.
			xDirection = getEndCellViewModel().getHoleX() - getStartCellViewModel().getHoleX();
			if(xDirection != 0) {
				xDirection = xDirection / Math.abs(xDirection);
			}
		}

		private void computeYDirection() {
			yDirection = getEndCellViewModel().getHoleY() - getStartCellViewModel().getHoleY();
			if(yDirection != 0) {
				yDirection = yDirection / Math.abs(yDirection);
			}
		}

		private CellViewModel getStartCellViewModel() {
			return getCellViewModelForCoordinate(startCoordinate);
		}
		
		private CellViewModel getEndCellViewModel() {
			return getCellViewModelForCoordinate(endCoordinate);
		}
		
		/**
		 * Linear search over all cells; throwing instead of returning null makes a bad coordinate
		 * fail at once.
		 */
		private CellViewModel getCellViewModelForCoordinate(Coordinate coordinate) {
			for(CellViewModel cellViewModel : cellViewModels) {
				if(cellViewModel.getCoordinate().equals(coordinate)) {
					return cellViewModel;
				}
			}

			throw new IllegalArgumentException(
				"Can't find cell view model for " + coordinate + ". " + "cellViewModels.size() == " + cellViewModels.size() + ".");
		}
		
		/**
		 * Also runs from positionBoardElements on every resize; the directions are signs that
		 * don't change with scale, so only pixel positions are recomputed.
		 */
		private synchronized void calculateLocation() {
			if(
				Coordinate.NULL_COORDINATE.equals(startCoordinate) ||
				Coordinate.NULL_COORDINATE.equals(endCoordinate)) {
				calculateLocationWhenThereIsNoVictory();
			} else {
				calculateLocationWhenVictoryExists();
			}
		}
		
		/**
		 * -1 for all four ends places the line off the board.
		 */
		private void calculateLocationWhenThereIsNoVictory() {
			line.setStartX(-1);
			line.setStartY(-1);
			line.setEndX(-1);
			line.setEndY(-1);
		}
		
		/**
		 * Pushes each end past its hole centre along the line's direction, so the line covers the
		 * outer pieces and not just their centres.
		 */
		private void calculateLocationWhenVictoryExists() {
			int xCenterOffset = calculateCenterOffset(xDirection);
			int yCenterOffset = calculateCenterOffset(yDirection);
			line.setStartX(getStartCellViewModel().getHoleX() - xCenterOffset);
			line.setStartY(getStartCellViewModel().getHoleY() - yCenterOffset);
			line.setEndX(getEndCellViewModel().getHoleX() + xCenterOffset);
			line.setEndY(getEndCellViewModel().getHoleY() + yCenterOffset);
		}
		
		/**
		 * 30% of the start hole's radius times the direction; radius 32 and direction -1 give
		 * -96/10, which truncates toward zero to -9.
		 */
		private int calculateCenterOffset(int direction) {
			return
				(getStartCellViewModel().getHoleRadius() * direction * 3) / 10;
		}
		
		/**
		 * Grows the line by one permill per millisecond, so it takes a second from empty to full,
		 * and repaints only the newly revealed stretch each frame.
		 */
		private class VictoryLineAnimation extends Animation {
			private static final long serialVersionUID = 4351143812668793565L;
			private static final int PERMILL_POINTS_PER_MILLISECOND = 1;
			private final Rectangle invalidArea = new Rectangle();
			
			@Override
			protected boolean doAnimationUpdate(int millisecondsSinceLastFrame) {
				int increase = millisecondsSinceLastFrame * PERMILL_POINTS_PER_MILLISECOND;
				boolean animated;
				
				// A zero-millisecond frame changes nothing, so it reports no update.
				if(increase == 0) {
					animated = false;
				} else {
					int oldEndX = getEndX();
					int oldEndY = getEndY();
					increaseLine(increase);
					invalidateNewLineSegment(oldEndX, oldEndY);
					animated = true;
				}
				
				return animated;
			}
			
			private void increaseLine(int increase) {
				// Locks the outer VictoryLine so the growth can't interleave with copyTo, clear or
				// animateVictory.
				synchronized(VictoryLine.this) {
					lengthPermill += increase;
					
					// Clamped to 1000 so the visible end never passes the computed end, and the
					// animation stops there.
					if(lengthPermill >= 1000) {
						lengthPermill = 1000;
						stop();
					}
				}
			}

			private void invalidateNewLineSegment(int oldEndX, int oldEndY) {
				computeInvalidArea(oldEndX, oldEndY);
				Invalidator.getInvalidator().invalidateArea(invalidArea);
			}
			
			/**
			 * Box around the old and new end points, widened by the line width on every side and
			 * by the shadow offset to the right and bottom so the shadow is repainted too.
			 */
			private void computeInvalidArea(int oldEndX, int oldEndY) {
				int newEndX = getEndX();
				invalidArea.setLeft(Math.min(oldEndX, newEndX) - getWidth());
				invalidArea.setRight(Math.max(oldEndX, newEndX) + getWidth() + getShadowOffsetX());
				int newEndY = getEndY();
				invalidArea.setTop(Math.min(oldEndY, newEndY) - getWidth());
				invalidArea.setBottom(Math.max(oldEndY, newEndY) + getWidth() + getShadowOffsetY());
			}
		}
	}
}
