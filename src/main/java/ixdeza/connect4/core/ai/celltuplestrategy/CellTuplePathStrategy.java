/*
 * Scores one cell tuple for a player and adds that score to a StrategyEvaluater. A tuple that is
 * not uniform scores 0. A uniform tuple scores the configured value for its piece count, positive
 * when the tuple's alignment is the player's and negated otherwise. Three of the player's own
 * pieces with exactly one empty cell that has something beneath it score
 * IMMINENT_WIN_STRATEGY_VALUE instead. Scores for one to three pieces come from setValues, so
 * those counts score 0 until it is called.
 */
package ixdeza.connect4.core.ai.celltuplestrategy;

import ixdeza.connect4.core.ai.Strategy;
import ixdeza.connect4.core.ai.StrategyEvaluater;
import ixdeza.connect4.core.model.Cell;
import ixdeza.connect4.core.model.CellTuple;
import ixdeza.connect4.core.model.Piece;

public final class CellTuplePathStrategy implements Strategy {

    private static final long serialVersionUID = 3171518328893339287L;

    private final CellTuple cellTuple;
    /**
     * Indexed by piece count: entry 0 stays 0 and entry 4 stays WIN_STRATEGY_VALUE, and only
     * entries 1 to 3 ever change.
     */
    private final int[] values;

    public CellTuplePathStrategy(CellTuple cellTuple) {
        this.cellTuple = cellTuple;
        this.values = allocateValues();
    }

    private static int[] allocateValues() {
        // Indexed by piece count; a full tuple of four is a win.
        int[] values = new int[5];

        values[4] = WIN_STRATEGY_VALUE;

        return values;
    }

    public CellTuple getCellTuple() {
        return cellTuple;
    }

    public void setValues(CellTuplePathStrategyValues values) {
        this.values[1] = values.getOneValue();
        this.values[2] = values.getTwoValue();
        this.values[3] = values.getThreeValue();
    }

    public int getOneValue() {
        return values[1];
    }

    public int getTwoValue() {
        return values[2];
    }

    public int getThreeValue() {
        return values[3];
    }

    public void accumulateValue(Piece.Alignment playerAlignment, StrategyEvaluater strategyEvaluater) {
        int score = computeScoreForTuple(playerAlignment);

        strategyEvaluater.accumulateValue(score);
    }

    private int computeScoreForTuple(Piece.Alignment playerAlignment) {
        return cellTuple.getUniformity() ? computeScoreForUniformTuple(playerAlignment) : 0;
    }

    private int computeScoreForUniformTuple(Piece.Alignment playerAlignment) {
        // Only the player's own near-complete tuple is promoted to an imminent win; the opponent's
        // equivalent tuple falls through to the negated values[3], not an imminent loss.
        return victoryIsAssuredOnNextMove(playerAlignment) ? IMMINENT_WIN_STRATEGY_VALUE : computeScoreForUniformTupleWhereVictoryIsNotAssuredForOpponent(playerAlignment);
    }

    private boolean victoryIsAssuredOnNextMove(Piece.Alignment playerAlignment) {
        return playerAlignment == cellTuple.getUniformityAlignment() && cellTuple.getPieceCount() == 3 && getNumberOfEmptyCellsWithNonEmptyLocationBeneath() == 1;
    }

    private int computeScoreForUniformTupleWhereVictoryIsNotAssuredForOpponent(Piece.Alignment playerAlignment) {
        int pieceCount = cellTuple.getPieceCount();

        Piece.Alignment cellTupleAlignment = cellTuple.getUniformityAlignment();

        // For example, with values 5, 20 and 80, two opponent pieces give -20 and four give
        // -WIN_STRATEGY_VALUE, which equals LOSS_STRATEGY_VALUE; zero pieces give 0 whichever
        // alignment is compared.
        int score = values[pieceCount];

        if (playerAlignment != cellTupleAlignment) {
            score = -score;
        }

        return score;
    }

    private int getNumberOfEmptyCellsWithNonEmptyLocationBeneath() {
        int count = 0;

        for (Cell cell : cellTuple.getCells()) {
            if (cell.isEmpty()) {
                if (!cell.getBoardLocationBeneath().isEmpty()) {
                    count++;
                }
            }
        }

        return count;
    }

    public String toString() {
        return new StringBuilder(Integer.toString(values[1])).append(", ").append(values[2]).append(", ").append(values[3]).append(", ").append(values[4]).toString();
    }
}
