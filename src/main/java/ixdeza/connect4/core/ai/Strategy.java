/*
 * Defines the score scale that a strategy adds into a StrategyEvaluater.
 */
package ixdeza.connect4.core.ai;

import ixdeza.connect4.core.model.Piece;

import java.io.Serializable;

public interface Strategy extends Serializable {

    /**
     * Win and loss are exact negations, and the imminent values sit one step inside them; for
     * example, IMMINENT_WIN_STRATEGY_VALUE is Integer.MAX_VALUE - 2.
     */
    public static final int WIN_STRATEGY_VALUE = Integer.MAX_VALUE - 1;
    public static final int IMMINENT_WIN_STRATEGY_VALUE = Integer.MAX_VALUE - 2;
    public static final int LOSS_STRATEGY_VALUE = -WIN_STRATEGY_VALUE;
    public static final int IMMINENT_LOSS_STRATEGY_VALUE = -IMMINENT_WIN_STRATEGY_VALUE;
     
    void accumulateValue(Piece.Alignment playerAlignment, StrategyEvaluater strategyEvaluater);
}
