/*
 * Declares the callbacks a game uses to tell its display about a win with its cells, a tie, pieces
 * leaving or entering cells, board refreshes, the start and end of waits for player input, resets
 * and fatal errors. Because it extends Serializable, every implementation is serializable too.
 */
package ixdeza.connect4.core.view.output;

import ixdeza.connect4.core.model.Cell;
import ixdeza.connect4.core.model.CellTuple;
import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.core.view.input.Player;

import java.io.Serializable;

/**
 * An interface for notifying the user interface portion of a game of important events.
 */
public interface GameObserver extends Serializable
{
    public void victory(Player player, CellTuple cellsInVictory);
    
    public void losingPiece(Cell cell, Piece piece, Piece surface);
    
    public void receivingPiece(Cell cell, Piece piece, Piece surface);
    
    public void refreshingBoard();
    
    public void requestingPlayerInput(Player player);
    
    public void receivedPlayerInput(Player player);
    
    public void tie();
    
    public void resetGame();
    
    public void fatalError(String message);
}
