/*
 * Accumulates strategy scores into a running total that starts at zero and returns to zero on
 * clear. A win or loss value replaces the total and then freezes it, while ordinary values are
 * summed with clamping.
 */
package ixdeza.connect4.core.ai;

public final class StrategyEvaluater {

    private int currentValue = 0;

    public void accumulateValue(int strategyValue) {
        // Once the total equals WIN or LOSS it is final, and later values are dropped, even an
        // opposite win.
        if (!someVictoryAchieved(currentValue)) {
            currentValue = updateCurrentValue(currentValue, strategyValue);
        }
    }

    private static boolean someVictoryAchieved(int strategyValue) {
        return strategyValue == Strategy.WIN_STRATEGY_VALUE || strategyValue == Strategy.LOSS_STRATEGY_VALUE;
    }

    private static int updateCurrentValue(int currentValue, int strategyValue) {
        // A win or loss value skips the sum and becomes the new total as it is.
        if (!someVictoryAchieved(strategyValue)) {
            // Accumulated sums are clamped just inside the imminent win/loss values.
            if (addingValueReachesStrategyMaxValue(currentValue, strategyValue)) {
                strategyValue = Strategy.IMMINENT_WIN_STRATEGY_VALUE - 1;
            } else if (addingValueReachesStrategyMinValue(currentValue, strategyValue)) {
                strategyValue = Strategy.IMMINENT_LOSS_STRATEGY_VALUE + 1;
            } else {
                strategyValue += currentValue;
            }
        }
        return strategyValue;
    }

    private static boolean addingValueReachesStrategyMaxValue(int currentValue, int strategyValue) {
        // Tests currentValue + strategyValue >= IMMINENT_WIN_STRATEGY_VALUE without overflowing;
        // for example, a current total of IMMINENT_WIN - 5 plus 7 clamps to IMMINENT_WIN - 1.
        return ((strategyValue > 0) && ((Strategy.IMMINENT_WIN_STRATEGY_VALUE - strategyValue) <= currentValue));
    }

    private static boolean addingValueReachesStrategyMinValue(int currentValue, int strategyValue) {
        return ((strategyValue < 0) && ((Strategy.IMMINENT_LOSS_STRATEGY_VALUE - strategyValue) >= currentValue));
    }

    public int getValue() {
        return currentValue;
    }

    public void clear() {
        currentValue = 0;
    }

    public String toString() {
        return Integer.toString(currentValue);
    }
}
