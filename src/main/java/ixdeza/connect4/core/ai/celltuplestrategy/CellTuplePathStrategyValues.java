/*
 * Holds the scores for one, two and three pieces in a tuple, taken from a three-element array that
 * is validated and then sorted ascending, so the one-piece score is never above the two-piece
 * score, nor that above the three-piece score.
 */
package ixdeza.connect4.core.ai.celltuplestrategy;

import ixdeza.connect4.core.ai.Strategy;

import java.util.Arrays;

public class CellTuplePathStrategyValues {

    private int oneValue;
    private int threeValue;
    private int twoValue;

    public void setValues(int[] values) {
        validateSetValuesParameters(values);

        // Sorts the caller's array in place; for example, {50, 5, 20} becomes {5, 20, 50}, giving
        // one 5, two 20 and three 50.
        Arrays.sort(values);

        setInstanceValues(values);
    }

    private void setInstanceValues(int[] sortedValues) {
        this.oneValue = sortedValues[0];
        this.twoValue = sortedValues[1];
        this.threeValue = sortedValues[2];
    }

    private void validateSetValuesParameters(int[] values) {
        if (values.length != 3) {
            throw new IllegalArgumentException("The inputed int array must have exactly 3 integers.");
        }

        if (values[0] < 0 || values[1] < 0 || values[2] < 0) {
            throw new IllegalArgumentException("No arguments may be negative.");
        }

        if (values[0] > Strategy.WIN_STRATEGY_VALUE || values[1] > Strategy.WIN_STRATEGY_VALUE || values[2] > Strategy.WIN_STRATEGY_VALUE) {
            throw new IllegalArgumentException("No arguments may be greater than than MAX_STRATEGY_VALUE.");
        }
    }

    public int getOneValue() {
        return oneValue;
    }

    public int getTwoValue() {
        return twoValue;
    }

    public int getThreeValue() {
        return threeValue;
    }
}
