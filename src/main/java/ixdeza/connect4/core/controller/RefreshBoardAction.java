/*
 * Action that asks the board to refresh; the turn and the game state stay unchanged.
 */
package ixdeza.connect4.core.controller;

public final class RefreshBoardAction implements GameAction
{
   private static final long serialVersionUID= -3963529081997860597L;


   public RefreshBoardAction()
   {
   }

   public void doAction(final Connect4Game connect4Game)
   {
      connect4Game.getBoard().refresh();
   }
}
