/*
 * Holds the state of the sound toggle button and its square screen area, and applies that state to
 * the audio layer. toggle cycles UNMUTED, MUSIC_MUTED, FULLY_MUTED and back to UNMUTED. setState
 * mutes or unmutes the SoundBoard and starts or stops the background music, then asks the
 * Invalidator to repaint the button.
 */
package ixdeza.connect4.extern.ui.graphical.viewmodel;

import ixdeza.connect4.extern.ui.graphical.audio.AudioPlayer;
import ixdeza.connect4.extern.ui.graphical.audio.Sound;
import ixdeza.connect4.extern.ui.graphical.audio.SoundBoard;
import ixdeza.connect4.extern.ui.graphical.geometry.Point;
import ixdeza.connect4.extern.ui.graphical.geometry.Rectangle;
import ixdeza.connect4.extern.ui.graphical.view.DrawingVisitor;
import ixdeza.connect4.extern.ui.graphical.view.Invalidator;

import java.io.Serializable;

public class SoundTogglerViewModel implements Serializable
{
    private static final long serialVersionUID = -6962400889358769796L;
    
    private final Rectangle location = new Rectangle();
    
    /**
     * Starts as UNKNOWN until a state is set; toggling from UNKNOWN goes to UNMUTED.
     */
    private volatile State state = State.UNKNOWN;

    public static enum State {UNKNOWN, UNMUTED, MUSIC_MUTED, FULLY_MUTED};
    
    public void toggle()
    {
        setState(state == State.UNMUTED ? State.MUSIC_MUTED :
                 state == State.MUSIC_MUTED ? State.FULLY_MUTED :
                                              State.UNMUTED);
    }
    
    public void setState(final State state)
    {
        this.state = state;

        // Sound is reapplied even when the state is unchanged; for UNMUTED the progress check
        // keeps the music from being relaunched.
        toggleSound();
        invalidate();
    }
    
    public State getState()
    {
        return this.state;
    }
    
    private void toggleSound()
    {
        // Only FULLY_MUTED mutes the sound board; MUSIC_MUTED leaves it on and only stops the
        // music.
        SoundBoard.getSoundBoard().setMuted(this.state == State.FULLY_MUTED);
        toggleBackgroundMusic();
    }
    
    private void toggleBackgroundMusic()
    {
        if (this.state == State.UNMUTED)
        {
            if (!backgroundMusicIsAlreadyInProgress())
            {
                AudioPlayer.getAudioPlayer().launchBackgroundMusic();
            }
        }
        else
        {
            // Every state except UNMUTED, UNKNOWN included, stops the background music.
            AudioPlayer.getAudioPlayer().stopSound(Sound.BACKGROUND_MUSIC);
        }
    }
    
    private boolean backgroundMusicIsAlreadyInProgress()
    {
        // A non-negative play position counts as music already playing.
        return(AudioPlayer.getAudioPlayer().getSoundPositionInMilliseconds(Sound.BACKGROUND_MUSIC) >= 0);
    }
    
    private void invalidate()
    {
        Invalidator.getInvalidator().invalidateArea(this.location);
    }
    
    /**
     * Places the toggler as a square with side dimension and its top-left corner at left, top,
     * then repaints the new area.
     */
    void setLocation(final int left,
                     final int top,
                     final int dimension)
    {
        this.location.setLeft(left);
        this.location.setTop(top);
        this.location.setRight(left + dimension);
        this.location.setBottom(top + dimension);
        
        invalidate();
    }
    
    public int getLeft()
    {
        return this.location.getLeft();
    }

    public int getRight()
    {
        return this.location.getRight();
    }
    
    public int getTop()
    {
        return this.location.getTop();
    }

    public int getDimension()
    {
        // Derived from the height, which setLocation always makes equal to the width.
        return this.location.getBottom() - this.location.getTop();
    }
    
    void draw(final DrawingVisitor drawer)
    {
        drawer.drawSoundToggler(this);
    }
    
    boolean isPointInSoundToggler(final Point point)
    {
        return this.location.isPointInRectangle(point);
    }
}
