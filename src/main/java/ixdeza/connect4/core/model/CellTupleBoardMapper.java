/*
 * Inverts a collection of tuples into a lookup from each cell to every tuple that contains it,
 * built once in the constructor. Board uses it to check only the lines through the cell that last
 * received a piece.
 */
package ixdeza.connect4.core.model;

import ixdeza.connect4.core.collection.NonAllocatingList;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CellTupleBoardMapper
{
	/**
	 * Keys are Cell objects, which do not override equals, so lookups match by identity.
	 */
	private final Map< Cell, Collection< CellTuple>> cellTuplesMap = new ConcurrentHashMap< Cell, Collection< CellTuple>>();

	public CellTupleBoardMapper( Collection<? extends CellTuple> cellTuples )
	{
		for ( CellTuple cellTuple : cellTuples )
		{
			createCellTupleLookupForSpecificTuple( cellTuple );
		}
	}

	private void createCellTupleLookupForSpecificTuple( CellTuple cellTuple )
	{
		for ( Cell cell : cellTuple.getCells() )
		{
			Collection< CellTuple > tupleList = setupTupleMapListForCell( cell );

			tupleList.add( cellTuple );
		}
	}

	private Collection< CellTuple> setupTupleMapListForCell( Cell cell )
	{
		Collection< CellTuple > tupleList;
		if ( this.cellTuplesMap.containsKey( cell ) )
		{
			tupleList = this.cellTuplesMap.get( cell );
		}
		else
		{
			tupleList = new NonAllocatingList< CellTuple >();
			this.cellTuplesMap.put( cell, tupleList );
		}
		return tupleList;
	}

	/**
	 * A cell that lies in no tuple has no entry, and the lookup then returns null.
	 */
	public Collection<? extends CellTuple> getCellTuples( Cell cell )
	{
		return this.cellTuplesMap.get( cell );
	}
}
