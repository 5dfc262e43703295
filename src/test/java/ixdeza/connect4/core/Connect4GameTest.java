/*
 * Drives the game core end to end through its public actions. Scripted players feed columns into
 * Connect4Game's loop, and a recording observer captures victories, ties and fatal errors for the
 * assertions. Computer moves come from a ComputerPlayer at a small search depth, after
 * AiRandomizerGameObserver or the test has given it a strategy; one test swaps the static Entropy
 * random source and puts it back afterwards. The networked tests join a ServerPlayer and a
 * ClientPlayer through in-memory object pipes, with the server side on its own thread. JUnit makes
 * a new instance per test, but every game within one test reports to the same observer.
 */
package ixdeza.connect4.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ixdeza.connect4.core.ai.minimax.AggressiveSearch;
import ixdeza.connect4.core.ai.celltuplestrategy.CellTuplePathStrategyFactory;
import ixdeza.connect4.core.ai.celltuplestrategy.CellTuplePathStrategyValues;
import ixdeza.connect4.core.ai.minimax.AlphaBetaSearch;
import ixdeza.connect4.core.collection.NonAllocatingList;
import ixdeza.connect4.core.controller.Connect4Game;
import ixdeza.connect4.core.controller.EndGameAction;
import ixdeza.connect4.core.controller.FatalErrorAction;
import ixdeza.connect4.core.controller.GameAction;
import ixdeza.connect4.core.controller.MakeMoveAction;
import ixdeza.connect4.core.controller.UndoMoveAction;
import ixdeza.connect4.core.model.Board;
import ixdeza.connect4.core.model.Cell;
import ixdeza.connect4.core.model.CellTuple;
import ixdeza.connect4.core.model.Connect4CellFactory;
import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.core.view.input.BasicPlayer;
import ixdeza.connect4.core.view.input.ClientPlayer;
import ixdeza.connect4.core.view.input.ComputerPlayer;
import ixdeza.connect4.core.view.input.Player;
import ixdeza.connect4.core.view.input.ServerPlayer;
import ixdeza.connect4.core.view.output.GameObserver;
import ixdeza.connect4.extern.ui.graphical.view.output.AiRandomizerGameObserver;
import ixdeza.connect4.extern.ui.graphical.viewmodel.GameViewModel;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

/**
 * The game core as the app joins it: a board from Connect4CellFactory, a Connect4Game, and a
 * computer player searching with AggressiveSearch(AlphaBetaSearch) over the strategy that
 * AiRandomizerGameObserver gives it.
 */
public class Connect4GameTest {

    /** Plays the given columns in turn, and ends the game once the board shows a result. */
    private static class ScriptedPlayer extends BasicPlayer {
        /**
         * The columns to play, in order; next indexes the one still to come, so each script entry
         * is used once.
         */
        private final int[] columns;
        private int next;

        ScriptedPlayer(int... columns) {
            this.columns = columns;
        }

        @Override
        public GameAction getNextAction(Connect4Game connect4Game) {
            // Ending when the game is over lets play() return after a win or a tie. Ending when
            // the script runs out keeps next from indexing past the array. next only advances when
            // a move is returned.
            return connect4Game.isGameOver() || next == columns.length ? new EndGameAction() : new MakeMoveAction(columns[next++]);
        }
    }

    /** Records the events the game reports. */
    private static class RecordingObserver implements GameObserver {
        /**
         * The last victory reported; the loop test clears winner between games because one
         * observer serves them all.
         */
        Player winner;
        CellTuple winningTuple;
        /**
         * Counted rather than flagged, so a test can tell one tie report from several.
         */
        int ties;
        final List<String> fatalErrors = new ArrayList<>();

        @Override public void victory(Player player, CellTuple cellsInVictory) {
            winner = player;
            winningTuple = cellsInVictory;
        }
        /**
         * Piece, board and input events are ignored; only outcomes and errors are checked.
         */
        @Override public void losingPiece(Cell cell, Piece piece, Piece surface) {}
        @Override public void receivingPiece(Cell cell, Piece piece, Piece surface) {}
        @Override public void refreshingBoard() {}
        @Override public void requestingPlayerInput(Player player) {}
        @Override public void receivedPlayerInput(Player player) {}
        @Override public void tie() {
            ties++;
        }
        @Override public void resetGame() {}
        @Override public void fatalError(String message) {
            fatalErrors.add(message);
        }
    }

    /**
     * A fresh observer per test instance, so reports never carry over from another test.
     */
    private final RecordingObserver observer = new RecordingObserver();

