/*
 * Runs Connect4Game.play() on a named daemon thread, so a running game does not keep the JVM from
 * exiting.
 */
package ixdeza.connect4.core;

import ixdeza.connect4.core.controller.Connect4Game;

public class GameEngineThread extends Thread {
    private final Connect4Game connect4Game;
    
    public GameEngineThread(Connect4Game connect4Game) {
        this.setName("Game engine thread");
        this.setDaemon(true);
        this.connect4Game = connect4Game;
    }

    public void run() {
        connect4Game.play();
    }
}
