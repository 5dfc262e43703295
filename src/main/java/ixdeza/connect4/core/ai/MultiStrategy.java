/*
 * Combines several strategies into one by passing each child, in the collection's iteration order,
 * the same alignment and evaluator.
 */
package ixdeza.connect4.core.ai;

import ixdeza.connect4.core.model.Piece;

import java.util.Collection;

public final class MultiStrategy implements Strategy {

    private static final long serialVersionUID = 6693002475847887288L;

    private final Collection<? extends Strategy> strategies;

    public MultiStrategy(Collection<? extends Strategy> strategies) {
        this.strategies = strategies;
    }

    public Collection<? extends Strategy> getStrategies() {
        return strategies;
    }

    public void accumulateValue(Piece.Alignment playerAlignment, StrategyEvaluater strategyEvaluater) {
        // Order matters because the evaluator drops everything after a win or loss value; an empty
        // collection leaves the evaluator unchanged.
        for (Strategy strategy : strategies) {
            strategy.accumulateValue(playerAlignment, strategyEvaluater);
        }
    }
}