    /**
     * Builds a new board of columns by rows and a game over it, with both players and the shared
     * observer registered. No move is made here.
     */
    private Connect4Game createGame(int columns, int rows, Player good, Player evil) {
        Board board = new Board();
        board.generateNewBoard(new Connect4CellFactory(), columns, rows);
        Connect4Game game = new Connect4Game();
        game.setBoard(board);
        game.registerAsGoodPlayer(good);
        game.registerAsEvilPlayer(evil);
        game.addGameObserver(observer);
        return game;
    }

    /** Plays alternate columns, good first, through the game loop. */
    private Connect4Game play(int columns, int rows, int... moves) {
        // For seven moves, good gets (7 + 1) / 2 = 4 slots (indexes 0, 2, 4, 6) and evil gets 7 /
        // 2 = 3 slots (indexes 1, 3, 5). Even indexes are good's because good moves first.
        int[] good = new int[(moves.length + 1) / 2];
        int[] evil = new int[moves.length / 2];
        for (int move = 0; move < moves.length; move++) {
            if (move % 2 == 0) {
                good[move / 2] = moves[move];
            } else {
                evil[move / 2] = moves[move];
            }
        }
        Connect4Game game = createGame(columns, rows, new ScriptedPlayer(good), new ScriptedPlayer(evil));
        // Returns once a player hands back EndGameAction; for a ScriptedPlayer that happens on a
        // result or when its script ends.
        game.play();
        return game;
    }

    @Test
    public void aLineOfFourInEachDirectionWinsAndEndsTheGame() {
        // In each game good completes four on its last move. In the rising case good lands on
        // (0,0), (1,1), (2,2) and finally (3,3), while evil's pieces in columns 1 to 3 raise each
        // column.
        int[][] games = {
                {0, 0, 1, 1, 2, 2, 3},                  // across
                {0, 1, 0, 1, 0, 1, 0},                  // down
                {0, 1, 1, 2, 3, 2, 2, 3, 6, 3, 3},      // rising diagonal
                {6, 5, 5, 4, 3, 4, 4, 3, 0, 3, 3},      // falling diagonal
        };
        for (int[] moves : games) {
            Connect4Game game = play(7, 6, moves);

            assertSame(game.getGoodPlayer(), observer.winner);
            assertSame(game.getGoodPlayer(), game.getVictoriousPlayer());
            assertTrue(game.isGameOver());
            assertEquals(Piece.Alignment.GOOD, observer.winningTuple.getUniformityAlignment());
            assertEquals(0, observer.ties);
            // Clears the winner so the next game's check cannot pass on the previous result; ties
            // must stay 0 across all four games.
            observer.winner = null;
        }
    }

    @Test
    public void aFullBoardWithoutALineIsATie() {
        // Sixteen moves, eight per player and four per column, fill the 4 by 4 board with no line
        // of four.
        Connect4Game game = play(4, 4, 0, 2, 1, 3, 2, 0, 3, 1, 0, 2, 1, 3, 2, 0, 3, 1);

        assertEquals(1, observer.ties);
        assertNull(observer.winner);
        assertNull(game.getVictoriousPlayer());
        assertTrue(game.getBoard().isTied());
    }

    @Test
    public void undoGivesTheTurnBackAndUndoOnAnEmptyBoardIsAFatalError() {
        Connect4Game game = createGame(7, 6, new ScriptedPlayer(), new ScriptedPlayer());

        // An undo before any move must report exactly one fatal error with the cannot-undo message
        // and leave the turn with good.
        new UndoMoveAction().doAction(game);
        assertEquals(List.of(UndoMoveAction.UNDO_MOVE_ACTION_CANNOT_UNDO), observer.fatalErrors);
        assertSame(game.getGoodPlayer(), game.getCurrentPlayer());

        // One move passes the turn to evil. Undoing it must give the turn back and leave column
        // 3's cell at row 5 empty again.
        new MakeMoveAction(3).doAction(game);
        assertSame(game.getEvilPlayer(), game.getCurrentPlayer());
        new UndoMoveAction().doAction(game);
        assertSame(game.getGoodPlayer(), game.getCurrentPlayer());
        assertTrue(game.getBoard().getCell(Board.Coordinate.createCoordinate(3, 5)).isEmpty());
    }

    /**
     * Depth 2 keeps each search short, and AggressiveSearch wraps AlphaBetaSearch. No strategy is
     * set here: callers get one from AiRandomizerGameObserver or set it themselves.
     */
    private static ComputerPlayer createComputerPlayer() {
        ComputerPlayer computer = new ComputerPlayer();
        computer.setSearchDepth(2);
        computer.setMinimaxSearch(new AggressiveSearch(new AlphaBetaSearch()));
        return computer;
    }

