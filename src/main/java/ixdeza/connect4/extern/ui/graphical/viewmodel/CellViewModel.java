/*
 * Places one board cell on screen as a square with a circular hole centred in it, computed from
 * the cell's coordinate, the cell size and the board's top-left offset. The board view model
 * recomputes these on every layout change, and the victory line reads the hole centre and radius.
 */
package ixdeza.connect4.extern.ui.graphical.viewmodel;

import ixdeza.connect4.core.model.Board.Coordinate;
import ixdeza.connect4.core.model.Cell;
import ixdeza.connect4.extern.ui.graphical.geometry.Circle;
import ixdeza.connect4.extern.ui.graphical.geometry.Rectangle;

import java.io.Serializable;

public class CellViewModel implements Serializable {
	private static final long serialVersionUID = 3607804617348990722L;
	/**
	 * Hole radius as a percentage of the cell size.
	 */
	private static final int HOLE_RADIUS_SCALE_TO_SINGLE_CELL_SIZE = 41;
	
	private final Rectangle location = new Rectangle();
	private final Circle hole = new Circle();
	private final Coordinate coordinate;
	
	CellViewModel(Cell cell) {
		this.coordinate = cell.getCoordinate();
	}
	
	public Coordinate getCoordinate() {
		return coordinate;
	}
	
	/**
	 * Bounds must come first because the hole centre is taken from them.
	 */
	void calculateLocation(int singleCellSize, int horizontalOffset, int verticalOffset) {
		calculateBoundaries(singleCellSize, horizontalOffset, verticalOffset);
		calculateHoleLocation(singleCellSize);
	}
	
	private void calculateBoundaries(int singleCellSize, int horizontalOffset, int verticalOffset) {
		// E.g. column 2, row 1, size 80 and offsets 10 and 20 give left 170, right 250, top 100
		// and bottom 180.
		location.setLeft(coordinate.getColumn() * singleCellSize + horizontalOffset);
		location.setRight(location.getLeft() + singleCellSize);
		location.setTop(coordinate.getRow() * singleCellSize + verticalOffset);
		location.setBottom(location.getTop() + singleCellSize);
	}
	
	private void calculateHoleLocation(int singleCellSize) {
		hole.setX(location.getCenterX());
		hole.setY(location.getCenterY());
		// Size 80 gives 80*41/100 = 32 after truncation.
		hole.setRadius(
			(singleCellSize * HOLE_RADIUS_SCALE_TO_SINGLE_CELL_SIZE) / 100);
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
	
	public int getHoleX() {
		return hole.getX();
	}
	
	public int getHoleY() {
		return hole.getY();
	}
	
	public int getHoleRadius() {
		return hole.getRadius();
	}
}
