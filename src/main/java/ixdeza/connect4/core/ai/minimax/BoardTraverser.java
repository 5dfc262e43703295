package ixdeza.connect4.core.ai.minimax;

import ixdeza.connect4.core.ai.FlyweightCheckerPieceFactory;
import ixdeza.connect4.core.ai.Strategy;
import ixdeza.connect4.core.ai.StrategyEvaluater;
import ixdeza.connect4.core.model.Board;
import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.core.model.Piece.Alignment;
import ixdeza.connect4.core.view.input.PieceFactory;

import static ixdeza.connect4.core.model.Piece.Alignment.EVIL;
import static ixdeza.connect4.core.model.Piece.Alignment.GOOD;
import static ixdeza.connect4.core.model.Piece.Alignment.NULL;

/**
 * Traverses a {@link Board} state-tree in a sequential order.
 * <p/>
 * Tracks whether the game tree being traversed only requires traversal of nodes up
 * to the middle column (inclusive) due to symmetry of the game tree.
 * </p>
 * Usage involves progressively visiting each node and ensuring each move is undone
 * when exiting nodes.
 */
public final class BoardTraverser
{
   private final Board board;
   /**
    * Per level, this is a counter of positions tried rather than a column.
    * computeColumnWithTraversalOffset maps it to a real column.
    */
   private final int[] columnMovedTo;
   /**
    * Alternates starting with the initial alignment and is indexed by level. Rows times columns
    * bounds the number of moves in a game.
    */
   private final Alignment[] alignments;

   /**
    * -1 at the root; the first enterNextNodeLevel makes it 0.
    */
   private int currentLevel = -1;
   /**
    * The order must match the STATE_ constants used as indices.
    */
   private final BoardTraverserState[] states = new BoardTraverserState[]{
      new RootNodeState(), new BetweenNodesState(), new VisitingChildNodeState()};
   private BoardTraverserState state = states[BoardTraverserState.STATE_ROOT_NODE];

   /**
    * Constructs a traverser for the given board.
    *
    * @param board The board used for the traversal of nodes in a state-tree.
    * @param initialAlignment The alignment for the very first move to be made whilst traversing.
    */
   public BoardTraverser(Board board, Alignment initialAlignment)
   {
      validateConstructorParameters(initialAlignment);

      this.board = board;
      final int numberOfPossibleMoves;

      numberOfPossibleMoves = board.getColumns() * board.getRows();
      columnMovedTo = new int[numberOfPossibleMoves];
      alignments = initializeAlignments(numberOfPossibleMoves, initialAlignment);
   }

   private static void validateConstructorParameters(Alignment initialAlignment)
   {
      // NULL is rejected. A null argument fails with NullPointerException while the message is
      // built.
      if (initialAlignment != GOOD && initialAlignment != EVIL)
      {
         throw new IllegalArgumentException(initialAlignment.toString() + " is not a valid alignment for this class.");
      }
   }

   private static Alignment[] initializeAlignments(int numberOfPossibleMoves, Alignment initialAlignment)
   {
      final Alignment primaryAlignment;
      final Alignment opposingAlignment;

      primaryAlignment = initialAlignment;
      if (initialAlignment == GOOD)
      {
         opposingAlignment = EVIL;
      }
      else
      {
         opposingAlignment = GOOD;
      }

      final Alignment[] alignments;

      alignments = new Alignment[numberOfPossibleMoves];
      for (int moveIterator = 0; moveIterator < numberOfPossibleMoves; moveIterator++)
      {
         alignments[moveIterator] = moveIterator % 2 == 0 ? primaryAlignment : opposingAlignment;
      }

      return alignments;
   }

   /**
    * Returns the {@link Board} instance which has the state-tree being traversed.
    *
    * @return The {@link Board} instance which has the state-tree being traversed.
    */
   public Board getBoard()
   {
      return board;
   }

   /**
    * Returns the {@link Alignment} for the very first move to be made whilst traversing.
    *
    * @return The {@link Alignment} for the very first move to be made whilst traversing.
    */
   public Alignment getInitialAlignment()
   {
      return alignments[0];
   }

   /**
    * Move traversal state to the next level in the state-tree using the proper alignment
    * (based on whether the current level is even or odd).
    * <p/>
    * The {@link Board} is not modified until the next node is actually being traversed
    * to by calling {@link #enterNextChildNode()}.
    * </p>
    */
   public void enterNextNodeLevel()
   {
      state.enterNextNodeLevel();
   }

