/*
 * Volume levels as percentages, from 0 for silence to 100 for full volume.
 */
package ixdeza.connect4.extern.ui.graphical.audio;

public class Volume {
	
	public static final int SILENT = 0;
	public static final int HALF_VOLUME = 50;
	public static final int MAX_VOLUME = 100;
	
	private Volume() {
		// DO NOT INSTANTIATE
	}
	
}
