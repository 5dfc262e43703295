/*
 * Holds the active animations and drives them from the GUI thread. advanceAnimations updates each
 * running animation with the current time and collects stopped ones in the same pass, then removes
 * them once iteration is over. Other threads register animations through animate, which blocks
 * while creation is paused. suspendAllAnimations pauses creation and freezes every clock;
 * resumeAllAnimations shifts the clocks and then reopens creation, waking blocked animate callers.
 * Work on the list is bracketed by the list's own lock and unlock, while the pause flag is guarded
 * by this object's monitor.
 */
package ixdeza.connect4.extern.ui.graphical.viewmodel.animation;

import ixdeza.connect4.core.collection.NonAllocatingList;

import java.io.Serializable;
import java.util.List;

public class Animator implements Serializable
{
    private static final long serialVersionUID = 6414501472130791843L;

    private final NonAllocatingList<Animation> animations = new NonAllocatingList<Animation>();
    /**
     * Scratch list reused on every pass, so removals happen after iterating animations rather than
     * during it.
     */
    private final List<Animation> completedAnimations = new NonAllocatingList<Animation>();

    private volatile boolean creationOfNewAnimationsIsPaused = false;

    //
    // Non-thread safe methods called by the GUI thread
    //

    public void advanceAnimations(final long currentTimeMillis)
    {
        animations.lock();

        advanceAnimationsThreadUnsafe(currentTimeMillis);

        animations.unlock();
    }

    private void advanceAnimationsThreadUnsafe(final long currentTimeMillis)
    {
        // Cleared first so that only animations found stopped in this pass are removed.
        completedAnimations.clear();

        iterateOverAnimationsListToAdvanceEachAnimation(currentTimeMillis);
        deleteCompleteAnimations();
    }

    private void iterateOverAnimationsListToAdvanceEachAnimation(final long currentTimeMillis)
    {
        for (Animation animation : animations)
        {
            advanceAnimation(currentTimeMillis, animation);
        }
    }

    private void advanceAnimation(final long currentTimeMillis, final Animation animation)
    {
        if (animation.isRunning())
        {
            animation.updateAnimationState(currentTimeMillis);
        }
        else
        {
            // A stopped animation gets no further update. One that stops after its check in this
            // pass is removed on a later pass.
            completedAnimations.add(animation);
        }
    }

    private void deleteCompleteAnimations()
    {
        for (Animation completedAnimation : completedAnimations)
        {
            animations.remove(completedAnimation);
        }
    }

    //
    // Methods called by animation threads
    //

    public synchronized void animate(final Animation animation)
    {
        // Runs before the list is touched. Because wait releases this monitor,
        // resumeCreationOfNewAnimations can still acquire it and notify.
        waitForCreationOfNewAnimationsToResume();

        animations.lock();
        animations.add(animation);
        animations.unlock();
    }

    private synchronized void waitForCreationOfNewAnimationsToResume()
    {
        try
        {
            while (creationOfNewAnimationsIsPaused)
            {
                wait();
            }
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    public void endAll()
    {
        // The size is read without the lock, so an empty list skips locking entirely.
        if (animations.size() > 0)
        {
            animations.lock();
            endAllThreadUnsafe();
            animations.unlock();
        }
    }

    private void endAllThreadUnsafe()
    {
        for (Animation animation : animations)
        {
            // Stopping each animation wakes any thread blocked in waitForAnimationToStop before
            // the list is emptied.
            animation.stop();
        }

        animations.clear();
    }

    //
    // Methods called by animation threads which take a time argument.
    //

    public synchronized void pauseCreationOfNewAnimations()
    {
        this.creationOfNewAnimationsIsPaused = true;
    }

    public synchronized void resumeCreationOfNewAnimations()
    {
        if (this.creationOfNewAnimationsIsPaused)
        {
            this.creationOfNewAnimationsIsPaused = false;
            // Waiters are notified only on a real change from paused to unpaused.
            notifyAll();
        }
    }

    public void suspendAllAnimations(final long currentTimeMillis)
    {
        // Creation is paused before the clocks are frozen, so an animate call made during
        // suspension blocks instead of adding an animation that would keep running.
        pauseCreationOfNewAnimations();
        animations.lock();
        suspendAllAnimationsThreadUnsafe(currentTimeMillis);
        animations.unlock();
    }

    private void suspendAllAnimationsThreadUnsafe(final long currentTimeMillis)
    {
        for (Animation animation : animations)
        {
            animation.suspend(currentTimeMillis);
        }
    }

    public void resumeAllAnimations(final long currentTimeMillis)
    {
        animations.lock();
        resumeAllAnimationsThreadUnsafe(currentTimeMillis);
        animations.unlock();
        // Creation reopens only after every clock has been shifted.
        resumeCreationOfNewAnimations();
    }

    private void resumeAllAnimationsThreadUnsafe(final long currentTimeMillis)
    {
        for (Animation animation : animations)
        {
            animation.resume(currentTimeMillis);
        }
    }
}
