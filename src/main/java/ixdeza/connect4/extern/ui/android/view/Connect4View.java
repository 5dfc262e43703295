/*
 * Hosts the game on a SurfaceView. It builds a Connect4Game from Preferences and runs a
 * GameEngineThread and a DrawingThread whose lives follow the surface callbacks. Touches go to the
 * sound toggler, then the play-again button, then the human player's column choice, and a shake
 * restarts the game. Saving state halts both threads, deep-clones the view model with a move
 * recorder, and relaunches what was running. Restoring builds a fresh game from preferences and
 * replays the recorded moves. Touch handling, shake, save and restart all synchronize on the view
 * instance.
 */
package ixdeza.connect4.extern.ui.android.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import ixdeza.connect4.core.GameEngineThread;
import ixdeza.connect4.core.ai.minimax.AggressiveSearch;
import ixdeza.connect4.core.ai.minimax.AlphaBetaSearch;
import ixdeza.connect4.core.controller.Connect4Game;
import ixdeza.connect4.core.controller.MakeMoveAction;
import ixdeza.connect4.core.model.Board;
import ixdeza.connect4.core.model.Cell;
import ixdeza.connect4.core.model.CellTuple;
import ixdeza.connect4.core.model.CheckerPiece;
import ixdeza.connect4.core.model.Connect4CellFactory;
import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.core.view.input.ComputerPlayer;
import ixdeza.connect4.core.view.input.Player;
import ixdeza.connect4.core.view.output.GameObserver;
import ixdeza.connect4.extern.ui.android.Connect4Application;
import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.SerialDeepClone;
import ixdeza.connect4.extern.ui.android.accelerometer.ShakeSensor;
import ixdeza.connect4.extern.ui.android.audio.AndroidSoundBoard;
import ixdeza.connect4.extern.ui.android.preferences.Preferences;
import ixdeza.connect4.extern.ui.android.view.drawers.AndroidDrawer;
import ixdeza.connect4.extern.ui.android.view.drawers.Paints;
import ixdeza.connect4.extern.ui.android.view.output.DifficultyToastGameObserver;
import ixdeza.connect4.extern.ui.graphical.audio.SoundBoard;
import ixdeza.connect4.extern.ui.graphical.geometry.Point;
import ixdeza.connect4.extern.ui.graphical.view.DrawingThread;
import ixdeza.connect4.extern.ui.graphical.view.input.HumanPlayer;
import ixdeza.connect4.extern.ui.graphical.viewmodel.GameViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.SoundTogglerViewModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Connect4View
        extends SurfaceView
        implements SurfaceHolder.Callback, ShakeSensor.ShakeEventListener {
    /**
     * The game state and the superclass state are stored side by side in one Bundle, so
     * onRestoreInstanceState can unpack both.
     */
    private static final String GAME_STATE_BUNDLE_KEY = "game_state_key";
    private static final String SUPER_BUNDLE_KEY = "super_key";
    private GameViewModel gameViewModel;
    private AndroidDrawer drawer;
    private GameEngineThread gameEngineThread;
    private DrawingThread drawingThread;
    /**
     * Field initializers run after the superclass constructor, so getContext() is already usable
     * and the constructors below can read preferences.
     */
    private final Preferences preferences = new Preferences(getContext().getApplicationContext());
    /**
     * Logs every piece placed, in order, so the board can be rebuilt by replaying moves after a
     * restore.
     */
    private MoveRecorderGameObserver moveRecorderGameObserver = new MoveRecorderGameObserver();

    /**
     * Each constructor runs the same sequence. Paints come from preferences before any drawing.
     * The holder registers the surface callbacks. Setting Z-order on top, together with the
     * transparent pixel format, lets undrawn parts of the surface show what lies beneath the view.
     * Models are built last because they need preferences and the new GameViewModel.
     */
    @SuppressWarnings("ThisEscapedInObjectConstruction")
    public Connect4View(Context context) {
        super(context);
        gameViewModel = new GameViewModel();
        Paints.initializePaintsFromPreferences(preferences);
        constructHolder();
        setOnTouchListener(createOnTouchListener());
        setZOrderOnTop(true);
        initializeViewModels();
    }

    @SuppressWarnings("ThisEscapedInObjectConstruction")
    public Connect4View(Context context, AttributeSet attrs) {
        super(context, attrs);
        gameViewModel = new GameViewModel();
        Paints.initializePaintsFromPreferences(preferences);
        constructHolder();
        setOnTouchListener(createOnTouchListener());
        setZOrderOnTop(true);
        initializeViewModels();
    }

    @SuppressWarnings("ThisEscapedInObjectConstruction")
    public Connect4View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gameViewModel = new GameViewModel();
        Paints.initializePaintsFromPreferences(preferences);
        constructHolder();
        setOnTouchListener(createOnTouchListener());
        setZOrderOnTop(true);
        initializeViewModels();
    }

    /**
     * Registering this view as the callback lets surfaceCreated, surfaceChanged and
     * surfaceDestroyed drive when the threads start and stop.
     */
    private void constructHolder() {
        SurfaceHolder holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        //noinspection ThisEscapedInObjectConstruction
        holder.addCallback(this);
    }

    /**
     * Holds the same monitor as touch handling, state saving and restartGame, so a shake restart
     * cannot interleave with them.
     */
    @Override
    public synchronized void onShake() {
        if (canShakeToRestartGame()) {
            restartGameDueToShake();
        }
    }

    /**
     * The listener keeps one reusable Point; every handler overwrites it from the current event
     * before reading it.
     */
    private View.OnTouchListener createOnTouchListener() {
        return new View.OnTouchListener() {
            final Point motionEventPoint = new Point();

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Locks on the outer view, not on the listener, so touches serialize with onShake,
                // onSaveInstanceState and restartGame.
                synchronized (Connect4View.this) {
                    return onTouchThreadUnsafe(motionEvent);
                }
            }

            // Checks run in order: sound toggler, then play-again button, then human move input.
            // The method returns false when the surface is not ready or a computer player is to
            // move, so those events are not consumed.
            private boolean onTouchThreadUnsafe(MotionEvent motionEvent) {
                boolean returnValue = true;
                if (surfaceIsReady()) {
                    if (! (handleTouchInSoundToggler(motionEvent) ||
                           handleTouchInPlayAgainButton(motionEvent))) {
                        Player currentPlayer = gameViewModel.getConnect4Game().getCurrentPlayer();
                        if (currentPlayer instanceof HumanPlayer) {
                            returnValue = handleTouchFromHumanPlayer(motionEvent, currentPlayer);
                        } else {
                            returnValue = false;
                        }
                    }
                } else {
                    returnValue = false;
                }
                return returnValue;
            }

            // Toggling only on ACTION_DOWN means one tap flips the state once, rather than once
            // per move or up event.
            private boolean handleTouchInSoundToggler(MotionEvent motionEvent) {
                computePointFromMotionEvent(motionEvent);
                boolean returnValue;

                if (gameViewModel.isPointInSoundToggler(motionEventPoint) &&
                    (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)) {
                    gameViewModel.getSoundTogglerViewModel().toggle();
                    returnValue = true;
                } else {
                    returnValue = false;
                }
                return returnValue;
            }

            // Acts only once the game is over; this handler does not check the action type, unlike
            // the sound toggler.
            private boolean handleTouchInPlayAgainButton(MotionEvent motionEvent) {
                computePointFromMotionEvent(motionEvent);
                boolean returnValue;

                if (gameViewModel.isGameOver() &&
                    gameViewModel.isPointInPlayAgainButton(motionEventPoint)) {
                    gameViewModel.animatePlayAgainButtonClick();
                    restartGame();
                    returnValue = true;
                } else {
                    returnValue = false;
                }
                return returnValue;
            }

            // Coordinates are rounded to the nearest pixel; for example, x 12.5 becomes 13 and
            // 12.4 becomes 12.
            private void computePointFromMotionEvent(MotionEvent motionEvent) {
                motionEventPoint.setX(Math.round(motionEvent.getX()));
                motionEventPoint.setY(Math.round(motionEvent.getY()));
            }

            // A move is taken only when the human player is waiting for input and the event is a
            // down press.
            private boolean handleTouchFromHumanPlayer(MotionEvent motionEvent, Player currentPlayer) {
                boolean returnValue;
                HumanPlayer player = (HumanPlayer) currentPlayer;
                if (player.userInputIsNeeded()) {
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        returnValue = handleTouchDownWhenInputIsNeeded(motionEvent, player);
                    } else {
                        returnValue = false;
                    }
                } else {
                    returnValue = false;
                }
                return returnValue;
            }

            // Only records the chosen column as the player's next action; the board is not changed
            // here.
            private boolean handleTouchDownWhenInputIsNeeded(MotionEvent motionEvent, HumanPlayer player) {
                boolean returnValue;
                int column = getNonFullColumnContainingMotionEvent(motionEvent);
                if (column != -1) {
                    player.setNextGameAction(new MakeMoveAction(column));
                    returnValue = true;
                } else {
                    returnValue = false;
                }
                return returnValue;
            }

            /**
             * Get the column the motion event is in, or -1 if the motion event is not within a non-full column.
             * @param motionEvent the motion event to get the column for.
             * @return the column the motion event is in, or -1 if the motion event is not within a non-full column.
             */
            public int getNonFullColumnContainingMotionEvent(MotionEvent motionEvent) {
                // A tap on a full column is treated like a tap outside every column, so it yields
                // -1 and the touch is not consumed.
                int column = getColumnContainingMotionEvent(motionEvent);
                if ((column != -1) &&
                    gameViewModel.getBoardViewModel().isColumnFull(column)) {
                    column = -1;
                }
                return column;
            }

            /**
             * Get the column the motion event is in, or -1 if the motion event is not within a column.
             * @param motionEvent the motion event to get the column for.
             * @return the column the motion event is in, or -1 if the motion event is not within a column.
             */
            public int getColumnContainingMotionEvent(MotionEvent motionEvent) {
                computePointFromMotionEvent(motionEvent);
                return gameViewModel.getColumnContainingPoint(motionEventPoint);
            }
        };
    }

    /**
     * Interrupts the engine thread, then blocks until it has died, so at most one engine thread
     * runs afterward.
     */
    private void terminateGameEngineThread() {
        if (gameEngineThread != null) {
            gameEngineThread.interrupt();
            waitForThreadToTerminate(gameEngineThread);
        }
    }

    @Override
    protected synchronized Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_BUNDLE_KEY, super.onSaveInstanceState());

        saveGameState(bundle);

        return bundle;
    }

    /**
     * Which threads are alive is recorded before halting, so only those threads are relaunched
     * afterward.
     */
    private void saveGameState(Bundle bundle) {
        boolean gameThreadWasRunning = gameEngineThread != null && gameEngineThread.isAlive();
        boolean drawingThreadWasRunning = drawingThread != null && drawingThread.isAlive();

        haltGameBeforeSavingGameState();
        putGameStateIntoBundle(bundle);
        resumeGameAfterSavingGameState(gameThreadWasRunning, drawingThreadWasRunning);
    }

    /**
     * Animations are suspended and both threads stopped so the view model is not changing while it
     * is cloned.
     */
    private void haltGameBeforeSavingGameState() {
        suspendAllAnimations();
        terminateThreads();
    }

    /**
     * The deep clone makes the bundle hold a snapshot that is independent of the live view model,
     * which keeps changing once the threads resume.
     */
    private void putGameStateIntoBundle(Bundle bundle) {
        bundle.putSerializable(GAME_STATE_BUNDLE_KEY,
                SerialDeepClone.deepClone(
                        new ViewState(
                                gameViewModel,
                                moveRecorderGameObserver)));
    }

    /**
     * Relaunching the engine thread does nothing if the surface has since gone away. Animations
     * resume last, after both threads are back.
     */
    private void resumeGameAfterSavingGameState(boolean gameThreadWasRunning, boolean drawingThreadWasRunning) {
        if (drawingThreadWasRunning) {
            launchDrawingThread();
        }
        if (gameThreadWasRunning) {
            launchGameEngineThread();
        }
        resumeAllAnimations();
    }

    /**
     * Expects the Bundle built by onSaveInstanceState; the superclass gets back only its own
     * nested state.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        Parcelable superParcelable = bundle.getParcelable(SUPER_BUNDLE_KEY);
        super.onRestoreInstanceState(superParcelable);

        restoreGameState((ViewState) bundle.getSerializable(GAME_STATE_BUNDLE_KEY));
    }

    /**
     * createModelsForViewModels attaches a new game built from current preferences, with an empty
     * board, to the restored view model. The recorded moves are then replayed onto that board.
     */
    private void restoreGameState(ViewState viewState) {
        gameViewModel = viewState.gameViewModel;
        moveRecorderGameObserver = viewState.moveRecorderGameObserver;

        createModelsForViewModels();

        viewState.restoreMovesWithoutNotifyingGameObservers();

        gameViewModel.resumeAllAnimations(System.currentTimeMillis());
    }

    /**
     * Runs only on construction; a restore reuses the saved view model and skips
     * initializeViewModels.
     */
    private void initializeViewModels() {
        createModelsForViewModels();

        gameViewModel.initializeViewModels();
    }

    /**
     * Used both at construction and at restore, so every new game gets its observers, frame-rate
     * flag and sound state set.
     */
    private void createModelsForViewModels() {
        Connect4Game connect4Game = createConnect4GameFromPreferences();
        gameViewModel.setConnect4Game(connect4Game);
        linkToGameObservers();
        gameViewModel.setShowFramesPerSecond(preferences.getShowFramesPerSecond());
        setSoundTogglerState();
    }

    private Connect4Game createConnect4GameFromPreferences() {
        Connect4Game connect4Game = new Connect4Game();
        setUpBoard(connect4Game);
        setUpPlayers(connect4Game);
        return connect4Game;
    }

    private void setUpBoard(Connect4Game connect4Game) {
        Board board = createBoard();
        connect4Game.setBoard(board);
    }

    /**
     * Board dimensions come from preferences each time a game is built.
     */
    private Board createBoard() {
        Board board = new Board();
        board.generateNewBoard(new Connect4CellFactory(),
                preferences.getColumns(), preferences.getRows());
        return board;
    }

    /**
     * Whoever goes first is registered as the good player. With HUMAN first, the human is good and
     * the computer evil; otherwise the roles swap.
     */
    private void setUpPlayers(Connect4Game connect4Game) {
        Player humanPlayer = createHumanPlayer();
        Player computerPlayer = createComputerPlayer(connect4Game.getBoard());

        connect4Game.registerAsGoodPlayer(preferences.getWhoGoesFirst() == Preferences.PlayerType.HUMAN ?
                humanPlayer : computerPlayer);
        connect4Game.registerAsEvilPlayer(preferences.getWhoGoesFirst() == Preferences.PlayerType.HUMAN ?
                computerPlayer : humanPlayer);
    }

    private Player createHumanPlayer() {
        Player player = new HumanPlayer();
        player.setName(getResources().getString(R.string.you));
        return player;
    }

    /**
     * Search depth comes from preferences; the alpha-beta search is wrapped in an
     * AggressiveSearch.
     */
    private Player createComputerPlayer(Board board) {
        ComputerPlayer player = new ComputerPlayer();
        player.setName(getResources().getString(Connect4Application.getComputerPlayerNameResource()));
        player.setSearchDepth(preferences.getSearchDepth());
        player.setMinimaxSearch(new AggressiveSearch(new AlphaBetaSearch()));
        return player;
    }

    /**
     * Music on gives UNMUTED whatever the sound-effects setting. Music off with effects on gives
     * MUSIC_MUTED. Both off gives FULLY_MUTED.
     */
    private void setSoundTogglerState() {
        SoundTogglerViewModel.State soundTogglerState =
            preferences.getPlayMusic() ? SoundTogglerViewModel.State.UNMUTED :
                    preferences.getPlaySoundEffects() ? SoundTogglerViewModel.State.MUSIC_MUTED :
                            SoundTogglerViewModel.State.FULLY_MUTED;
        gameViewModel.setSoundTogglerState(soundTogglerState);
    }

    /**
     * The move recorder is attached to every newly built game, so moves made after a restore keep
     * being recorded.
     */
    private void linkToGameObservers() {
        gameViewModel.linkToDefaultGameObservers(preferences.isStupid());
        gameViewModel.getConnect4Game().addGameObserver(new DifficultyToastGameObserver(this));
        gameViewModel.getConnect4Game().addGameObserver(moveRecorderGameObserver);
    }

    // ---------------------------
    // SurfaceHolder.Callback methods

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // New animations stay paused until surfaceChanged supplies the size and restarts drawing.
        gameViewModel.pauseCreationOfNewAnimations();
        drawer = new AndroidDrawer(holder, getResources(),
                preferences.getFirstPlayerColor(), preferences.getSecondPlayerColor());
        launchGameEngineThread();
    }

    /**
     * Does nothing until a drawer exists, and stops any previous engine thread so only one runs
     * per view.
     */
    private void launchGameEngineThread() {
        if (surfaceIsReady()) {
            terminateGameEngineThread();
            gameEngineThread = new GameEngineThread(gameViewModel.getConnect4Game());
            gameEngineThread.start();
        }
    }

    private boolean surfaceIsReady() {
        return drawer != null;
    }

    /**
     * The drawing thread is stopped before resizing and clearing caches so it never draws with
     * stale sizes. It is then relaunched, and new animations are allowed again.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfaceIsReady()) {
            terminateDrawingThread();
            gameViewModel.setSize(width, height);
            drawer.clearScaledDrawingCaches();
            launchDrawingThread();
            gameViewModel.resumeCreationOfNewAnimations();
        }
    }

    private void terminateDrawingThread() {
        if (drawingThread != null) {
            drawingThread.shutdown();
            waitForThreadToTerminate(drawingThread);
        }
    }

    private void launchDrawingThread() {
        drawingThread = new DrawingThread(gameViewModel, drawer);
        drawingThread.start();
    }

    /**
     * Clearing the drawer makes surfaceIsReady false, so touches are ignored and thread launches
     * are skipped until the next surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        terminateThreads();
        drawer = null;
    }

    /**
     * All threads are asked to stop before any join, so they wind down together rather than one
     * after another.
     */
    private void terminateThreads() {
        requestThreadsToTerminate();
        waitForThreadsToTerminate();
    }

    /**
     * The game is ended and the engine thread is interrupted.
     */
    private void requestThreadsToTerminate() {
        if (drawingThread != null) {
            drawingThread.shutdown();
        }
        if (gameViewModel != null) {
            gameViewModel.getConnect4Game().endGame();
        }
        if (gameEngineThread != null) {
            gameEngineThread.interrupt();
        }
    }

    private void waitForThreadsToTerminate() {
        if (drawingThread != null) {
            waitForThreadToTerminate(drawingThread);
        }
        if (gameEngineThread != null) {
            waitForThreadToTerminate(gameEngineThread);
        }
    }

    /**
     * Interruptions of the waiting thread are swallowed and the join is retried, so this returns
     * only after the target thread has died.
     */
    private void waitForThreadToTerminate(Thread thread) {
        boolean triedJoined = false;

        while (!triedJoined) {
            try {
                thread.join();
                triedJoined = true;
            } catch (InterruptedException e) {
                // try again
            }
        }
    }

    /**
     * The engine thread is stopped before the reset so it cannot act on a board being cleared,
     * then a new one starts on the reset game.
     */
    public synchronized void restartGame() {
        terminateGameEngineThread();

        gameViewModel.resetGame();
        launchGameEngineThread();
    }

    /**
     * A shake restarts only when at least one piece is on the board and the surface is ready.
     */
    private boolean canShakeToRestartGame() {
        return (! gameViewModel.getBoardViewModel().isEmpty()) &&
               surfaceIsReady();
    }

    /**
     * The shatter sound plays only when the global SoundBoard is the Android implementation; the
     * restart happens either way.
     */
    private void restartGameDueToShake() {
        SoundBoard soundBoard = SoundBoard.getSoundBoard();
        if (soundBoard instanceof AndroidSoundBoard) {
            ((AndroidSoundBoard) soundBoard).playAndroidResource(R.raw.shatter, 1.0f);
        }
        restartGame();
    }
    
    public SoundTogglerViewModel.State getSoundTogglerState() {
        return gameViewModel.getSoundTogglerState();
    }

    public void suspendAllAnimations() {
        gameViewModel.suspendAllAnimations(System.currentTimeMillis());
    }

    public void resumeAllAnimations() {
        gameViewModel.resumeAllAnimations(System.currentTimeMillis());
    }

    /**
     * Keeps two parallel arrays: index i holds the column and alignment of the i-th piece
     * received. resetGame empties both, so a new game starts an empty record.
     */
    private static class MoveRecorderGameObserver
            implements GameObserver, Serializable {
        private static final long serialVersionUID = 3693102296651855825L;

        int[] moves = new int[0];
        Piece.Alignment[] alignments = new Piece.Alignment[0];

        @Override
        public void resetGame() {
            moves = new int[0];
            alignments = new Piece.Alignment[0];
        }

        @Override
        public void refreshingBoard() {
            // do nothing
        }

        @Override
        public void requestingPlayerInput(Player player) {
            // do nothing
        }

        @Override
        public void receivedPlayerInput(Player player) {
            // do nothing
        }

        @Override
        public void receivingPiece(Cell cell, Piece oldPiece, Piece newPiece) {
            recordCellColumn(cell);
            recordNewPieceAlignment(newPiece);
        }

        /**
         * Each piece copies the array into one a slot longer; for example, after three moves an
         * array of length 3 becomes length 4 with the new column at index 3.
         */
        private void recordCellColumn(Cell cell) {
            int[] newMoves = new int[moves.length + 1];
            System.arraycopy(moves, 0, newMoves, 0, moves.length);
            newMoves[moves.length] = cell.getCoordinate().getColumn();
            moves = newMoves;
        }

        private void recordNewPieceAlignment(Piece newPiece) {
            Piece.Alignment[] newAlignments = new Piece.Alignment[alignments.length + 1];
            System.arraycopy(alignments, 0, newAlignments, 0, alignments.length);
            newAlignments[alignments.length] = newPiece.getAlignment();
            alignments = newAlignments;
        }

        @Override
        public void losingPiece(Cell cell, Piece oldPiece, Piece newPiece) {
            // do nothing
        }

        @Override
        public void victory(Player winningPlayer, CellTuple winningCellTuple) {
            // do nothing
        }

        @Override
        public void tie() {
            // do nothing
        }

        @Override
        public void fatalError(String fatalErrorCode) {
            // do nothing
        }
    }

    /**
     * Fields are written in a fixed order by writeObject, and readObject must read them back in
     * that same order.
     */
    private static class ViewState
            implements Serializable {
        private static final long serialVersionUID = 5040883299004506757L;

        private GameViewModel gameViewModel;
        private MoveRecorderGameObserver moveRecorderGameObserver;

        private ViewState(GameViewModel gameViewModel, MoveRecorderGameObserver moveRecorderGameObserver) {
            this.gameViewModel = gameViewModel;
            this.moveRecorderGameObserver = moveRecorderGameObserver;
        }

        private void writeObject(ObjectOutputStream outputStream) throws IOException {
                outputStream.writeObject(gameViewModel);
                outputStream.writeObject(moveRecorderGameObserver);
        }

        private void readObject(ObjectInputStream inputStream)
                throws IOException, ClassNotFoundException {
                gameViewModel = (GameViewModel) inputStream.readObject();
                moveRecorderGameObserver = (MoveRecorderGameObserver)inputStream.readObject();
        }

        /**
         * Observers are disabled during the replay so the move recorder, which is itself an
         * observer, does not append each replayed move a second time.
         */
        private void restoreMovesWithoutNotifyingGameObservers() {
            gameViewModel.getConnect4Game().disableGameObservers();

            restoreMoves();
            restoreCurrentPlayer();

            gameViewModel.getConnect4Game().enableGameObservers();
        }

        /**
         * Moves are replayed in recorded order, each as a CheckerPiece with the alignment stored
         * at the same index.
         */
        private void restoreMoves() {
            Board board = gameViewModel.getConnect4Game().getBoard();
            for (int indexIter = 0; indexIter < moveRecorderGameObserver.moves.length; indexIter += 1) {
                board.makeMove(new CheckerPiece(moveRecorderGameObserver.alignments[indexIter]),
                               moveRecorderGameObserver.moves[indexIter]);
            }
        }

        private void restoreCurrentPlayer() {
            if (secondPlayerIsSupposedToMoveNext()) {
                gameViewModel.getConnect4Game().endTurn();
            }
        }

        /**
         * An odd number of moves means the second player is to move. For example, with 3 moves
         * recorded, endTurn is called once.
         */
        private boolean secondPlayerIsSupposedToMoveNext() {
            return (moveRecorderGameObserver.moves.length % 2) == 1;
        }
    }
}
