/*
 * Turns a board into one composite strategy holding a CellTuplePathStrategy for each tuple the
 * board's scanner produces. Value sets are dealt to successive tuples round robin from the
 * configured array. The position in that rotation is kept on the factory, so it carries over
 * between createStrategy calls and is reset only by setValuesSet, which therefore must be called
 * before the first createStrategy.
 */
package ixdeza.connect4.core.ai.celltuplestrategy;

import ixdeza.connect4.core.ai.MultiStrategy;
import ixdeza.connect4.core.ai.Strategy;
import ixdeza.connect4.core.ai.StrategyFactory;
import ixdeza.connect4.core.collection.NonAllocatingList;
import ixdeza.connect4.core.model.Board;
import ixdeza.connect4.core.model.CellTuple;

import java.util.Collection;

public class CellTuplePathStrategyFactory implements StrategyFactory {
    private static final long serialVersionUID = -7711389567339591953L;

    private CellTuplePathStrategyValues[] valuesSet;

    private int valueIndex;

    public Strategy createStrategy(Board board) {
        return new MultiStrategy(createChildStrategies(board));
    }

    private Collection<? extends Strategy> createChildStrategies(Board board) {
        Collection<? extends CellTuple> cellTuples = board.new CellTupleScanner().createTuples();
        Collection<Strategy> childStrategies = new NonAllocatingList<Strategy>();

        for (CellTuple cellTuple : cellTuples) {
            childStrategies.add(createCellTuplePathStrategy(cellTuple));
        }

        return childStrategies;
    }

    private CellTuplePathStrategy createCellTuplePathStrategy(CellTuple cellTuple) {
        CellTuplePathStrategy cellTuplePathStrategy = new CellTuplePathStrategy(cellTuple);

        setNextStrategyValues(cellTuplePathStrategy);

        return cellTuplePathStrategy;
    }

    private void setNextStrategyValues(CellTuplePathStrategy cellTuplePathStrategy) {
        // Advance first, then copy: after valueIndex is reset to -1, the first tuple gets entry 0,
        // and with three entries the tuples get 0, 1, 2, 0, 1 and so on.
        incrementValueIndex();

        copyCurrentStrategyValuesIntoStrategy(cellTuplePathStrategy);
    }

    private void incrementValueIndex() {
        valueIndex = (valueIndex + 1) % valuesSet.length;
    }

    private void copyCurrentStrategyValuesIntoStrategy(CellTuplePathStrategy cellTuplePathStrategy) {
        cellTuplePathStrategy.setValues(this.valuesSet[valueIndex]);
    }

    public void setValuesSet(CellTuplePathStrategyValues[] valuesSet) {
        validateSetValuesSetParameters(valuesSet);

        setValuesSetWithoutValidation(valuesSet);
    }

    private static void validateSetValuesSetParameters(CellTuplePathStrategyValues[] valuesSet) {
        // An empty array would make the modulo in incrementValueIndex divide by zero.
        if (valuesSet.length < 1) {
            throw new IllegalArgumentException("Must have at least one CellTuplePathStrategyValues in the inputed array.");
        }
    }

    private void setValuesSetWithoutValidation(CellTuplePathStrategyValues[] valuesSet) {
        this.valueIndex = -1;

        // Kept by reference; each strategy copies the ints when it is created, so later edits to
        // the entries affect only strategies created afterwards.
        this.valuesSet = valuesSet;
    }

    public CellTuplePathStrategyValues[] getValuesSet() {
        return valuesSet;
    }
}
