/*
 * Action holding an error code, which it passes to every active game observer when applied.
 */
package ixdeza.connect4.core.controller;

public class FatalErrorAction implements GameAction
{
   private static final long serialVersionUID = -2563147992129292654L;
   private final String fatalErrorCode;

   public FatalErrorAction(final String fatalErrorCode)
   {
      this.fatalErrorCode = fatalErrorCode;
   }

   public void doAction(final Connect4Game connect4Game)
   {
      // Neither ends the game nor changes the turn, so the same player is asked again.
      connect4Game.fatalError(fatalErrorCode);
   }

   public String getFatalErrorCode()
   {
      return this.fatalErrorCode;
   }
}
