/*
 * Builds a Strategy for a Board; factories must be serializable.
 */
package ixdeza.connect4.core.ai;

import ixdeza.connect4.core.model.Board;

import java.io.Serializable;

public interface StrategyFactory extends Serializable {
    public Strategy createStrategy(Board board);

}
