/*
 * Makes the cell for one board position; the board calls it once per coordinate.
 */
package ixdeza.connect4.core.model;

public interface CellFactory
{
	public Cell createCell( Board.Coordinate coordinate );

}
