/*
 * Anything that can sit beneath a cell: another cell or the board boundary.
 */
package ixdeza.connect4.core.model;

public interface BoardLocation
{
	public boolean isEmpty();

}
