/*
 * Lets the user choose the human, computer and board colors. On create it fills four color picker
 * views from saved preferences, and on every pause it copies the views back into the preferences
 * and saves them, so the views hold the working copy in between. The randomize handler draws piece
 * colors until the two are far enough apart, and board colors sharing one hue outside a
 * green-to-blue band, with the top at least as bright as the bottom. The reset handler restores
 * the preference colors and reloads the views.
 */
package ixdeza.connect4.extern.ui.android.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ixdeza.connect4.core.Entropy;
import ixdeza.connect4.extern.ui.android.Connect4Application;
import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.menu.OptionsMenu;
import ixdeza.connect4.extern.ui.android.preferences.Preferences;
import ixdeza.connect4.extern.ui.android.view.ColorPickerLauncherView;

public class ColorPickerActivity extends Activity {
   /*
    * Forces the alpha bits of a color to fully opaque.
    */
   private static final int OPAQUE_BITMASK = 0xff000000;

   private static final float MAX_HUE = 360f;

   /*
    * The board colors may not use hues in the following spectrum: (green - blue)
    */
   private static final float BOARD_MIN_FORBIDDEN_HUE = 150f;
   private static final float BOARD_MAX_FORBIDDEN_HUE = 270f;

   private final OptionsMenu optionsMenu = new OptionsMenu(R.menu.options_menu_bar);

