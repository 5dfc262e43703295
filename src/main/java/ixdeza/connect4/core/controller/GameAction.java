package ixdeza.connect4.core.controller;

import java.io.Serializable;

/**
 * Represents some sort of action to do to update game state.
 */
public interface GameAction extends Serializable
{
   /**
    * Implementations override this method to do the appropriate logic
    * related to each specific action.
    *
    * @param connect4Game the Connect4Game to act upon.
    */
   public void doAction(Connect4Game connect4Game);
}
