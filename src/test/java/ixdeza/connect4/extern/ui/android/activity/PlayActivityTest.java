/*
 * Plays real games on the game screen under Robolectric. Each touch lands at a position the view
 * models report, and waitUntil polls while the game moves on by itself. A BitmapSurfaceHolder is
 * handed to the view's surface callbacks; it records the names of drawn operations and counts
 * posted frames, which the drawing checks read. Helpers reach the game and view model by
 * reflection, tell whose turn it is, and play until a reply comes or the game ends. Tests cover
 * moves, wins, ties, menu and shake restarts, sound, configuration changes, the too-hard toast and
 * frame drawing.
 */
package ixdeza.connect4.extern.ui.android.activity;

import static ixdeza.connect4.extern.ui.android.AppDriver.HEIGHT;
import static ixdeza.connect4.extern.ui.android.AppDriver.WIDTH;
import static ixdeza.connect4.extern.ui.android.AppDriver.field;
import static ixdeza.connect4.extern.ui.android.AppDriver.preferences;
import static ixdeza.connect4.extern.ui.android.AppDriver.sleep;
import static ixdeza.connect4.extern.ui.android.AppDriver.waitUntil;
import static ixdeza.connect4.extern.ui.android.AppDriver.withAccelerometer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;

import ixdeza.connect4.core.Entropy;
import ixdeza.connect4.core.ai.minimax.AggressiveSearch;
import ixdeza.connect4.core.ai.minimax.AlphaBetaSearch;
import ixdeza.connect4.core.controller.Connect4Game;
import ixdeza.connect4.core.controller.MakeMoveAction;
import ixdeza.connect4.core.model.Board;
import ixdeza.connect4.core.model.Cell;
import ixdeza.connect4.core.model.Connect4CellFactory;
import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.core.view.input.ComputerPlayer;
import ixdeza.connect4.extern.ui.android.AppDriver.BitmapSurfaceHolder;
import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.preferences.Preferences;
import ixdeza.connect4.extern.ui.android.view.Connect4View;
import ixdeza.connect4.extern.ui.graphical.audio.AudioPlayer;
import ixdeza.connect4.extern.ui.graphical.audio.Sound;
import ixdeza.connect4.extern.ui.graphical.audio.SoundBoard;
import ixdeza.connect4.extern.ui.graphical.view.input.HumanPlayer;
import ixdeza.connect4.extern.ui.graphical.view.output.AiRandomizerGameObserver;
import ixdeza.connect4.extern.ui.graphical.viewmodel.ButtonViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.CellViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.GameViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.PlayerViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.SoundTogglerViewModel;

