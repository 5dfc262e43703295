/*
 * Shared singleton placed beneath the bottom row. It never reports itself as empty, so it serves
 * as the board's floor.
 */
package ixdeza.connect4.core.model;

public class BoardBoundary implements BoardLocation
{
	private static BoardBoundary boardBoundary = new BoardBoundary();

	private BoardBoundary()
	{
	}

	public static BoardBoundary getBoardBoundary()
	{
		return boardBoundary;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}



}
