/*
 * Keeps an in-memory copy of the game settings and loads it from, or writes it to, one private
 * SharedPreferences file. The constructor calls reload, which fills every field from the stored
 * value or from Defaults. Setters and the reset methods change only the in-memory fields, so
 * nothing is stored until save is called. save clears the file and then writes all thirteen fields
 * back.
 */
package ixdeza.connect4.extern.ui.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.UUID;

/**
 * This loads, saves and resets preferences to defaults, with accessors.
 * <p>
 * Use this for setting/getting preferences from the SharedPreferences.
 */
public class Preferences {

	/**
	 * Stored as an int: 0 for HUMAN and 1 for COMPUTER.
	 */
	public enum PlayerType { HUMAN, COMPUTER }

	/**
	 * String keys under which each setting is stored in the SharedPreferences file.
	 */
	public static class Keys {
		private Keys() {}
		public static final String SHARED_PREFERENCES_NAME = "Connect 4 game preferences";
		public static final String ID_KEY = "unique";
		public static final String WHO_GOES_FIRST_KEY = "who goes first level";
		public static final String SKILL_LEVEL_KEY = "skill level";
		public static final String COLUMNS_KEY = "columns";
		public static final String ROWS_KEY = "rows";
		public static final String SOUND_EFFECTS_KEY = "sound effects";
		public static final String BACKGROUND_MUSIC_KEY = "background music";
		public static final String ALLOW_SHAKE_TO_RESET_KEY = "allow shake to reset";
		public static final String FRAMES_PER_SECOND_KEY = "frames per second";
		public static final String HUMAN_COLOR_KEY = "human color";
		public static final String COMPUTER_COLOR_KEY = "computer color";
		public static final String BOARD_COLOR_TOP_KEY = "board color top";
		public static final String BOARD_COLOR_BOTTOM_KEY = "board color bottom";
	}

	/**
	 * Fallback values used by reload when a key is missing, and by the reset methods.
	 */
	public static class Defaults {
		private Defaults() {}
		/**
		 * Generated once when the class is initialised, so until save has stored an id each new
		 * process gets a different id.
		 */
		public static final String DEFAULT_ID = UUID.randomUUID().toString();
		public static final PlayerType DEFAULT_FIRST_PLAYER = PlayerType.HUMAN;
		public static final int DEFAULT_COLUMNS = 7;
		public static final int DEFAULT_ROWS = 6;
		public static final int DEFAULT_SKILL_LEVEL = 2;
		public static final boolean DEFAULT_SOUND_EFFECTS = true;
		public static final boolean DEFAULT_BACKGROUND_MUSIC = true;
		public static final boolean DEFAULT_ALLOW_SHAKE_TO_RESET = true;
		public static final boolean DEFAULT_FRAMES_PER_SECONDS = false;
		public static final int DEFAULT_HUMAN_COLOR = Color.BLUE;
		public static final int DEFAULT_COMPUTER_COLOR = Color.RED;
		/**
		 * ARGB values with a fully opaque alpha byte.
		 */
		public static final int DEFAULT_BOARD_COLOR_TOP = 0xFFFFFF97;
		public static final int DEFAULT_BOARD_COLOR_BOTTOM = 0xFFCADC51;
	}

	/**
	 * A skill level of 0 is treated specially by isStupid and getSearchDepth.
	 */
	private final int STUPID_SKILL_LEVEL = 0;
	private final int SEARCH_DEPTH_FOR_STUPID = 2;

	private final SharedPreferences sharedPreferences;

	private String id;
	private PlayerType whoGoesFirst;
	private int columns;
	private int rows;
	private int skillLevel;
	private boolean playSoundEffects;
	private boolean playMusic;
	private boolean allowShakeToReset;
	private boolean showFramesPerSecond;
	private int humanColor;
	private int computerColor;
	private int boardColorTop;
	private int boardColorBottom;

