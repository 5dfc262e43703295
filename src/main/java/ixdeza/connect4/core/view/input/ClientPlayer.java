package ixdeza.connect4.core.view.input;

import ixdeza.connect4.core.controller.Connect4Game;
import ixdeza.connect4.core.controller.FatalErrorAction;
import ixdeza.connect4.core.controller.GameAction;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class attempts to emulate a local {@link Player}. This class will send messages across an object output stream
 * and then read the reply on the object input stream. If the communication fails a
 * FatalErrorAction will be generated.
 */
public class ClientPlayer extends BasicPlayer {

    public static final String CLIENT_PLAYER_IO_EXCEPTION = "The server had a connection error.";
    public static final String CLIENT_PLAYER_OTHER_EXCEPTION = "There was a communication problem with the server.";
    private final ObjectOutput objectOutput;
    private final ObjectInput objectInput;
    private String fatalErrorCode;

    /**
     * Creates a new ClientPlayer.
     *
     * @param objectOutput the object output stream used to send messages to the remote server.
     * @param objectInput the object input stream that the server will reply to messages on.
     */
    public ClientPlayer(ObjectOutput objectOutput, ObjectInput objectInput) {
        this.objectOutput = objectOutput;
        this.objectInput = objectInput;
        ClientServerPlayerProtocol.filterClasses(objectInput);
        fatalErrorCode = null;
    }

    @Override
    public void setName(String name) {
        throw new UnsupportedOperationException("The method setName is not supported for ClientPlayer. Name comes from the server.");
    }

    @Override
    public String getName() {
        String name = getNameFromServer();
        return name;
    }

    private String getNameFromServer() {
        try {
            objectOutput.writeObject(ClientServerPlayerProtocol.GET_NAME);
            objectOutput.flush();
            return (String) objectInput.readObject();
        } catch (IOException e) {
            fatalErrorCode = CLIENT_PLAYER_IO_EXCEPTION;
        } catch (Exception e) {
            fatalErrorCode = CLIENT_PLAYER_OTHER_EXCEPTION;
        }
        return "";
    }

    @Override
    public GameAction getNextAction(Connect4Game connect4Game) {
        GameAction gameAction = getGameActionFromServer();
        if (fatalErrorCode != null) {
            gameAction = new FatalErrorAction(fatalErrorCode);
        }
        return gameAction;
    }

    private GameAction getGameActionFromServer() {
        GameAction gameAction = null;
        if (fatalErrorCode == null) {
            try {
                objectOutput.writeObject(ClientServerPlayerProtocol.GET_NEXT_ACTION);
                objectOutput.flush();
                gameAction = (GameAction) objectInput.readObject();
            } catch (IOException e) {
                fatalErrorCode = CLIENT_PLAYER_IO_EXCEPTION;
            } catch (Exception e) {
                fatalErrorCode = CLIENT_PLAYER_OTHER_EXCEPTION;
            }
        }
        return gameAction;
    }
}
