/*
 * Drives the colour settings screen under Robolectric. The screen loads stored colours into its
 * launcher views and opens a picker dialog per launcher, whose choice is kept on OK and dropped on
 * cancel. It also randomizes colours, resets them, and saves them on pause. The last test follows
 * the saved colours into a new PlayActivity by rendering to a fake surface and reading the piece
 * and board colours through reflection.
 */
package ixdeza.connect4.extern.ui.android.activity;

import static ixdeza.connect4.extern.ui.android.AppDriver.clickButtonWithText;
import static ixdeza.connect4.extern.ui.android.AppDriver.field;
import static ixdeza.connect4.extern.ui.android.AppDriver.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.SystemClock;
import android.view.MotionEvent;

import ixdeza.connect4.extern.ui.android.AppDriver.BitmapSurfaceHolder;
import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.dialog.ColorPickerDialog;
import ixdeza.connect4.extern.ui.android.preferences.Preferences;
import ixdeza.connect4.extern.ui.android.view.ColorPickerLauncherView;
import ixdeza.connect4.extern.ui.android.view.ColorPickerView;
import ixdeza.connect4.extern.ui.android.view.Connect4View;
import ixdeza.connect4.extern.ui.android.view.drawers.Paints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivityTest {
    /**
     * Built but not yet created: each test calls setup() itself, so a test can store preferences
     * before the activity reads them.
     */
    private final ActivityController<ColorPickerActivity> controller = Robolectric.buildActivity(ColorPickerActivity.class);

    private ColorPickerLauncherView picker(int id) {
        return controller.get().findViewById(id);
    }

    /** Taps the launcher view, touches the middle of the dialog's picker, and answers with the given button. */
    private int pickAnotherColor(ColorPickerLauncherView launcher, int buttonId) {
        launcher.performClick();
        // Runs anything the click posted to the main thread before the latest dialog is fetched.
        ShadowLooper.idleMainLooper();
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        ColorPickerView view = dialog.findViewById(R.id.color_picker);
        // The dialog must open showing the launcher's current colour.
        assertEquals(launcher.getColor(), view.getColor());
        // The view has no size until laid out. At 200 by 200 the palette is the top 160 pixels,
        // because the picked-colour strip takes 20 percent.
        view.layout(0, 0, 200, 200);
        long now = SystemClock.uptimeMillis();
        // The point (100, 40) lies in the palette: hue 360 * 100 / 200 = 180 and depth 2 * 40 /
        // 160 = 0.5, giving saturation 0.5 at full value, which cannot be magenta.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 40, 0)));
        int picked = view.getColor();
        dialog.findViewById(buttonId).performClick();
        return picked;
    }

    @Test
    public void theStoredColorsAreShownAndAPickIsKeptOnOkAndDroppedOnCancel() {
        Preferences stored = preferences();
        // Saved before setup so the activity starts from magenta rather than the default.
        stored.setHumanColor(Color.MAGENTA);
        stored.save();
        controller.setup();
        assertEquals(Color.MAGENTA, picker(R.id.human_color_picker).getColor());
        assertEquals(Preferences.Defaults.DEFAULT_BOARD_COLOR_TOP, picker(R.id.board_color_picker_top).getColor());

        int cancelled = pickAnotherColor(picker(R.id.human_color_picker), R.id.cancel_button);
        // The dialog did pick another colour, but cancelling must leave the launcher on magenta.
        assertNotEquals(Color.MAGENTA, cancelled);
        assertEquals(Color.MAGENTA, picker(R.id.human_color_picker).getColor());

        int kept = pickAnotherColor(picker(R.id.computer_color_picker), R.id.ok_button);
        // After OK, the launcher must hold exactly the colour the touch picked.
        assertEquals(kept, picker(R.id.computer_color_picker).getColor());
    }

    @Test
    public void randomizeGivesDistinctPiecesAndTheBrighterBoardColorOnTop() {
        controller.setup();
        // Repeated many times, since a single random draw could pass by chance.
        for (int draw = 0; draw < 200; draw++) {
            clickButtonWithText(controller.get(), R.string.randomize);

            float[] human = new float[3];
            float[] computer = new float[3];
            Color.colorToHSV(picker(R.id.human_color_picker).getColor(), human);
            Color.colorToHSV(picker(R.id.computer_color_picker).getColor(), computer);
            // Fails only when the two piece colours are within 60 degrees of hue and within 0.05
            // of both saturation and value at once.
            assertFalse(Math.abs(human[0] - computer[0]) < 60 && Math.abs(human[1] - computer[1]) < 0.05
                    && Math.abs(human[2] - computer[2]) < 0.05);
            // The top board colour must never be perceived as darker than the bottom one.
            assertTrue(ColorPickerActivity.getPerceivedBrightnessOfColor(picker(R.id.board_color_picker_top).getColor())
                    >= ColorPickerActivity.getPerceivedBrightnessOfColor(picker(R.id.board_color_picker_bottom).getColor()));
        }
    }

    @Test
    public void resetRestoresTheDefaultColors() {
        controller.setup();
        clickButtonWithText(controller.get(), R.string.randomize);

        // Randomizing first makes the reset visible, since the defaults would otherwise already be
        // showing.
        clickButtonWithText(controller.get(), R.string.reset_to_defaults);

        assertEquals(Preferences.Defaults.DEFAULT_HUMAN_COLOR, picker(R.id.human_color_picker).getColor());
        assertEquals(Preferences.Defaults.DEFAULT_COMPUTER_COLOR, picker(R.id.computer_color_picker).getColor());
        assertEquals(Preferences.Defaults.DEFAULT_BOARD_COLOR_BOTTOM, picker(R.id.board_color_picker_bottom).getColor());
    }

    @Test
    public void theColorsAreSavedOnPauseAndColorTheNextGame() {
        controller.setup();
        picker(R.id.human_color_picker).setColor(Color.GREEN);
        picker(R.id.board_color_picker_top).setColor(Color.CYAN);
        // Pausing is where the colours must be saved; the activity is torn down fully before the
        // game starts.
        controller.pause().stop().destroy();

        Connect4View view = Robolectric.buildActivity(PlayActivity.class).setup().get().findViewById(R.id.connect4_view);
        BitmapSurfaceHolder holder = new BitmapSurfaceHolder();
        // With no callbacks registered on the fake holder, the test calls surfaceCreated directly.
        // The private drawer and its pieceDrawer are read while the surface exists, and the
        // surface is then destroyed.
        view.surfaceCreated(holder);
        Object pieceDrawer = field(field(view, "drawer"), "pieceDrawer");
        view.surfaceDestroyed(holder);
        ColorMatrix humanMatrix = new ColorMatrix();
        ((ColorMatrixColorFilter) field(pieceDrawer, "goodColorFilter")).getColorMatrix(humanMatrix);
        float[] human = humanMatrix.getArray();

        assertEquals(Color.GREEN, preferences().getHumanColor());
        // Indexes 0 and 6 of a ColorMatrix's 4 by 5 row-major array are the red-into-red and
        // green-into-green scales of the good player's filter.
        assertEquals(0.15f, human[0], 0.001f);
        assertEquals(1.15f, human[6], 0.001f);
        // The board's top colour is checked through a static field of Paints, because field reads
        // a static when given a Class.
        assertEquals(Color.CYAN, field(Paints.class, "boardColorTop"));
    }
}
