package ixdeza.connect4.core.view.input;

import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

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
    GET_NEXT_ACTION;

    /**
     * Lets an object stream from the other side build only the classes this protocol sends: these
     * requests and the game actions. Other ObjectInput types are read as given.
     */
    static void filterClasses(ObjectInput objectInput) {
        if (objectInput instanceof ObjectInputStream) {
            ((ObjectInputStream) objectInput).setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "ixdeza.connect4.core.view.input.ClientServerPlayerProtocol;java.lang.Enum;ixdeza.connect4.core.controller.*;!*"));
        }
    }
}
