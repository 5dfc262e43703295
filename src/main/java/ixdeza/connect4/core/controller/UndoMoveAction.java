/*
 * Action that undoes the board's last move and flips the turn back to the other player.
 */
package ixdeza.connect4.core.controller;

public final class UndoMoveAction implements GameAction
{
   public static final String UNDO_MOVE_ACTION_CANNOT_UNDO= "Cannot undo a move.";
   private static final long serialVersionUID= -4352940312023194548L;


   public void doAction(final Connect4Game connect4Game)
   {
      try {
         undoLastMove(connect4Game);
      }
      catch (IllegalStateException e) {
         connect4Game.fatalError(UNDO_MOVE_ACTION_CANNOT_UNDO);
      }
   }

   private static void undoLastMove(final Connect4Game connect4Game)
   {
      connect4Game.getBoard().undoMove();
      connect4Game.endTurn();
   }
}