    private int computerMove(Connect4Game game, int... moves) {
        // The strategy is randomized first. The moves are then applied as actions outside the game
        // loop, so the computer must be the player to move afterwards, and its answer is read as a
        // MakeMoveAction.
        new AiRandomizerGameObserver(game, false).randomizeAiStrategy();
        for (int column : moves) {
            new MakeMoveAction(column).doAction(game);
        }
        return ((MakeMoveAction) game.getCurrentPlayer().getNextAction(game)).getColumn();
    }

    @Test
    public void theComputerTakesAWinAndBlocksALoss() {
        ComputerPlayer winner = createComputerPlayer();
        // The computer is good and holds 0, 1 and 2 of the bottom row against evil's 0, 1 and 6,
        // so only column 3 completes four.
        assertEquals(3, computerMove(createGame(7, 6, winner, new ScriptedPlayer()), 0, 0, 1, 1, 2, 6));

        ComputerPlayer blocker = createComputerPlayer();
        // Here the computer is evil and good holds 0, 1 and 2 of the bottom row, so column 3 is
        // the only block.
        assertEquals(3, computerMove(createGame(7, 6, new ScriptedPlayer(), blocker), 0, 6, 1, 6, 2));
    }

    @Test
    public void aNewStrategyTierIsNeverTheOneBefore() {
        // The tier starts at 0, clustered, and the roll of 200 falls in the random-middle tier,
        // whose values take one draw of 2..9. Clustered values would take three draws of 1..10.
        final List<Integer> bounds = new ArrayList<>();
        // Every nextInt call records its bound; bounds over 100 get 200 and all others get 0.
        Entropy.setRandom(new Random() {
            @Override
            public int nextInt(int bound) {
                bounds.add(bound);
                return bound > 100 ? 200 : 0;
            }
        });
        try {
            new AiRandomizerGameObserver(createGame(7, 6, createComputerPlayer(), new ScriptedPlayer()), false).randomizeAiStrategy();
        } finally {
            // Entropy's random source is static, so it is restored even if the call throws;
            // otherwise later tests would inherit the fixed answers.
            Entropy.setRandom(new Random());
        }
        // A draw of 2..9 spans eight values, so the last bound requested must be 8.
        assertEquals(8, (int) bounds.get(bounds.size() - 1));
    }

    @Test
    public void theComputerPlaysEitherMoveThatForcesAWinTwoMovesAhead() {
        // Good on 2 and 3 of the bottom row, evil on 6 and on top of 3: 1 and 4 each open a three
        // that evil can block at one end only. With these values a depth of 2 rates one above the
        // other.
        ComputerPlayer computer = createComputerPlayer();
        // Raises the helper's depth of 2 to 3, for the reason given above.
        computer.setSearchDepth(3);
        Connect4Game game = createGame(7, 6, computer, new ScriptedPlayer());
        // Good plays 2 and 3, evil plays 6 and 3, applied directly so that the computer, as good,
        // is to move.
        for (int column : new int[] {2, 6, 3, 3}) {
            new MakeMoveAction(column).doAction(game);
        }
        CellTuplePathStrategyValues values = new CellTuplePathStrategyValues();
        values.setValues(new int[] {7, 10, 36});
        CellTuplePathStrategyFactory strategyFactory = new CellTuplePathStrategyFactory();
        strategyFactory.setValuesSet(new CellTuplePathStrategyValues[] {values});
        // A single fixed set of values replaces any randomized strategy, so every search rates the
        // position the same way.
        computer.setStrategy(strategyFactory.createStrategy(game.getBoard()));

        Set<Integer> moves = new HashSet<>();
        // Thirty searches must return only 1 and 4, and each at least once, for the set to equal
        // {1, 4}.
        for (int search = 0; search < 30; search++) {
            moves.add(((MakeMoveAction) computer.getNextAction(game)).getColumn());
        }
        assertEquals(Set.of(1, 4), moves);
    }

    @Test
    public void aLoopOverAListKeepsItsPlaceWhileTheSameThreadLoopsOverItAgain() {
        NonAllocatingList<Integer> list = new NonAllocatingList<>();
        list.addAll(List.of(1, 2, 3));
        List<Integer> visited = new ArrayList<>();
        int innerVisits = 0;
        for (int value : list) {
            for (int pass = 0; pass < 10; pass++) {
                // Each outer element runs ten full inner passes that sum 1 + 2 + 3 = 6, giving 3 *
                // 10 * 6 = 180. The outer loop must still see 1, 2, 3 in order afterwards.
                for (int inner : list) {
                    innerVisits += inner;
                }
            }
            visited.add(value);
        }
        assertEquals(List.of(1, 2, 3), visited);
        assertEquals(3 * 10 * 6, innerVisits);
    }