	public Preferences(final Context context) {
		// Uses the application context so the object does not hold on to the Activity that created
		// it.
		sharedPreferences = context.getApplicationContext().getSharedPreferences(Keys.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		reload();
	}

	/**
	 * Overwrites every in-memory field, so any unsaved setter or reset change is lost.
	 */
	public void reload() {
		//noinspection ConstantConditions
		id = sharedPreferences.getString(Keys.ID_KEY, Defaults.DEFAULT_ID);
		//noinspection ConstantConditions
		whoGoesFirst = convertPreferenceIntToPlayerType(sharedPreferences.getInt(Keys.WHO_GOES_FIRST_KEY, convertPlayerTypeToPreferenceInt(Defaults.DEFAULT_FIRST_PLAYER)));
		//noinspection ConstantConditions
		skillLevel = sharedPreferences.getInt(Keys.SKILL_LEVEL_KEY, Defaults.DEFAULT_SKILL_LEVEL);
		//noinspection ConstantConditions
		columns = sharedPreferences.getInt(Keys.COLUMNS_KEY, Defaults.DEFAULT_COLUMNS);
		//noinspection ConstantConditions
		rows = sharedPreferences.getInt(Keys.ROWS_KEY, Defaults.DEFAULT_ROWS);
		//noinspection ConstantConditions
		playSoundEffects = sharedPreferences.getBoolean(Keys.SOUND_EFFECTS_KEY, Defaults.DEFAULT_SOUND_EFFECTS);
		//noinspection ConstantConditions
		playMusic = sharedPreferences.getBoolean(Keys.BACKGROUND_MUSIC_KEY, Defaults.DEFAULT_BACKGROUND_MUSIC);
		//noinspection ConstantConditions
		allowShakeToReset = sharedPreferences.getBoolean(Keys.ALLOW_SHAKE_TO_RESET_KEY, Defaults.DEFAULT_ALLOW_SHAKE_TO_RESET);
		//noinspection ConstantConditions
		showFramesPerSecond = sharedPreferences.getBoolean(Keys.FRAMES_PER_SECOND_KEY, Defaults.DEFAULT_FRAMES_PER_SECONDS);
		//noinspection ConstantConditions
		humanColor = sharedPreferences.getInt(Keys.HUMAN_COLOR_KEY, Defaults.DEFAULT_HUMAN_COLOR);
		//noinspection ConstantConditions
		computerColor = sharedPreferences.getInt(Keys.COMPUTER_COLOR_KEY, Defaults.DEFAULT_COMPUTER_COLOR);
		//noinspection ConstantConditions
		boardColorTop = sharedPreferences.getInt(Keys.BOARD_COLOR_TOP_KEY, Defaults.DEFAULT_BOARD_COLOR_TOP);
		//noinspection ConstantConditions
		boardColorBottom = sharedPreferences.getInt(Keys.BOARD_COLOR_BOTTOM_KEY, Defaults.DEFAULT_BOARD_COLOR_BOTTOM);

	}

	/**
	 * Resets the board size and the audio and display flags, but not the first player, skill
	 * level, colours or id; the change lives only in memory until save is called.
	 */
	public void resetGameSettings() {
		resetBoardSize();
		playSoundEffects = Defaults.DEFAULT_SOUND_EFFECTS;
		playMusic = Defaults.DEFAULT_BACKGROUND_MUSIC;
		allowShakeToReset = Defaults.DEFAULT_ALLOW_SHAKE_TO_RESET;
		showFramesPerSecond = Defaults.DEFAULT_FRAMES_PER_SECONDS;
	}

	private void resetBoardSize() {
		columns = Defaults.DEFAULT_COLUMNS;
		rows = Defaults.DEFAULT_ROWS;
	}

	/**
	 * Restores all four colours in memory only; call save to store them.
	 */
	public void resetColors() {
		humanColor = Defaults.DEFAULT_HUMAN_COLOR;
		computerColor = Defaults.DEFAULT_COMPUTER_COLOR;

		boardColorTop = Defaults.DEFAULT_BOARD_COLOR_TOP;
		boardColorBottom = Defaults.DEFAULT_BOARD_COLOR_BOTTOM;
	}

	public void save() {
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		// Clearing first removes every key from the file, including any key this class does not
		// write, so the file ends up holding only the current fields.
		editor.clear();

		writePreferencesToEditor(editor);

		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	private void writePreferencesToEditor(final SharedPreferences.Editor editor) {
		editor.putString(Keys.ID_KEY, id);
		editor.putInt(Keys.WHO_GOES_FIRST_KEY, convertPlayerTypeToPreferenceInt(whoGoesFirst));
		editor.putInt(Keys.COLUMNS_KEY, columns);
		editor.putInt(Keys.ROWS_KEY, rows);
		editor.putInt(Keys.SKILL_LEVEL_KEY, skillLevel);
		editor.putBoolean(Keys.SOUND_EFFECTS_KEY, playSoundEffects);
		editor.putBoolean(Keys.BACKGROUND_MUSIC_KEY, playMusic);
		editor.putBoolean(Keys.ALLOW_SHAKE_TO_RESET_KEY, allowShakeToReset);
		editor.putBoolean(Keys.FRAMES_PER_SECOND_KEY, showFramesPerSecond);
		editor.putInt(Keys.HUMAN_COLOR_KEY, humanColor);
		editor.putInt(Keys.COMPUTER_COLOR_KEY, computerColor);
		editor.putInt(Keys.BOARD_COLOR_TOP_KEY, boardColorTop);
		editor.putInt(Keys.BOARD_COLOR_BOTTOM_KEY, boardColorBottom);
	}

	private static PlayerType convertPreferenceIntToPlayerType(final int preferenceInt) {
		// Any stored value other than 0 is read as COMPUTER, so 1 and also 5 both give COMPUTER.
		return (preferenceInt == 0) ? PlayerType.HUMAN : PlayerType.COMPUTER;
	}

	private static int convertPlayerTypeToPreferenceInt(final PlayerType playerType) {
		return (playerType == PlayerType.HUMAN) ? 0 : 1;
	}

	public String getId() {
		return id;
	}

	public void setColumns(final int columns) {
		this.columns = columns;
	}

	public int getColumns() {
		return columns;
	}

	public void setRows(final int rows) {
		this.rows = rows;
	}

	public int getRows() {
		return rows;
	}

	public void setWhoGoesFirst(final PlayerType whoGoesFirst) {
		this.whoGoesFirst = whoGoesFirst;
	}

	public PlayerType getWhoGoesFirst() {
		return whoGoesFirst;
	}

	public void setSkillLevel(final int skillLevel) {
		this.skillLevel = skillLevel;
	}

	public int getSkillLevel() {
		return skillLevel;
	}

	/**
	 * Skill 0 searches to depth 2; any other skill level is the depth itself, for example skill 4
	 * searches to depth 4.
	 */
	public int getSearchDepth() {
		return (isStupid()) ? SEARCH_DEPTH_FOR_STUPID : skillLevel;
	}

	public boolean isStupid() {
		return (skillLevel == STUPID_SKILL_LEVEL);
	}

	public void setPlaySoundEffects(final boolean playSoundEffects) {
		this.playSoundEffects = playSoundEffects;
	}

	public boolean getPlaySoundEffects() {
		return playSoundEffects;
	}

	public void setPlayMusic(final boolean playMusic) {
		this.playMusic = playMusic;
	}

	public boolean getPlayMusic() {
		return playMusic;
	}

	public void setAllowShakeToReset(final boolean allowShakeToReset) {
		this.allowShakeToReset = allowShakeToReset;
	}

	public boolean getAllowShakeToReset() {
		return allowShakeToReset;
	}

	public void setShowFramesPerSecond(final boolean showFramesPerSecond) {
		this.showFramesPerSecond = showFramesPerSecond;
	}

	public boolean getShowFramesPerSecond() {
		return showFramesPerSecond;
	}

	public void setHumanColor(final int humanColor) {
		this.humanColor = humanColor;
	}

	public int getHumanColor() {
		return humanColor;
	}

	public void setComputerColor(final int computerColor) {
		this.computerColor = computerColor;
	}

	public int getComputerColor() {
		return computerColor;
	}

	/**
	 * When HUMAN goes first this gives the human colour; otherwise it gives the computer colour.
	 * getSecondPlayerColor gives the other one.
	 */
	public int getFirstPlayerColor() {
		return (getWhoGoesFirst() == Preferences.PlayerType.HUMAN)
				? getHumanColor()
				: getComputerColor();
	}

	public int getSecondPlayerColor() {
		return (getWhoGoesFirst() == Preferences.PlayerType.HUMAN)
				? getComputerColor()
				: getHumanColor();
	}

	public void setBoardColorTop(final int boardColorTop) {
		this.boardColorTop = boardColorTop;
	}

	public int getBoardColorTop() {
		return this.boardColorTop;
	}

	public void setBoardColorBottom(final int boardColorBottom) {
		this.boardColorBottom = boardColorBottom;
	}

	public int getBoardColorBottom() {
		return this.boardColorBottom;
	}

}
