/*
 * Action that drops the current player's piece into a fixed column and then passes the turn to the
 * other player.
 */
package ixdeza.connect4.core.controller;

import ixdeza.connect4.core.model.Piece;

public final class MakeMoveAction implements GameAction
{
   private static final long serialVersionUID= 3488867092887721632L;

   private final int       column;

   public MakeMoveAction(final int column)
   {
      this.column = column;
   }

   public int getColumn()
   {
      return column;
   }

   public void doAction(final Connect4Game connect4Game)
   {
      // The piece is created before endTurn runs, so it belongs to the player who chose this move.
      final Piece piece= connect4Game.getCurrentPlayer().createPiece();
      connect4Game.getBoard().makeMove(piece, column);
      connect4Game.endTurn();
   }
}
