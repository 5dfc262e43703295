package ixdeza.connect4.core.view.input;

/**
 * This protocol is used by the {@link ClientPlayer} and {@link ServerPlayer} to communicate.
 */
public enum ClientServerPlayerProtocol {

    /**
     * Used to get the name of a player. This includes a human player.
     */
    GET_NAME,

    /**
     * Used to get the next action from a player. This includes a human player. This method is expected to block until
     * a human can do what they need to do or is long running for a computer player.
     */
    GET_NEXT_ACTION

}