import java.util.List;
import java.util.Random;
import java.util.function.ToIntFunction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private ActivityController<PlayActivity> controller;
    private final BitmapSurfaceHolder holder = new BitmapSurfaceHolder();

    /**
     * The surface callbacks are called by hand with holder and the AppDriver size, so the view has
     * a WIDTH by HEIGHT surface to draw into before any touch is sent.
     */
    private Connect4View startPlaying() {
        controller = Robolectric.buildActivity(PlayActivity.class).setup();
        Connect4View view = controller.get().findViewById(R.id.connect4_view);
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, PixelFormat.TRANSPARENT, WIDTH, HEIGHT);
        return view;
    }

    /**
     * Destroys the surface before ending the lifecycle, the reverse of startPlaying. The shake
     * test calls this itself for each round and then clears controller, so this method does not
     * run twice on the same activity.
     */
    @After
    public void stopPlaying() {
        if (controller != null) {
            Connect4View view = controller.get().findViewById(R.id.connect4_view);
            view.surfaceDestroyed(holder);
            controller.pause().stop().destroy();
        }
    }

    private static GameViewModel viewModel(Connect4View view) {
        return (GameViewModel) field(view, "gameViewModel");
    }

    private static Connect4Game game(Connect4View view) {
        return viewModel(view).getConnect4Game();
    }

    /**
     * True only when the current player is the human and is waiting for input, which is when a
     * touch on a column should make a move.
     */
    private static boolean humanToMove(Connect4View view) {
        return game(view).getCurrentPlayer() instanceof HumanPlayer
                && ((HumanPlayer) game(view).getCurrentPlayer()).userInputIsNeeded();
    }

    private static int pieces(Board board) {
        int pieces = 0;
        for (Cell cell : board.getCells()) {
            if (!cell.isEmpty()) {
                pieces++;
            }
        }
        return pieces;
    }

    private static void touch(Connect4View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Touches the hole of the first cell view model found in that column. A column with no cell
     * leaves nothing touched.
     */
    private static void touchColumn(Connect4View view, int column) {
        for (CellViewModel cell : viewModel(view).getBoardViewModel().getCellViewModels()) {
            if (cell.getCoordinate().getColumn() == column) {
                touch(view, cell.getHoleX(), cell.getHoleY());
                return;
            }
        }
    }

    private static boolean playAgainShown(Connect4View view) {
        return viewModel(view).getPlayAgainButtonViewModel().getState() != ButtonViewModel.State.INVISIBLE;
    }

    /** The human's choice that lets the computer win: the leftmost column with room. */
    private static int leftmostColumn(Board board) {
        // Skips full columns from the left; for example, with column 0 full, column 1 is chosen.
        // The loss tests expect this play to lose to the computer.
        int column = 0;
        while (board.isColumnFull(column)) {
            column++;
        }
        return column;
    }

    /** The human's choice by the app's own search, looking four moves ahead, on a copy of the board. */
    private static int searchedColumn(Board live) {
        // Rebuilds the board by replaying each column from its bottom row, rows minus one, upward.
        // makeMove then drops the pieces into the same cells without touching the live board.
        Board board = new Board();
        board.generateNewBoard(new Connect4CellFactory(), live.getColumns(), live.getRows());
        for (int column = 0; column < live.getColumns(); column++) {
            for (int row = live.getRows() - 1; row >= 0; row--) {
                Cell cell = live.getCell(Board.Coordinate.createCoordinate(column, row));
                if (!cell.isEmpty()) {
                    board.makeMove(cell.getPiece(), column);
                }
            }
        }
        Connect4Game game = new Connect4Game();
        game.setBoard(board);
        // The human's move comes from a ComputerPlayer at depth 4 with the aggressive alpha-beta
        // search, after the randomizer sets its strategy. The tie test seeds Entropy before play.
        ComputerPlayer human = new ComputerPlayer();
        human.setSearchDepth(4);
        human.setMinimaxSearch(new AggressiveSearch(new AlphaBetaSearch()));
        game.registerAsGoodPlayer(human);
        game.registerAsEvilPlayer(new ComputerPlayer());
        new AiRandomizerGameObserver(game, false).randomizeAiStrategy();
        return ((MakeMoveAction) human.getNextAction(game)).getColumn();
    }

    /** Touches the column the choice gives, each turn, until the game is over. */
    private static void playUntilOver(Connect4View view, ToIntFunction<Board> choice) {
        // Each turn waits for the human's turn or the play-again button. The board is read before
        // the touch, and the loop goes on only once that board has more pieces and the game again
        // waits on the human or is over.
        while (true) {
            waitUntil(() -> humanToMove(view) || playAgainShown(view));
            Board board = game(view).getBoard();
            if (playAgainShown(view)) {
                return;
            }
            int before = pieces(board);
            touchColumn(view, choice.applyAsInt(board));
            waitUntil(() -> pieces(board) > before && (humanToMove(view) || playAgainShown(view)));
        }
    }

    /** On the human's turn, touches the column, then waits for the computer's answer. */
    private static void playAMoveEach(Connect4View view, int column) {
        waitUntil(() -> humanToMove(view));
        int before = pieces(game(view).getBoard());
        touchColumn(view, column);
        // Two more pieces, the human's and the computer's reply, must be down with the human to
        // move again; for example, from 0 pieces the wait ends at 2.
        waitUntil(() -> humanToMove(view) && pieces(game(view).getBoard()) == before + 2);
    }

    private static void touchPlayAgain(Connect4View view) {
        ButtonViewModel button = viewModel(view).getPlayAgainButtonViewModel();
        touch(view, button.getCenterX(), button.getCenterY());
    }

    @Test
    public void aTouchDropsTheHumansPieceAndTheComputerAnswers() {
        Connect4View view = startPlaying();
        playAMoveEach(view, 3);

        Board board = game(view).getBoard();
        // Row rows minus one is the bottom row, so a first piece dropped in column 3 must be the
        // human's GOOD piece there.
        assertEquals(Piece.Alignment.GOOD,
                board.getCell(Board.Coordinate.createCoordinate(3, board.getRows() - 1)).getPiece().getAlignment());
    }

    @Test
    public void theComputerMovesFirstWhenItGoesFirst() {
        Preferences preferences = preferences();
        preferences.setWhoGoesFirst(Preferences.PlayerType.COMPUTER);
        preferences.save();

        Connect4View view = startPlaying();
        waitUntil(() -> humanToMove(view));

        // When the computer goes first it is the good player, and exactly one piece is down when
        // the human's first turn comes.
        assertTrue(game(view).getGoodPlayer() instanceof ComputerPlayer);
        assertEquals(1, pieces(game(view).getBoard()));
    }

    @Test
    public void fourInARowWinsAndPlayAgainStartsANewGame() {
        Connect4View view = startPlaying();
        playUntilOver(view, PlayActivityTest::leftmostColumn);
        ShadowSoundPool sounds = shadowOf((SoundPool) field(SoundBoard.getSoundBoard(), "soundPool"));
        // A finished game plays either the boo or the fanfare through the sound pool, and the test
        // waits for one of them before checking the result.
        waitUntil(() -> sounds.wasResourcePlayed(R.raw.boo) || sounds.wasResourcePlayed(R.raw.victory_fanfare));

        assertNotEquals(Piece.Alignment.NULL, game(view).getBoard().getVictoryAlignment());
        assertTrue(viewModel(view).getBoardViewModel().getVictoryLine().isValid());
        boolean starred = false;
        for (PlayerViewModel player : viewModel(view).getPlayerViewModels()) {
            starred |= player.isVictor();
        }
        assertTrue(starred);
        // Clearing the record and then waiting for both a line and a path shows that frames drawn
        // after the win still draw them.
        holder.drawn.clear();
        waitUntil(() -> holder.drawn.contains("line") && holder.drawn.contains("path"));

        touchPlayAgain(view);
        waitUntil(() -> humanToMove(view));
        assertEquals(0, pieces(game(view).getBoard()));
        assertFalse(playAgainShown(view));
    }

    @Test
    public void theRestartMenuItemStartsANewGameMidGame() {
        Connect4View view = startPlaying();
        playAMoveEach(view, 2);

        // The restart item is clicked after one move each, and the board must then be empty at the
        // human's turn.
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.restart_game_action));

        waitUntil(() -> humanToMove(view));
        assertEquals(0, pieces(game(view).getBoard()));
    }

    @Test
    public void aFullBoardWithoutALineIsATieAndTheTieTextGrows() {
        Preferences preferences = preferences();
        preferences.setColumns(4);
        preferences.setRows(4);
        preferences.setSkillLevel(4);
        preferences.save();
        // The board is 4 by 4 at level 4, and Entropy is seeded with 1 before play, which fixes
        // the game the searched moves lead to. The test expects that game to end with a full board
        // and no line.
        Entropy.setRandom(new Random(1));

        Connect4View view = startPlaying();
        playUntilOver(view, PlayActivityTest::searchedColumn);

        assertTrue(game(view).getBoard().isTied());
        // The tie text height is read once it is above zero; it must then grow past that value
        // while the text is drawn along a path.
        waitUntil(() -> viewModel(view).getTieGameTextHeight() > 0);
        int height = viewModel(view).getTieGameTextHeight();
        waitUntil(() -> viewModel(view).getTieGameTextHeight() > height && holder.drawn.contains("textOnPath:Tie game"));
    }

    /**
     * The music counts as playing when the audio player reports a position of zero or more for it.
     */
    private static boolean musicPlaying() {
        return AudioPlayer.getAudioPlayer().getSoundPositionInMilliseconds(Sound.BACKGROUND_MUSIC) >= 0;
    }

    private static void touchSoundToggler(Connect4View view) {
        SoundTogglerViewModel toggler = viewModel(view).getSoundTogglerViewModel();
        // Touches the middle of the square toggler; for example, with a dimension of 80 the touch
        // lands 40 pixels right of its left edge and 40 below its top.
        int middle = toggler.getDimension() / 2;
        touch(view, toggler.getLeft() + middle, toggler.getTop() + middle);
    }

    @Test
    public void theSoundTogglerCyclesIsSavedOnPauseAndStartsMusicOnResumeOnlyWhenUnmuted() {
        // Gives every media source a length of 100 milliseconds and no preparation delay, so the
        // background music can start and report a position.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Connect4View view = startPlaying();
        assertEquals(SoundTogglerViewModel.State.UNMUTED, view.getSoundTogglerState());
        assertTrue(musicPlaying());

        touchSoundToggler(view);
        assertEquals(SoundTogglerViewModel.State.MUSIC_MUTED, view.getSoundTogglerState());
        assertFalse(musicPlaying());
        touchSoundToggler(view);
        assertEquals(SoundTogglerViewModel.State.FULLY_MUTED, view.getSoundTogglerState());
        assertTrue(SoundBoard.getSoundBoard().isMuted());
        touchSoundToggler(view);
        assertEquals(SoundTogglerViewModel.State.UNMUTED, view.getSoundTogglerState());
        assertTrue(musicPlaying());
        // The fourth touch wraps round to music muted, which is the state the pause must store:
        // effects on, music off. Resuming then leaves the music stopped.
        touchSoundToggler(view);

        controller.pause();
        assertTrue(preferences().getPlaySoundEffects());
        assertFalse(preferences().getPlayMusic());
        controller.resume();
        assertFalse(musicPlaying());
    }

    @Test
    public void pieceLandingsSoundThroughTheSoundBoardUnlessFullyMuted() {
        Connect4View view = startPlaying();
        ShadowSoundPool sounds = shadowOf((SoundPool) field(SoundBoard.getSoundBoard(), "soundPool"));
        playAMoveEach(view, 3);
        waitUntil(() -> sounds.wasResourcePlayed(R.raw.piece_click));

        // Two touches from unmuted reach fully muted, after which the next landing must not play
        // the click.
        touchSoundToggler(view);
        touchSoundToggler(view);
        sounds.clearPlayed();
        playAMoveEach(view, 3);
        assertFalse(sounds.wasResourcePlayed(R.raw.piece_click));
    }

    private static void shake() {
        SensorManager sensorManager = withAccelerometer();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Twelve readings alternate between 30 and 0 on the z axis, 100 milliseconds apart, so six
        // strong jolts arrive over about 1.2 seconds. Each reading is handled on the idled main
        // looper.
        for (int reading = 0; reading < 12; reading++) {
            float force = reading % 2 == 0 ? 30 : 0;
            SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, force}).build();
            shadowOf(sensorManager).sendSensorEventToListeners(event);
            ShadowLooper.idleMainLooper();
            sleep(100);
        }
    }

    @Test
    public void aShakeRestartsAGameWithPiecesOnlyWhenShakeToRestartIsOn() {
        // The accelerometer is set up before the first screen starts. With the setting off, the
        // two pieces from one move each stay after the shake; with it on, the shake clears them.
        withAccelerometer();
        for (boolean shakeToRestart : new boolean[] {false, true}) {
            Preferences preferences = preferences();
            preferences.setAllowShakeToReset(shakeToRestart);
            preferences.save();
            Connect4View view = startPlaying();
            playAMoveEach(view, 3);

            shake();

            waitUntil(() -> humanToMove(view));
            assertEquals(shakeToRestart ? 0 : 2, pieces(game(view).getBoard()));
            stopPlaying();
        }
        controller = null;
    }

    @Test
    public void aGameSurvivesAConfigurationChange() {
        Connect4View view = startPlaying();
        playAMoveEach(view, 1);
        Board before = game(view).getBoard();

        // The surface is destroyed before recreate, in the order the view's own teardown uses. The
        // recreated screen must hold a different Board object with the same alignment in every
        // cell, and the human must be to move.
        view.surfaceDestroyed(holder);
        controller.recreate();

        Connect4View recreated = controller.get().findViewById(R.id.connect4_view);
        Board after = game(recreated).getBoard();
        assertNotSame(before, after);
        for (Cell cell : before.getCells()) {
            assertEquals(cell.getPiece().getAlignment(), after.getCell(cell.getCoordinate()).getPiece().getAlignment());
        }
        assertTrue(game(recreated).getCurrentPlayer() instanceof HumanPlayer);
    }

    @Test
    public void threeLossesInARowShowTheTooHardToast() {
        Connect4View view = startPlaying();
        // The too-hard toast must not show before any of the first three games ends. Each game is
        // lost by playing the leftmost column, and after the third loss and play-again the toast
        // must appear.
        for (int game = 0; game < 3; game++) {
            assertFalse(ShadowToast.showedToast(controller.get().getString(R.string.too_hard)));
            playUntilOver(view, PlayActivityTest::leftmostColumn);
            assertTrue(game(view).getVictoriousPlayer() instanceof ComputerPlayer);
            touchPlayAgain(view);
        }
        waitUntil(() -> ShadowToast.showedToast(controller.get().getString(R.string.too_hard)));
    }

    @Test
    public void everyFrameIsDrawnAndTheFramesPerSecondAreCountedWhenShown() {
        Preferences preferences = preferences();
        preferences.setShowFramesPerSecond(true);
        preferences.save();

        Connect4View view = startPlaying();
        playAMoveEach(view, 3);
        holder.drawn.clear();
        // With the frame rate shown, the wait ends once a positive rate is counted and its number
        // is drawn as text after the record was cleared. The later check also needs a bitmap,
        // circles and the texts "You" and "Android" among the drawn operations.
        waitUntil(() -> viewModel(view).getFramesPerSecondViewModel().getFramesPerSecond() > 0
                && holder.drawn.contains("text:" + viewModel(view).getFramesPerSecondViewModel().getFramesPerSecond()));

        assertTrue(holder.drawn.containsAll(List.of("bitmap", "circle", "text:You", "text:Android")));
        assertTrue(holder.framesPosted > 0);
    }
}
