/*
 * Action that stops the game loop by clearing the in-progress flag through endGame.
 */
package ixdeza.connect4.core.controller;

public final class EndGameAction implements GameAction
{
   private static final long serialVersionUID= -7617570568950227110L;

   public EndGameAction()
   {
   }

   public void doAction(final Connect4Game connect4Game)
   {
      connect4Game.endGame();
   }
}