   /**
    * Moves to the next child node of the current move given to the {@link Board}
    * for the current level in the state-tree.
    * <p/>
    * To traverse "up" the tree, see {@link #returnToPriorNodeLevel()}  This explicitly
    * modifies the underlying {@link Board} when the next node is selected.
    * </p>
    */
   public void enterNextChildNode()
   {
      state.enterNextChildNode();
   }

   /**
    * Returns the value of the current state (move) recorded at the current level of traversal
    * in the state-tree.
    *
    * @param strategy Used to value the current node.
    * @return An integer value representing the value of the current state at the current level
    *         of traversal in the state-tree.
    */
   public int getNodeValue(Strategy strategy)
   {
      return state.getNodeValue(strategy);
   }

   /**
    * Returns whether the current move being traversed has a winning state or if the
    * board has no more spaces available to move to.
    *
    * @return Whether the current move being traversed has a winning state.
    */
   public boolean isTerminalNode()
   {
      return state.isTerminalNode();
   }

   /**
    * Whether the child node currently being visited has any other child nodes
    * that have not been traversed to, yet.
    *
    * @return Whether the child node currently being visited has any other child nodes
    *         that have not been traversed to, yet.
    */
   public boolean hasMoreChildrenNodes()
   {
      return state.hasMoreChildrenNodes();
   }

   /**
    * Undoes the move made in the current node and advances to the next open column,
    * to be moved to following a call to {@link #enterNextChildNode()}.
    */
   public void exitChildNode()
   {
      state.exitChildNode();
   }

   /**
    * Returns to the prior level of the state-tree.
    */
   public void returnToPriorNodeLevel()
   {
      state.returnToPriorNodeLevel();
   }

   /**
    * Returns the column used to move in the underlying {@link Board}.
    *
    * @return The column used to move in the underlying {@link Board}.
    */
   public int getColumn()
   {
      return state.getColumn();
   }

   /**
    * Returns whether the {@link Board} used in the traversal is symmetrical
    * (able to be visualized with the left-half being a mirror of the right-half).
    *
    * @see {@link Board#isSymmetrical()}
    *
    * @return Whether the {@link Board} used in the traversal is symmetrical
    *         (able to be visualized with the left-half being a mirror of the right-half).
    */
   public boolean isSymmetrical()
   {
      return board.isSymmetrical();
   }

   private int computeColumnWithTraversalOffset()
   {
      // Starts at the middle column and wraps. With 7 columns, counters 0 to 6 map to columns 3,
      // 4, 5, 6, 0, 1, 2.
      return (columnMovedTo[currentLevel] + board.getColumns() / 2) % board.getColumns();
   }

   /**
    * Calls must nest: enterNextNodeLevel, then pairs of enterNextChildNode and exitChildNode, then
    * returnToPriorNodeLevel. Most out-of-order calls throw IllegalStateException.
    */
   private interface BoardTraverserState
   {
      public static final int STATE_ROOT_NODE = 0;
      public static final int STATE_BETWEEN_NODES = 1;
      public static final int STATE_VISITING_CHILD_NODES = 2;

      void enterNextNodeLevel();
      void enterNextChildNode();
      int getNodeValue(Strategy strategy);
      boolean hasMoreChildrenNodes();
      boolean isTerminalNode();
      void exitChildNode();
      void returnToPriorNodeLevel();
      int getColumn();
   }

   /**
    * Active while the move chosen at currentLevel is on the board.
    */
   private class VisitingChildNodeState implements BoardTraverserState
   {
      @Override
      public void enterNextNodeLevel()
      {
         currentLevel++;
         // The state must switch first, because traverseToNextOpenColumn calls
         // state.hasMoreChildrenNodes(), which throws in this state.
         toggleState();
         resetColumnMovedToForCurrentLevel();
      }

      private void resetColumnMovedToForCurrentLevel()
      {
         // Starts at -1 so that the increment below lands on counter 0.
         columnMovedTo[currentLevel] = -1;
         traverseToNextOpenColumn();
      }

      private void traverseToNextOpenColumn()
      {
         columnMovedTo[currentLevel]++;
         while (shouldKeepTraversing())
         {
            columnMovedTo[currentLevel]++;
         }
      }

      private boolean shouldKeepTraversing()
      {
         // Skips full columns. The child test runs first, so the loop stops after the last
         // position.
         return state.hasMoreChildrenNodes() && board.isColumnFull(computeColumnWithTraversalOffset());
      }

