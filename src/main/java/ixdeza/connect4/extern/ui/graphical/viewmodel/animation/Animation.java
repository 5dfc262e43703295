/*
 * Tracks elapsed time for one frame-driven animation. Each update, while running and not
 * suspended, passes the subclass the milliseconds since the last accepted frame; the first update
 * only records a start time. The reference time moves forward only when doAnimationUpdate returns
 * true, so unconsumed time carries into the next call. stop may come from any thread and wakes
 * callers of waitForAnimationToStop, while suspend and resume shift the reference time so the
 * paused span is not counted as elapsed.
 */
package ixdeza.connect4.extern.ui.graphical.viewmodel.animation;

import java.io.Serializable;

public abstract class Animation implements Serializable
{
    /**
     * Sentinel meaning "not yet set" for both timestamps, so a real timestamp of -1 would be read
     * as unset.
     */
    private static final int NEVER = -1;
    private static final long serialVersionUID = 3135295748343977398L;

    private volatile long timeOfLastFrame = NEVER;
    private volatile boolean isRunning = true;
    private volatile long suspendedTimeMillis = NEVER;

    //
    // Animations run on a separate thread to the one which renders the animating view model.
    // These methods are not synchronized; they are called in sequence from the Animator.
    //

    void updateAnimationState(final long now)
    {
        if (isRunning && !isSuspended())
        {
            updateAnimationStateForRunningAnimation(now);
        }
    }

    private boolean isSuspended()
    {
        return suspendedTimeMillis != NEVER;
    }

    private void updateAnimationStateForRunningAnimation(final long now)
    {
        if (timeOfLastFrame == NEVER)
        {
            timeOfLastFrame = now;
        }
        else
        {
            moveAnimationForwardThroughTime(now);
        }
    }

    private void moveAnimationForwardThroughTime(final long now)
    {
        final int millisecondsSinceLastFrame = (int) (now - timeOfLastFrame);

        // A negative gap, such as a clock going backwards, skips this frame and leaves
        // timeOfLastFrame where it was.
        if (millisecondsSinceLastFrame >= 0)
        {
            // Example: last frame at 1000 and now 1016 passes 16; if that returns false, a call at
            // 1032 passes 32.
            if (doAnimationUpdate(millisecondsSinceLastFrame))
            {
                timeOfLastFrame = now;
            }
        }
    }

    protected abstract boolean doAnimationUpdate(int millisecondsSinceLastFrame);

    public boolean isRunning()
    {
        return isRunning;
    }

    public void stop() // called from an arbitrary thread
    {
        // The flag is set before notifyAll, so woken waiters see false and leave their loop.
        this.isRunning = false;

        synchronized (this) // public API
        {
            notifyAll();
        }
    }

    public synchronized void waitForAnimationToStop()
    {
        try
        {
            // The loop rechecks the flag, so a spurious wakeup does not end the wait early.
            while (isRunning)
            {
                wait();
            }
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt status and returns without waiting for the animation to stop.
            Thread.currentThread().interrupt();
        }
    }

    //
    // These methods are not synchronized; they are called in sequence from the Animator.
    //

    void suspend(final long currentTimeMillis)
    {
        this.suspendedTimeMillis = currentTimeMillis;
    }

    void resume(final long currentTimeMillis)
    {
        // Example: last frame at 1000, suspended at 1050, resumed at 1250 gives a delta of 200 and
        // a new reference of 1200, so an update at 1260 reports 60. With no frame yet recorded
        // there is nothing to shift.
        if (isSuspended() && timeOfLastFrame != NEVER)
        {
            long delta = currentTimeMillis - this.suspendedTimeMillis;
            this.timeOfLastFrame = this.timeOfLastFrame + delta;
        }

        this.suspendedTimeMillis = NEVER;
    }
}
