/*
 * Tracks the human's run of consecutive wins or losses against the computer and shows a "too easy"
 * or "too hard" toast when the run reaches set lengths. A positive streak counts human wins, a
 * negative one counts losses, and a tie resets it to zero. The streak is stored in private shared
 * preferences together with the skill level it was earned at. It is read back on construction only
 * if that level still matches. Only the victory and tie events change anything; the other observer
 * callbacks are empty.
 */
package ixdeza.connect4.extern.ui.android.view.output;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import ixdeza.connect4.core.model.Cell;
import ixdeza.connect4.core.model.CellTuple;
import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.core.view.input.Player;
import ixdeza.connect4.core.view.output.GameObserver;
import ixdeza.connect4.extern.ui.android.Connect4Toast;
import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.preferences.Preferences;
import ixdeza.connect4.extern.ui.graphical.view.input.HumanPlayer;

public class DifficultyToastGameObserver implements GameObserver {
	
	private static final long serialVersionUID = 4888030731041009213L;
	
	private static final String SHARED_PREFERENCES_NAME = "Connect 4 streak";
	private static final String STREAK_KEY = "Streak";
	private static final String LEVEL_KEY = "Level";
	private static final int TOO_EASY_TOAST_THRESHOLD = 3;
	private static final int TOO_EASY_TOAST_CAP = 8;
	private static final int TOO_HARD_TOAST_THRESHOLD = -3;
	private static final int TOO_HARD_TOAST_CAP = -8;
	
	private static final int DEFAULT_STREAK_VALUE = 0;
	
	/**
	 * These fields are transient, so the view, the preferences and the streak stay out of the
	 * serialized form.
	 */
	private final transient View view;
	private final transient SharedPreferences sharedPreferences;
	private final transient int level;
	
	private transient volatile int streak;
	
	public DifficultyToastGameObserver(View view) {
		this.view = view;
		Context context = view.getContext().getApplicationContext();
		sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		this.level = new Preferences(context).getSkillLevel();
		computeStreakFromPreferences();
	}
	
	private void computeStreakFromPreferences() {
		// A missing level reads as -1, so both a first run and a changed skill level start the
		// streak from zero.
		if (sharedPreferences.getInt(LEVEL_KEY, -1) != level) {
			streak = DEFAULT_STREAK_VALUE;
		} else {
			streak = sharedPreferences.getInt(STREAK_KEY, DEFAULT_STREAK_VALUE);
		}
	}

	@Override
	public void resetGame() {}

	@Override
	public void refreshingBoard() {}

	@Override
	public void requestingPlayerInput(Player inputPlayer) {}

	@Override
	public void receivedPlayerInput(Player inputPlayer) {}

	@Override
	public void receivingPiece(Cell cell, Piece previousPiece, Piece piece) {}

	@Override
	public void losingPiece(Cell cell, Piece previousPiece, Piece piece) {}

	@Override
	public void victory(Player winningPlayer, CellTuple winningCellTuple) {
		// Any winner that is not a HumanPlayer counts as a loss for the human.
		if (winningPlayer instanceof HumanPlayer) {
			recordWin();
		} else {
			recordLoss();
		}
		toastIfNecessary();
		saveStreak();
	}

	private void recordWin() {
		// A win after losses or a tie restarts the count at 1. Growth stops once the streak passes
		// the cap: 8 becomes 9 and then stays at 9, so the cap toast fires only once per run.
		if (streak <= 0) {
			streak = 1;
		} else if (streak <= TOO_EASY_TOAST_CAP) {
			streak++;
		}
	}
	
	private void recordLoss() {
		// Mirrors recordWin: a loss after wins or a tie restarts the count at -1, and the streak
		// stops at -9.
		if (streak >= 0) {
			streak = -1;
		} else if (streak >= TOO_HARD_TOAST_CAP) {
			streak--;
		}
	}
	
	private void toastIfNecessary() {
		// Example: three straight wins give 1, 2, 3 and toast at 3. Five more wins reach 8 and
		// toast again, and later wins stay at 9 without a toast.
		if (streak == TOO_EASY_TOAST_THRESHOLD ||
			streak == TOO_EASY_TOAST_CAP) {
			toastOnUiThread(R.string.too_easy);
		} else if (streak == TOO_HARD_TOAST_THRESHOLD ||
				   streak == TOO_HARD_TOAST_CAP) {
			toastOnUiThread(R.string.too_hard);
		}
	}
	
	private void toastOnUiThread(final int id) {
		// The toast is posted to run on the view's UI thread instead of being shown from the
		// calling thread.
		view.post(new Runnable() {
			@Override
			public void run() {
				Connect4Toast.toastCenter(view.getContext(), id);
			}
		});
	}
	
	private void saveStreak() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(STREAK_KEY, streak);
		editor.putInt(LEVEL_KEY, level);
		// commit writes the values synchronously before returning.
		editor.commit();
	}

	@Override
	public void tie() {
		streak = 0;
		saveStreak();
	}

	@Override
	public void fatalError(String errorMessage) {}
	
}