    @Test
    public void piecesAlreadyOnTheBoardGetViewModelsBeforeTheBoardHasASize() {
        Connect4Game game = createGame(7, 6, new ScriptedPlayer(), new ScriptedPlayer());
        // The piece is placed before the view model exists, so initializeViewModels must pick it
        // up from the board while no size has been set.
        new MakeMoveAction(3).doAction(game);
        GameViewModel gameViewModel = new GameViewModel();
        gameViewModel.setConnect4Game(game);

        gameViewModel.initializeViewModels();

        assertFalse(gameViewModel.getBoardViewModel().isEmpty());
    }

    /** A pipe whose output is buffered, as a socket's usually is. */
    private static ObjectPipe bufferedPipe() throws IOException {
        PipedInputStream input = new PipedInputStream();
        ObjectOutputStream output = new ObjectOutputStream(new BufferedOutputStream(new PipedOutputStream(input)));
        // ObjectOutputStream writes its stream header into the buffer, and the ObjectInputStream
        // constructor blocks until it reads that header. Without this flush, building the input on
        // the same thread would wait forever.
        output.flush();
        return new ObjectPipe(output, new ObjectInputStream(input));
    }

    @Test(timeout = 10000)
    public void aClientPlayerCarriesTheNameAndMovesOfAServerPlayerAcross() throws Exception {
        ObjectPipe toServer = bufferedPipe();
        ObjectPipe toClient = bufferedPipe();
        ScriptedPlayer remote = new ScriptedPlayer(4, 2);
        remote.setName("Remote");
        final ServerPlayer server = new ServerPlayer(remote, toClient.getObjectOutput(), toServer.getObjectInput());
        ClientPlayer client = new ClientPlayer(toServer.getObjectOutput(), toClient.getObjectInput());
        final Connect4Game serverGame = createGame(7, 6, server, new ScriptedPlayer());
        Connect4Game clientGame = createGame(7, 6, client, new ScriptedPlayer());

        // The remote player's name is expected on the client as soon as both players are built,
        // before any move is asked for.
        assertEquals("Remote", client.getName());
        // One server thread asks for both moves, as the server's game loop would.
        Thread serverSide = new Thread(() -> {
            server.getNextAction(serverGame);
            server.getNextAction(serverGame);
        });
        serverSide.start();
        // The client must receive 4 and then 2, in the remote script's order.
        for (int expected : new int[] {4, 2}) {
            GameAction received = client.getNextAction(clientGame);
            assertEquals(expected, ((MakeMoveAction) received).getColumn());
        }
        // Waits for the server thread to finish; the test timeout ends a hang on either side.
        serverSide.join();
    }

    @Test
    public void aMoveIntoAFullColumnIsRefusedAndTheTurnStays() {
        Connect4Game game = createGame(4, 4, new ScriptedPlayer(), new ScriptedPlayer());
        // Four moves alternate good, evil, good, evil, which fills the four rows of column 0 and
        // leaves good to move.
        for (int move = 0; move < 4; move++) {
            new MakeMoveAction(0).doAction(game);
        }

        // A fifth move into the full column must throw, and the turn must not pass to evil.
        assertThrows(IllegalArgumentException.class, () -> new MakeMoveAction(0).doAction(game));
        assertSame(game.getGoodPlayer(), game.getCurrentPlayer());
    }

    @Test
    public void aClientWhoseServerIsGoneGetsAFatalErrorAction() throws Exception {
        ObjectPipe toServer = ObjectPipe.createObjectPipe();
        ObjectPipe toClient = ObjectPipe.createObjectPipe();
        // Closing the server-to-client output leaves the client's input with nothing more to read,
        // as when the server is gone.
        toClient.getObjectOutput().close();
        ClientPlayer client = new ClientPlayer(toServer.getObjectOutput(), toClient.getObjectInput());

        GameAction action = client.getNextAction(createGame(7, 6, client, new ScriptedPlayer()));

        // The cast also fails the test if any other kind of action comes back.
        assertEquals(ClientPlayer.CLIENT_PLAYER_IO_EXCEPTION, ((FatalErrorAction) action).getFatalErrorCode());
    }
}
