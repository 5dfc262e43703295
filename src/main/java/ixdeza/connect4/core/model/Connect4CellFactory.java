/*
 * Creates an empty cell and gives it its coordinate; the board sets its observers and the location
 * beneath it later.
 */
package ixdeza.connect4.core.model;

public final class Connect4CellFactory implements CellFactory
{
	@Override
	public Cell createCell( Board.Coordinate coordinate )
	{
		Cell cell = new Cell();
		cell.setCoordinate( coordinate );

		return cell;
	}

}