      private void toggleState()
      {
         state = states[BoardTraverserState.STATE_BETWEEN_NODES];
      }

      @Override
      public void enterNextChildNode()
      {
         throw new IllegalStateException("The next child node may only be entered when between child nodes.");
      }

      @Override
      public int getNodeValue(Strategy strategy)
      {
         throw new IllegalStateException("A node value may only be obtained after entering the next level.");
      }

      @Override
      public boolean hasMoreChildrenNodes()
      {
         throw new IllegalStateException("The traverser must be between nodes to determine whether or not " +
                                            "it has more children nodes.");
      }

      @Override
      public boolean isTerminalNode()
      {
         throw new IllegalStateException("A terminal node may only be tested when after entering the next level.");
      }

      @Override
      public void exitChildNode()
      {
         // Undo before advancing, so the board again matches the parent node. The state switch
         // must precede traverseToNextOpenColumn for the same reason as on entry.
         board.undoMove();
         toggleState();
         traverseToNextOpenColumn();
      }

      @Override
      public void returnToPriorNodeLevel()
      {
         throw new IllegalStateException("The prior node level may only be returned to when between child nodes.");
      }

      @Override
      public int getColumn()
      {
         return computeColumnWithTraversalOffset();
      }
   }

   /**
    * Active at a level whose own move is not on the board.
    */
   private final class BetweenNodesState implements BoardTraverserState
   {
      final StrategyEvaluater strategyEvaluater = new StrategyEvaluater();

      @Override
      public void enterNextNodeLevel()
      {
         throw new IllegalStateException("The next node level may only be entered when visiting a child node.");
      }

      @Override
      public void enterNextChildNode()
      {
         final PieceFactory pieceFactory;
         final Piece piece;

         // The alignment alternates by level, so each level plays the side opposite its parent.
         pieceFactory = FlyweightCheckerPieceFactory.getPieceFactory(alignments[currentLevel]);
         piece = pieceFactory.createPiece();
         board.makeMove(piece, computeColumnWithTraversalOffset());
         toggleState();
      }

      private void toggleState()
      {
         // Leaving level 0 returns to the root. Otherwise the parent's move is still on the board.
         if (currentLevel < 0)
         {
            state = states[BoardTraverserState.STATE_ROOT_NODE];
         }
         else
         {
            state = states[BoardTraverserState.STATE_VISITING_CHILD_NODES];
         }
      }

      @Override
      public int getNodeValue(Strategy strategy)
      {
         strategyEvaluater.clear();
         // Valued for the side that moves at this level, as the negation in AlphaBetaSearch
         // expects.
         strategy.accumulateValue(alignments[currentLevel], strategyEvaluater);

         return strategyEvaluater.getValue();
      }

      @Override
      public boolean hasMoreChildrenNodes()
      {
         return priorToMiddleColumnIfSymmetrical() && priorToLastColumn();
      }

      private boolean priorToMiddleColumnIfSymmetrical()
      {
         // Re-tested at every step, so positions that are no longer mirror images try every
         // column. With 7 columns only counters 0 to 3 (columns 3 to 6) are tried; with 6 columns,
         // counters 0 to 2 (columns 3 to 5).
         return !isSymmetrical() || columnMovedTo[currentLevel] < (board.getColumns() + 1) / 2;
      }

      private boolean priorToLastColumn()
      {
         // Checks the raw counter, not the offset column.
         return board.isValidColumn(columnMovedTo[currentLevel]);
      }

      @Override
      public boolean isTerminalNode()
      {
         return board.getVictoryAlignment() != NULL || board.isBoardFull();
      }

      @Override
      public void exitChildNode()
      {
         throw new IllegalStateException("The child node may may only exited when visiting a child node.");
      }

      @Override
      public void returnToPriorNodeLevel()
      {
         currentLevel--;
         toggleState();
      }

      @Override
      public int getColumn()
      {
         throw new IllegalStateException("There is no current column when between nodes.");
      }
   }

   /**
    * Behaves like a visiting node when level 0 is entered, but no move belongs to the root.
    */
   private final class RootNodeState extends VisitingChildNodeState
   {
      @Override
      public void exitChildNode()
      {
         throw new IllegalStateException("The root node may not be exited.");
      }

      @Override
      public int getColumn()
      {
         throw new IllegalStateException("The root not is not associated with any column.");
      }
   }
}
