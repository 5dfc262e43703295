/*
 * Robolectric tests that drive SettingsActivity through an ActivityController and check three
 * things: that stored Preferences appear in its check boxes and seek bars, that changes reach
 * storage on pause, and that a newly built PlayActivity then uses them. Tests that depend on
 * stored values write and save them before setup(), so the activity reads them when it is created.
 * Each test re-reads storage through AppDriver.preferences() after pause to see what was written.
 */
package ixdeza.connect4.extern.ui.android.activity;

import static ixdeza.connect4.extern.ui.android.AppDriver.clickButtonWithText;
import static ixdeza.connect4.extern.ui.android.AppDriver.field;
import static ixdeza.connect4.extern.ui.android.AppDriver.preferences;
import static ixdeza.connect4.extern.ui.android.AppDriver.viewWithText;
import static ixdeza.connect4.extern.ui.android.AppDriver.withAccelerometer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import ixdeza.connect4.core.model.Board;
import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.preferences.Preferences;
import ixdeza.connect4.extern.ui.android.view.Connect4View;
import ixdeza.connect4.extern.ui.graphical.viewmodel.GameViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.SoundTogglerViewModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own unstarted
     * controller; findViewById in the helpers below only finds views after setup().
     */
    private final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class);

    private CheckBox checkBox(int id) {
        return controller.get().findViewById(id);
    }

    private SeekBar seekBar(int id) {
        return controller.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    @Test
    public void theStoredSettingsAreShownAndTheChangesSavedOnPause() {
        Preferences stored = preferences();
        stored.setShowFramesPerSecond(true);
        stored.setColumns(9);
        stored.save();
        controller.setup();

        assertTrue(checkBox(R.id.show_frames_per_second).isChecked());
        // Music was not set here, so this expects it to be on by default.
        assertTrue(checkBox(R.id.play_music).isChecked());
        // The test expects a seek bar value of progress plus 4, so 9 columns give progress 5, and
        // progress 0 gives 4 rows at the next step.
        assertEquals(5, seekBar(R.id.column_count_selector).getProgress());
        assertEquals("9", text(R.id.column_count_preview));

        checkBox(R.id.show_frames_per_second).setChecked(false);
        seekBar(R.id.row_count_selector).setProgress(0);
        // The preview text changes as soon as the progress moves, before anything is saved.
        assertEquals("4", text(R.id.row_count_preview));
        // Saving happens on pause, so the storage checks below must come after this call.
        controller.pause();

        assertFalse(preferences().getShowFramesPerSecond());
        assertEquals(4, preferences().getRows());
        // Columns were not touched on screen, so the stored 9 must survive the save.
        assertEquals(9, preferences().getColumns());
    }

    @Test
    public void everyControlHasRoomInPortrait() {
        withAccelerometer();
        controller.setup();
        // Runs the tasks queued on the main looper so the views are laid out before their widths
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> controls = new ArrayList<>();
        controls.add(viewWithText(controller.get(), R.string.reset_to_defaults));
        for (int id : new int[] {R.id.play_sound, R.id.play_music, R.id.allow_shake_to_reset_game,
                R.id.show_frames_per_second, R.id.column_count_preview, R.id.column_count_selector,
                R.id.row_count_preview, R.id.row_count_selector})
            controls.add(controller.get().findViewById(id));

        assertEquals(9, controls.size());
        // A width of zero means the control got no room; the view's text names the failing control
        // in the message.
        for (View control : controls)
            assertTrue(control.toString(), control.getWidth() > 0);
    }

    @Test
    public void turningSoundOffDisablesAndClearsMusic() {
        controller.setup();

        // The click toggles sound from its default of on to off and runs the box's click handling,
        // which should disable and clear music.
        checkBox(R.id.play_sound).performClick();

        assertFalse(checkBox(R.id.play_music).isEnabled());
        assertFalse(checkBox(R.id.play_music).isChecked());
        controller.pause();
        assertFalse(preferences().getPlaySoundEffects());
        assertFalse(preferences().getPlayMusic());
    }

    @Test
    public void resetToDefaultsRestoresTheGameSettings() {
        Preferences stored = preferences();
        stored.setPlaySoundEffects(false);
        stored.setPlayMusic(false);
        stored.setRows(10);
        stored.save();
        controller.setup();

        // Reset changes only the on-screen controls here; the test checks the screen, not storage.
        clickButtonWithText(controller.get(), R.string.reset_to_defaults);

        assertTrue(checkBox(R.id.play_sound).isChecked());
        assertTrue(checkBox(R.id.play_music).isEnabled());
        assertTrue(checkBox(R.id.play_music).isChecked());
        // Compares with the defaults constant rather than a fixed number, so a changed default
        // does not break the test.
        assertEquals(String.valueOf(Preferences.Defaults.DEFAULT_ROWS), text(R.id.row_count_preview));
    }

    @Test
    public void theNextGameUsesTheChosenSettings() {
        SensorManager sensorManager = withAccelerometer();
        controller.setup();
        seekBar(R.id.column_count_selector).setProgress(1);
        seekBar(R.id.row_count_selector).setProgress(0);
        checkBox(R.id.play_music).setChecked(false);
        checkBox(R.id.allow_shake_to_reset_game).setChecked(false);
        checkBox(R.id.show_frames_per_second).setChecked(true);
        // Pause saves the choices, and stop and destroy end the settings screen before
        // PlayActivity is built and reads them.
        controller.pause().stop().destroy();

        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        Connect4View view = play.findViewById(R.id.connect4_view);
        GameViewModel game = (GameViewModel) field(view, "gameViewModel");
        Board board = game.getConnect4Game().getBoard();

        // Column progress 1 gives 5 columns and row progress 0 gives 4 rows, by the same plus-4
        // rule as above.
        assertEquals(5, board.getColumns());
        assertEquals(4, board.getRows());
        // Sound stays on while music is off, which the view reports as MUSIC_MUTED rather than all
        // sound off.
        assertEquals(SoundTogglerViewModel.State.MUSIC_MUTED, view.getSoundTogglerState());
        assertTrue(game.getFramesPerSecondViewModel().getShowFramesPerSecond());
        // With shake-to-reset off, PlayActivity must leave the accelerometer from
        // withAccelerometer() without listeners.
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    }
}
