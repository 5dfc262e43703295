/*
 * Render loop thread capped near 60 frames per second: each pass advances animations to the loop's
 * start time, has the view model redraw through the visitor, plays scheduled sounds, then sleeps
 * out the rest of the frame budget. Before the first pass it marks the whole game area invalid so
 * the first frame repaints everything. Threads waiting on this thread's monitor are woken once per
 * pass, just before the sleep.
 */
package ixdeza.connect4.extern.ui.graphical.view;

import ixdeza.connect4.extern.ui.graphical.audio.SoundBoard;
import ixdeza.connect4.extern.ui.graphical.geometry.Rectangle;
import ixdeza.connect4.extern.ui.graphical.viewmodel.GameViewModel;

public class DrawingThread extends Thread {
    private volatile boolean running = true;
    private final long MAXIMUM_FRAMES_PER_SECOND = 60;
    /**
     * 1000 / 60 truncates to 16 ms, so the actual cap is about 62.5 frames per second.
     */
    private final long MINIMUM_MILLISECONDS_PER_GAME_LOOP =
            (int)(1000.0 / MAXIMUM_FRAMES_PER_SECOND);
    private volatile GameViewModel gameViewModel;
    private final DrawingVisitor drawer;
    private final Rectangle wholeGameArea = new Rectangle();

    public DrawingThread(GameViewModel gameViewModel, DrawingVisitor drawer) {
        this.gameViewModel = gameViewModel;
        this.drawer = drawer;
        setDefaultThreadValues();
    }

    private void setDefaultThreadValues() {
        setName("Drawing thread");
        setPriority(Thread.MAX_PRIORITY);
    }

    @Override
    public void run() {
        invalidateWholeGame();

        while (running) {
            long whenDrawLoopBegan = System.currentTimeMillis();

            gameViewModel.advanceAnimations(whenDrawLoopBegan);
            gameViewModel.refreshScreen(drawer);
            SoundBoard.getSoundBoard().playScheduledSounds();
            sleepForRemainingTimeAllowed(whenDrawLoopBegan);

            gameViewModel.logFrameDraw();
        }
    }

    private void invalidateWholeGame() {
        initializeWholeGameAreaRectangle();
        Invalidator.getInvalidator().invalidateArea(wholeGameArea);
    }

    /**
     * Spans (0, 0) to the view model's width and height as read when the thread starts running.
     */
    private void initializeWholeGameAreaRectangle() {
        wholeGameArea.setLeft(0);
        wholeGameArea.setTop(0);
        wholeGameArea.setRight(gameViewModel.getWidth());
        wholeGameArea.setBottom(gameViewModel.getHeight());
    }

    /**
     * Wakes any threads waiting on this one, then sleeps for whatever is left of
     * the minimum time per loop.
     */
    private void sleepForRemainingTimeAllowed(long whenDrawLoopBegan) {
        notifyOfThreadLoopEnteringSleep();

        long remainingSpareTime = calculateRemainingSpareTime(whenDrawLoopBegan);
        if (remainingSpareTime > 0) {
            tryToSleep(remainingSpareTime);
        }
    }

    private synchronized void notifyOfThreadLoopEnteringSleep() {
        notifyAll();
    }

    private long calculateRemainingSpareTime(long whenDrawLoopBegan) {
        long drawLoopTotalTime = System.currentTimeMillis() - whenDrawLoopBegan;

        // Negative when the pass overran its budget, e.g. 16 - 20 = -4, in which case no sleep
        // happens.
        long remainingSpareTime = MINIMUM_MILLISECONDS_PER_GAME_LOOP  - drawLoopTotalTime;
        return remainingSpareTime;
    }

    private void tryToSleep(long remainingSpareTime) {
        try {
            sleep(remainingSpareTime);
        } catch (InterruptedException e) {
            // An interrupt during sleep ends the loop once the current pass has logged its frame.
            running = false;
        }
    }

    /**
     * Clearing the flag stops the loop at its next check, and the interrupt cuts any ongoing sleep
     * short.
     */
    public void shutdown() {
        running = false;
        interrupt();
    }
}
