/*
 * Static entry points for fading the background music and for playing an effect over lowered
 * music. Each lone fade runs on a new thread per call. Each lower-play-restore sequence is queued
 * as three tasks on one shared single-thread executor, so its steps run strictly in order and
 * sequences from separate calls never overlap.
 */
package ixdeza.connect4.extern.ui.graphical.audio.manipulation;

import ixdeza.connect4.core.collection.NonAllocatingList;
import ixdeza.connect4.extern.ui.graphical.audio.Sound;
import ixdeza.connect4.extern.ui.graphical.audio.Volume;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioManipulator {
	
	private static final ExecutorService soundManipulationsExecutor = Executors.newSingleThreadExecutor();
	
	private AudioManipulator() {
		// DO NOT INSTANTIATE
	}
	
	public static void adjustBackgroundMusicVolume(int targetMusicValue, int millisecondsTransition) {
		// Unlike the sequence below, concurrent calls here each run on their own thread.
		new Thread(new AdjustBackgroundMusicVolumeTask(targetMusicValue, millisecondsTransition)).start();
	}
	
	public static void playSoundOverBackgroundMusic(Sound sound, int backgroundMusicValue, int millisecondsTransition) {
		Collection<Runnable> sounds = createListOfSoundOverBackgroundMusicTasks(sound, backgroundMusicValue, millisecondsTransition);
		for (Runnable soundRunnable : sounds) {
			soundManipulationsExecutor.submit(soundRunnable);
		}
	}
	
	private static Collection<Runnable> createListOfSoundOverBackgroundMusicTasks(
			Sound sound, 
			int backgroundMusicValue, 
			int millisecondsTransition) {
		List<Runnable> tasks = new NonAllocatingList<Runnable>(3); // DO NOT ALLOW LIST TO RE-ALLOCATE
		// Lowers the music to the given value, plays the effect and waits out its length, then
		// brings the music back to full volume.
		tasks.add(new AdjustBackgroundMusicVolumeTask(backgroundMusicValue, millisecondsTransition));
		tasks.add(new PlaySoundTask(sound));
		tasks.add(new AdjustBackgroundMusicVolumeTask(Volume.MAX_VOLUME, millisecondsTransition));
		return tasks;
	}
	
}
