/*
 * Identifiers for every sound the players and sound boards handle.
 */
package ixdeza.connect4.extern.ui.graphical.audio;

public enum Sound {
	
	BACKGROUND_MUSIC,
	PIECE_LANDING_CLICK,
	BUTTON_CLICK,
	HUMAN_VICTORY,
	COMPUTER_VICTORY,
	TIE;
	
}
