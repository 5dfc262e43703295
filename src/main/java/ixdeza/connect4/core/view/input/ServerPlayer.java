/*
 * Lets a remote client drive a local player: server code calls this wrapper as a normal player,
 * while a daemon worker thread answers client requests over the given streams. GET_NAME is
 * answered with the wrapped player's name. GET_NEXT_ACTION waits on an internal pipe until
 * getNextAction has produced an action, then forwards that same action. A failure in the worker
 * records fatalErrorCode, after which getNextAction returns a FatalErrorAction instead.
 */
package ixdeza.connect4.core.view.input;

import ixdeza.connect4.core.ObjectPipe;
import ixdeza.connect4.core.controller.Connect4Game;
import ixdeza.connect4.core.controller.FatalErrorAction;
import ixdeza.connect4.core.controller.GameAction;
import ixdeza.connect4.core.model.Piece;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * {@link Player} enclosing class used by the server in a client server model. This class provides a thread to handle
 * requests from the client and it provides an encapsulated Player for the server thread and the server code to use.
 */
public class ServerPlayer implements Player {

    public static final String SERVER_PLAYER_IO_EXCEPTION = "The client had a connection error.";
    public static final String SERVER_PLAYER_OTHER_EXCEPTION = "There was a communication problem with the client.";
    private final Player encapsulatedPlayer;
    private final ObjectPipe internalServerPipe;
    private final Thread serverThread;
    /**
     * Written by the worker thread and read by getNextAction on another thread; volatile so an
     * error recorded there becomes visible to the caller.
     */
    private volatile String fatalErrorCode = null;
    /**
     * Set by finalize and checked by the worker before it reads each request.
     */
    private boolean isFinalized = false;

    /**
     * Creates a new server player.
     *
     * @param encapsulatedPlayer the player the server will manage
     * @param objectOutput the outgoing message stream
     * @param objectInput the incoming message stream
     */
    public ServerPlayer(Player encapsulatedPlayer, ObjectOutput objectOutput, ObjectInput objectInput) {
        validateConstructorParameters(encapsulatedPlayer, objectOutput, objectInput);
        // When the input is an ObjectInputStream, this limits what it may deserialize to the
        // protocol requests and controller classes, before the worker starts reading.
        ClientServerPlayerProtocol.filterClasses(objectInput);
        this.encapsulatedPlayer = encapsulatedPlayer;
        // Carries actions from getNextAction on the server's thread to the worker, which forwards
        // them to the client.
        internalServerPipe = ObjectPipe.createObjectPipe();
        serverThread = new Thread(createWorker(objectOutput, objectInput));
        launchServerThread();
    }

    private Runnable createWorker(final ObjectOutput objectOutput, final ObjectInput objectInput) {
        return new Runnable() {

            private final ObjectOutput workerObjectOutput;
            private final ObjectInput workerObjectInput;

            {
                workerObjectOutput = objectOutput;
                workerObjectInput = objectInput;
            }

            @Override
            public void run() {
                // Both streams are closed however the loop ends, an error included; the output first.
                try (workerObjectInput; workerObjectOutput) {
                    while (!isFinalized) {
                        processClientInput();
                    }
                } catch (IOException e) {
                    // A stream failure ends the worker for good, and later getNextAction calls
                    // then report this code.
                    fatalErrorCode = SERVER_PLAYER_IO_EXCEPTION;
                } catch (Throwable e) {
                    fatalErrorCode = SERVER_PLAYER_OTHER_EXCEPTION;
                }
            }

            private void processClientInput() throws IOException, ClassNotFoundException {
                // If the client sends another type, the failed cast propagates to run and is
                // recorded as the other-exception code.
                ClientServerPlayerProtocol clientRequest = (ClientServerPlayerProtocol) workerObjectInput.readObject();
                if (clientRequest == ClientServerPlayerProtocol.GET_NAME) {
                    workerObjectOutput.writeObject(getName());
                } else if (clientRequest == ClientServerPlayerProtocol.GET_NEXT_ACTION) {
                    // Blocks until getNextAction writes an action into the pipe, so the client
                    // waits for the wrapped player to decide.
                    workerObjectOutput.writeObject(internalServerPipe.getObjectInput().readObject());
                }
                // Flushing after each reply pushes it out to the client, which reads it straight
                // after sending its request.
                workerObjectOutput.flush();
            }
        };
    }

    private static void validateConstructorParameters(Player encapsulatedPlayer, ObjectOutput objectOutput, ObjectInput objectInput) {
        if (encapsulatedPlayer == null) {
            throw new IllegalArgumentException("Encapsulated player cannot be null.");
        }
        if (objectOutput == null) {
            throw new IllegalArgumentException("Object output cannot be null.");
        }
        if (objectInput == null) {
            throw new IllegalArgumentException("Object input cannot be null.");
        }
    }

    private void launchServerThread() {
        // As a daemon, the worker, often blocked on a read, does not keep the JVM running once
        // other threads end.
        serverThread.setDaemon(true);
        serverThread.start();
    }

    @Override
    public synchronized void setName(String name) {
        encapsulatedPlayer.setName(name);
    }

    @Override
    public String getName() {
        return encapsulatedPlayer.getName();
    }

    @Override
    public void setPieceFactory(PieceFactory pieceFactory) {
        encapsulatedPlayer.setPieceFactory(pieceFactory);
    }

    @Override
    public Piece.Alignment getPlayerAlignment() {
        return encapsulatedPlayer.getPlayerAlignment();
    }

    @Override
    public Piece createPiece() {
        return encapsulatedPlayer.createPiece();
    }

    @Override
    public GameAction getNextAction(Connect4Game connect4Game) {
        GameAction action;
        if (fatalErrorCode != null) {
            action = new FatalErrorAction(fatalErrorCode);
        } else {
            action = encapsulatedPlayer.getNextAction(connect4Game);
            // Written only after the local call returns, so the server and the client see the same
            // action.
            writeActionToInternalServerPipe(action);
        }
        return action;
    }

    private void writeActionToInternalServerPipe(GameAction action) {
        try {
            internalServerPipe.getObjectOutput().writeObject(action);
        } catch (IOException e) {
            // The pipe's IOException is rethrown unchecked, because getNextAction declares no
            // checked exceptions.
            throw new RuntimeException("An IO exception occured for when creating an object pipe. Do not use object " +
                    "pipes classes that can raise this exception.", e);
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Asks the worker loop to stop at its next check.
        isFinalized = true;
        super.finalize();
    }

    public Thread getServerThread() {
        return serverThread;
    }
}