   private Preferences preferences;

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before loadLabels and loadPreferences, since both look up views
      // with findViewById.
      setContentView(R.layout.color_picker);
      loadLabels();
      loadPreferences();
   }

   private void loadLabels() {
      getComputerColorPickerLabel().setText(Connect4Application.getComputerPlayerNameResource());
   }

   private TextView getComputerColorPickerLabel() {
      return (TextView) findViewById(R.id.computer_color_label);
   }

   private void loadPreferences() {
      preferences = new Preferences(this);
      loadPreferencesIntoViews();
   }

   private void loadPreferencesIntoViews() {
      getHumanColorPicker().setColor(preferences.getHumanColor());
      getComputerColorPicker().setColor(preferences.getComputerColor());

      getBoardColorPickerTop().setColor(preferences.getBoardColorTop());
      getBoardColorPickerBottom().setColor(preferences.getBoardColorBottom());
   }

   private ColorPickerLauncherView getHumanColorPicker() {
      return (ColorPickerLauncherView) findViewById(R.id.human_color_picker);
   }

   private ColorPickerLauncherView getComputerColorPicker() {
      return (ColorPickerLauncherView) findViewById(R.id.computer_color_picker);
   }

   private ColorPickerLauncherView getBoardColorPickerTop() {
      return (ColorPickerLauncherView) findViewById(R.id.board_color_picker_top);
   }

   private ColorPickerLauncherView getBoardColorPickerBottom() {
      return (ColorPickerLauncherView) findViewById(R.id.board_color_picker_bottom);
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Runs whenever the activity leaves the foreground, so selections are stored without an
      // explicit save step.
      savePreferences();
   }

   private void savePreferences() {
      setPreferencesFromUserSelections();
      preferences.save();
   }

   private void setPreferencesFromUserSelections() {
      preferences.setHumanColor(getHumanColorPicker().getColor());
      preferences.setComputerColor(getComputerColorPicker().getColor());
      preferences.setBoardColorTop(getBoardColorPickerTop().getColor());
      preferences.setBoardColorBottom(getBoardColorPickerBottom().getColor());
   }

   @Override
   public boolean onCreateOptionsMenu(final Menu menu) {
      optionsMenu.buildOptionsMenu(menu, getMenuInflater());
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem menuItem) {
      return optionsMenu.handleOptionsItemSelected(menuItem, this) ? true : super.onOptionsItemSelected(menuItem);
   }

   public void randomizeColors(final View view) {
      randomizePieceColors();
      randomizeBoardColors();
   }

   private void randomizePieceColors() {
      // OR-ing sets the alpha byte to 0xff and keeps the random red, green and blue bytes.
      getHumanColorPicker().setColor(Entropy.getRandom().nextInt() | OPAQUE_BITMASK);
      // The human color stays fixed; only the computer color is redrawn until the pair passes the
      // similarity test.
      do {
         getComputerColorPicker().setColor(Entropy.getRandom().nextInt() | OPAQUE_BITMASK);
      } while (pieceColorsAreTooSimilar()); // game play is much improved if the players can distinguish between each other's pieces
   }

   /**
    * Colors count as too similar only when all three HSV parts are close: hue within 60 degrees,
    * and saturation and value each within 0.05. Hues 10 and 50 with saturations 0.80 and 0.82 and
    * values 0.50 and 0.53 fail, while values 0.50 and 0.60 pass. Hue distance is taken without
    * wrapping, so 355 and 5 count as 350 apart.
    */
   private boolean pieceColorsAreTooSimilar() {
      final float[] hsvGood = new float[3];
      final float[] hsvEvil = new float[3];
      Color.colorToHSV(getHumanColorPicker().getColor(), hsvGood);
      Color.colorToHSV(getComputerColorPicker().getColor(), hsvEvil);

      /*
       * Game play is much improved if the players can distinguish between each other's pieces.
       */
      return Math.abs(hsvGood[0] - hsvEvil[0]) < 60f &&
                                                                         Math.abs(hsvGood[1] - hsvEvil[1]) < 0.05 &&
                                                                         Math.abs(hsvGood[2] - hsvEvil[2]) < 0.05;
   }

   private void randomizeBoardColors() {
      // Top and bottom share a hue. getLargeRandomFloat(n) keeps the largest of n - 1 draws, so
      // saturation is the best of 3, top value the best of 14 and bottom value the best of 2. This
      // usually makes the top near full brightness and the bottom darker.
      final float[] boardColorTopHSV = { getRandomHue(), getLargeRandomFloat(4), getLargeRandomFloat(15) };
      final float[] boardColorBottomHSV = { boardColorTopHSV[0], getLargeRandomFloat(4), getLargeRandomFloat(3) };

      // The bottom array is listed first, so after sorting the top color is at least as bright as
      // the bottom one; equal brightness keeps the order.
      sortHSVsByBrightness(new float[][] { boardColorBottomHSV, boardColorTopHSV });

      getBoardColorPickerTop().setColor(Color.HSVToColor(boardColorTopHSV));
      getBoardColorPickerBottom().setColor(Color.HSVToColor(boardColorBottomHSV));
   }

   /**
    * nextFloat is below 1, so candidates lie in [0, 360). Any hue from 150 to 270 inclusive is
    * redrawn, so about two draws in three are kept.
    */
   private static float getRandomHue() {
      float aHue;
      do {
         aHue = Entropy.getRandom().nextFloat() * MAX_HUE;
      } while (aHue >= BOARD_MIN_FORBIDDEN_HUE && aHue <= BOARD_MAX_FORBIDDEN_HUE);
      return aHue;
   }

   /**
    * Takes the first draw plus passes - 2 more and keeps the maximum; passes of 2 or less give one
    * plain draw.
    */
   private static float getLargeRandomFloat(final int passes) {
      float randomFloat = Entropy.getRandom().nextFloat();
      for (int i = 2; i < passes; ++i) {
         randomFloat = Math.max(randomFloat, Entropy.getRandom().nextFloat());
      }
      return randomFloat;
   }

   private static void sortHSVsByBrightness(final float[][] hSVsToSortByBrightness) {
      if (getPerceivedBrightnessOfHSV(hSVsToSortByBrightness[0]) > getPerceivedBrightnessOfHSV(hSVsToSortByBrightness[1])) {
         swapHSVValues(hSVsToSortByBrightness);
      }
   }

   public static int getPerceivedBrightnessOfHSV(final float[] hSV) {
      return getPerceivedBrightnessOfColor(Color.HSVToColor(hSV));
   }

   /**
    * @param colorArgb an argb value; bitmask masks are: alpha 0xff000000; red 0x00ff0000; green 0x0000ff00; blue 0x000000ff
    *
    * @return an int representing the brightness of the color taking into account the eye's perception
    */
   public static int getPerceivedBrightnessOfColor(final int colorArgb) {
      final float red = Color.red(colorArgb);
      final float green = Color.green(colorArgb);
      final float blue = Color.blue(colorArgb);

      // The weights sum to 1, so the result runs from 0 for black to 255 for white; pure green
      // gives about sqrt(0.691) * 255, or 212.
      return (int) Math.sqrt(red * red * 0.241f + green * green * 0.691f + blue * blue * 0.068f);
   }

   private static void swapHSVValues(final float[][] hSVsToSortByBrightness) {
      // The values are swapped, not the references, so the callers' own arrays are sorted.
      final float[] hsvCache = hSVsToSortByBrightness[0].clone();
      // The first row was copied out above because this call overwrites it.
      System.arraycopy(hSVsToSortByBrightness[1], 0, hSVsToSortByBrightness[0], 0, hsvCache.length);
      System.arraycopy(hsvCache, 0, hSVsToSortByBrightness[1], 0, hsvCache.length);
   }

   public void resetPreferences(final View view) {
      // The views are reloaded to show the reset colors; otherwise the next pause would copy the
      // old view colors back over them.
      preferences.resetColors();
      loadPreferencesIntoViews();
   }
}
