/*
 * Lays out and animates one player's panel: a scaled copy of the player's piece, a name box beside
 * it, a pulsing halo while the player is current, and a rotating, pulsing star on victory.
 * setLocation and setHorizontalAlignment both rerun the layout. The layout sizes the piece from
 * the panel height, centers it half a height in from the left or right edge, and places the halo,
 * star and name from the piece's center and radius. Inner Animation classes, started through the
 * Animator, change the halo, the star and victoryStarScale each frame and ask the Invalidator to
 * repaint the region they touched. setPlayer must run before getName or getAlignment, and again
 * after deserialization, because the player reference is transient.
 */
package ixdeza.connect4.extern.ui.graphical.viewmodel;

import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.core.view.input.Player;
import ixdeza.connect4.extern.ui.graphical.geometry.Circle;
import ixdeza.connect4.extern.ui.graphical.geometry.HorizontalAlignment;
import ixdeza.connect4.extern.ui.graphical.geometry.Rectangle;
import ixdeza.connect4.extern.ui.graphical.geometry.Star;
import ixdeza.connect4.extern.ui.graphical.view.Invalidator;
import ixdeza.connect4.extern.ui.graphical.viewmodel.animation.Animation;
import ixdeza.connect4.extern.ui.graphical.viewmodel.animation.Animator;

import java.io.Serializable;

public class PlayerViewModel implements Serializable
{
    private static final long serialVersionUID = 5629530104168667361L;

    /**
     * Passed to the piece view model as its scale every time a player is set.
     */
    private static final int PLAYER_PIECE_TO_BOARD_PIECE_SCALE = 70;

    private final Rectangle location = new Rectangle();
    private HorizontalAlignment horizontalAlignment;

    private final Rectangle nameLocation = new Rectangle();
    
    private final PieceViewModel pieceViewModel;
    private final Circle currentPlayerHalo = new Circle();

    private final Star victoryStar = new Star();
    /**
     * Star radius at scale 100, recomputed with every layout as 70 percent of the piece radius.
     */
    private int victoryStarBaseRadius;
    private static final int VICTORY_STAR_TO_PLAYER_PIECE_SCALE = 70;
    /**
     * Percent applied to victoryStarBaseRadius by the pulsing star animation; it bounces between
     * 100 and 200 and is reset to 100 when that animation stops.
     */
    private int victoryStarScale = 100;
    
    /**
     * Volatile, so a write to either flag is visible to any thread that reads it afterwards.
     */
    private volatile boolean isCurrentPlayer = false;
    private volatile boolean isVictor = false;

    /**
     * Halo bounds rebuilt by advanceRadius each frame and handed to the Invalidator, so the
     * repainted area covers the larger of the old and new halo.
     */
    private final Rectangle playerPieceAreaForHaloAnimationInvalidation = new Rectangle();

    /**
     * Transient, so it is null after deserialization until setPlayer runs again; getName and
     * getAlignment dereference it.
     */
    private transient Player player;
    /**
     * Created here but not handed to the Animator; launchAnimationForNewCurrentPlayer stops
     * whatever instance is stored before it replaces and starts a new one.
     */
    private PulsingCurrentPlayerHaloAnimation pulsingCurrentPlayerHaloAnimation = new PulsingCurrentPlayerHaloAnimation();

    private final Animator animator;
    
    PlayerViewModel(final Animator animator)
    {
        this.animator = animator;
        this.pieceViewModel = new PieceViewModel(animator);
    }
    
    public void setPlayer(final Player player)
    {
        this.player = player;
        this.pieceViewModel.setPiece(player.createPiece());
        this.pieceViewModel.setScale(PLAYER_PIECE_TO_BOARD_PIECE_SCALE);
    }

    public Player getPlayer()
    {
        return this.player;
    }
    
    public String getName()
    {
        return this.player.getName();
    }
    
    public Piece.Alignment getAlignment()
    {
        return this.player.getPlayerAlignment();
    }
    
    public PieceViewModel getPieceViewModel()
    {
        return this.pieceViewModel;
    }

    public int getTop()
    {
        return this.location.getTop();
    }

    public int getBottom()
    {
        return this.location.getBottom();
    }

    public int getLeft()
    {
        return this.location.getLeft();
    }

    public int getRight()
    {
        return this.location.getRight();
    }

    void setLocation(final int left,
                     final int top,
                     final int right,
                     final int bottom)
    {
        this.location.setLeft(left);
        this.location.setTop(top);
        this.location.setRight(right);
        this.location.setBottom(bottom);

        positionComponents();
    }

    private void positionComponents()
    {
        // Until the panel has a positive height the layout is skipped, and components keep their
        // previous positions and sizes.
        if (location.getHeight() > 0)
        {
            calculateSizeOfComponents();
            alignComponentsToCurrentLocation();
        }
    }

    private void calculateSizeOfComponents()
    {
        // The piece is sized from the panel height only; its real position is assigned afterwards
        // in alignPieceViewModelToCurrentLocation.
        this.pieceViewModel.calculateRealLocationAndSize(this.location.getHeight(), 0, 0);
        // Integer percent scaling: a piece radius of 40 gives a base star radius of 40 * 70 / 100
        // = 28.
        this.victoryStarBaseRadius = (this.pieceViewModel.getRadius() * VICTORY_STAR_TO_PLAYER_PIECE_SCALE) / 100;
    }

    private void alignComponentsToCurrentLocation()
    {
        // The piece must be placed first, because the halo, name and star all read its real X, Y
        // and radius.
        alignPieceViewModelToCurrentLocation();
        alignCurrentPlayerHaloToCurrentLocation();
        alignNameToCurrentLocation();
        alignVictoryStarToCurrentLocation();
    }

    private void alignCurrentPlayerHaloToCurrentLocation()
    {
        this.currentPlayerHalo.setX(this.pieceViewModel.getRealX());
        this.currentPlayerHalo.setY(this.pieceViewModel.getRealY());
    }

    private void alignPieceViewModelToCurrentLocation()
    {
        // The piece center sits half a height from the aligned edge and at mid-height; e.g. left
        // 10, right 310, top 0 and height 60 give x 40 when left aligned or x 280 otherwise, with
        // y 30.
        final int halfOfHeight = this.location.getHeight() / 2;

        this.pieceViewModel.setRealLocation(getHorizontalPositionFromOffset(halfOfHeight),
                                       this.location.getTop() + halfOfHeight);
    }

    private int getHorizontalPositionFromOffset(final int offset)
    {
        // Any value other than LEFT_ALIGNED, including null, measures from the right edge.
        return (this.horizontalAlignment == HorizontalAlignment.LEFT_ALIGNED ?
                  this.location.getLeft() + offset :
                  this.location.getRight() - offset);
    }
    
    private void alignNameToCurrentLocation()
    {
        this.nameLocation.setLeft(computeNameLeftBoundary());
        this.nameLocation.setRight(computeNameRightBoundary());

        // The name box is one piece radius tall and centered on the piece center; an odd radius
        // loses one pixel to integer division.
        final int halfOfNameHeight = this.pieceViewModel.getRadius() / 2;
        this.nameLocation.setTop(this.pieceViewModel.getRealY() - halfOfNameHeight);
        this.nameLocation.setBottom(this.nameLocation.getTop() + (halfOfNameHeight * 2));
    }

    /**
     * A left-aligned name starts past the piece plus padding; a right-aligned one starts at the
     * panel's left edge plus padding. With the example above and radius 25, padding is 5, so a
     * left-aligned name spans 70 to 305 and a right-aligned one 15 to 250.
     */
    private int computeNameLeftBoundary()
    {
        return (this.horizontalAlignment == HorizontalAlignment.RIGHT_ALIGNED
            ? this.location.getLeft() + computeNamePadding()
            : this.pieceViewModel.getRealX() + this.pieceViewModel.getRadius() + computeNamePadding());
    }

    /**
     * Equals the gap between the piece and the panel's top, bottom and aligned side, so the name
     * gets that same gap next to the piece and next to the far edge.
     */
    private int computeNamePadding()
    {
        return (this.location.getHeight() / 2) - this.pieceViewModel.getRadius();
    }

    private int computeNameRightBoundary()
    {
        return (this.horizontalAlignment == HorizontalAlignment.LEFT_ALIGNED
            ? this.location.getRight() - computeNamePadding()
            : this.pieceViewModel.getRealX() - this.pieceViewModel.getRadius() - computeNamePadding());
    }

    private void alignVictoryStarToCurrentLocation()
    {
        this.victoryStar.setX(this.pieceViewModel.getRealX());
        this.victoryStar.setY(this.pieceViewModel.getRealY());
    }

    public void setHorizontalAlignment(final HorizontalAlignment horizontalAlignment)
    {
        this.horizontalAlignment = horizontalAlignment;

        positionComponents();
    }

    public HorizontalAlignment getHorizontalAlignment()
    {
        return this.horizontalAlignment;
    }
    
    public int getNameLeft()
    {
        return this.nameLocation.getLeft();
    }

    /**
     * The edge the name text hangs from: the right edge for a right-aligned panel, the left edge
     * otherwise.
     */
    public int getNameHorizontalOrigin()
    {
        return (this.horizontalAlignment == HorizontalAlignment.RIGHT_ALIGNED
                ? this.nameLocation.getRight()
                : this.nameLocation.getLeft());
    }

    public int getNameTop()
    {
        return this.nameLocation.getTop();
    }

    public int getNameRight()
    {
        return this.nameLocation.getRight();
    }

    public int getNameBottom()
    {
        return this.nameLocation.getBottom();
    }
    
    /**
     * Only a false-to-true change restarts the halo. Staying current leaves the running animation
     * alone, and losing the turn just clears the flag, so the running animation fades out and
     * stops itself.
     */
    public void animateCurrentPlayer(final boolean isCurrentPlayer)
    {
        if (!this.isCurrentPlayer && isCurrentPlayer)
        {
            launchAnimationForNewCurrentPlayer(isCurrentPlayer);
        }
        else
        {
            this.isCurrentPlayer = isCurrentPlayer;
        }
    }

    private void launchAnimationForNewCurrentPlayer(final boolean isCurrentPlayer)
    {
        this.isCurrentPlayer = isCurrentPlayer;

        // Starting from an invisible, zero-radius halo makes the new animation fade in from
        // nothing.
        this.currentPlayerHalo.setRadius(0);
        this.currentPlayerHalo.setOpaquenessPercent(0);
        if (this.pulsingCurrentPlayerHaloAnimation != null)
        {
            // Stopping the previous instance keeps two animations from driving the same halo; its
            // stop also zeroes the opaqueness.
            this.pulsingCurrentPlayerHaloAnimation.stop();
        }
        this.pulsingCurrentPlayerHaloAnimation = new PulsingCurrentPlayerHaloAnimation();
        this.animator.animate(pulsingCurrentPlayerHaloAnimation);
    }

    public boolean isCurrentPlayer()
    {
        return this.isCurrentPlayer;
    }

    public int getCurrentPlayerHaloX()
    {
        return this.currentPlayerHalo.getX();
    }

    public int getCurrentPlayerHaloY()
    {
        return this.currentPlayerHalo.getY();
    }

    public int getCurrentPlayerHaloOpaquenessPercent()
    {
        return this.currentPlayerHalo.getOpaquenessPercent();
    }
    
    public int getCurrentPlayerHaloRadius()
    {
        return this.currentPlayerHalo.getRadius();
    }

    public void animateVictoryStar()
    {
        // Both animation constructors set isVictor, and stopping either one clears it.
        this.animator.animate(new RotatingVictoryStarAnimation());
        this.animator.animate(new PulsingVictoryStarAnimation());
    }

    public boolean isVictor()
    {
        return this.isVictor;
    }

    public int getVictoryStarX()
    {
        return this.victoryStar.getX();
    }

    public int getVictoryStarY()
    {
        return this.victoryStar.getY();
    }

    public int getVictoryStarRayX(final int ray)
    {
        return this.victoryStar.getRayX(ray);
    }

    public int getVictoryStarRayY(final int ray)
    {
        return this.victoryStar.getRayY(ray);
    }

    /**
     * Swings the halo opaqueness between 30 and 100 percent, bouncing at each limit, and derives
     * the halo radius from the opaqueness so the halo swells as it brightens. It starts at 0, and
     * once the player is no longer current the lower limit is dropped, so it fades to 0 and stops.
     */
    private class PulsingCurrentPlayerHaloAnimation extends Animation
    {
        private static final long serialVersionUID = -4600259801598424772L;
        
        private static final int MIN_HALO_OPAQUENESS = 30;
        private static final int MAX_HALO_OPAQUENESS = 100;
        private static final int MIN_HALO_RADIUS_SIZE_FACTOR = 120;
        private static final int MAX_HALO_RADIUS_SIZE_FACTOR = 150;
        /**
         * Each frame changes opaqueness by ms * 2 / 10 percent points, so a 50 ms frame moves it
         * by 10 and a frame under 5 ms moves it by 0.
         */
        private static final int PERMILLAGE_POINT_CHANGE_PER_MILLISECOND = 2;

        /**
         * Becomes true on the first bounce, which is at the upper limit because the halo fades in
         * from 0; until then the 30 percent floor is not enforced.
         */
        private boolean loopedOnce = false;
        private int direction = 1;

        @Override
        protected boolean doAnimationUpdate(final int millisecondsSinceLastFrame)
        {
            boolean result;
            final int change = direction * millisecondsSinceLastFrame * PERMILLAGE_POINT_CHANGE_PER_MILLISECOND / 10;

            // A zero change leaves all state untouched and returns false without repainting.
            if (change == 0)
            {
                result = false;
            }
            else
            {
                advanceAnimation(change);
                // advanceRadius has just rebuilt this region, so it covers both the old and the
                // new halo.
                Invalidator.getInvalidator().invalidateArea(PlayerViewModel.this.playerPieceAreaForHaloAnimationInvalidation);
                // After the turn is lost the floor no longer applies, so opaqueness reaches 0 and
                // the animation ends itself.
                if (!isCurrentPlayer() && (PlayerViewModel.this.currentPlayerHalo.getOpaquenessPercent() == 0))
                {
                    stop();
                }
                result = true;
            }

            return result;
        }

        private void advanceAnimation(int change)
        {
            advanceOpaqueness(change);
            advanceRadius();
        }

        private void advanceOpaqueness(final int change)
        {
            final int newCurrentPlayerHaloOpaqueness = calculateNewCurrentPlayerHaloOpaqueness(change);
            PlayerViewModel.this.currentPlayerHalo.setOpaquenessPercent(newCurrentPlayerHaloOpaqueness);
        }

        private int calculateNewCurrentPlayerHaloOpaqueness(final int change)
        {
            int newCurrentPlayerHaloOpaqueness = PlayerViewModel.this.currentPlayerHalo.getOpaquenessPercent();

            newCurrentPlayerHaloOpaqueness += change;
            // Bounce back off the limits; the lower limit only applies once the halo has fully faded in
            // and while this player is still the current one, so the halo can fade out completely.
            while (((newCurrentPlayerHaloOpaqueness < MIN_HALO_OPAQUENESS) && loopedOnce && isCurrentPlayer()) ||
                   (newCurrentPlayerHaloOpaqueness > MAX_HALO_OPAQUENESS))
            {
                // E.g. 95 rising by 10 gives 105, reflected to 200 - 105 = 95 with the direction
                // reversed; 25 falling while current reflects to 60 - 25 = 35. The loop repeats if
                // one reflection still lands outside the range.
                newCurrentPlayerHaloOpaqueness = changeDirectionWhenExceedingLimit(newCurrentPlayerHaloOpaqueness);
            }
            // With the floor lifted the value can drop below 0, e.g. 4 falling by 10 gives -6,
            // which is clamped to 0.
            if (newCurrentPlayerHaloOpaqueness < 0)
            {
                newCurrentPlayerHaloOpaqueness = 0;
            }
            
            return newCurrentPlayerHaloOpaqueness;
        }

        private int changeDirectionWhenExceedingLimit(int newCurrentPlayerHaloOpaqueness)
        {
            loopedOnce = true;
            direction *= -1;

            return adjustOpaquenessForExceededLimit(newCurrentPlayerHaloOpaqueness);
        }

        /**
         * Reflects the overshoot back inside the range: twice the limit that was crossed, minus
         * the value.
         */
        private int adjustOpaquenessForExceededLimit(int newCurrentPlayerHaloOpaqueness)
        {
            int exceededLimit;
            if (newCurrentPlayerHaloOpaqueness < MIN_HALO_OPAQUENESS)
            {
                exceededLimit = MIN_HALO_OPAQUENESS;
            }
            else
            {
                exceededLimit = MAX_HALO_OPAQUENESS;
            }

            return ((exceededLimit * 2) - newCurrentPlayerHaloOpaqueness);
        }

        private void advanceRadius()
        {
            // The region first surrounds the halo as it is before the change, and is rebuilt only
            // if the radius grows; the center does not move during the animation, so the larger
            // circle's bounds cover both.
            PlayerViewModel.this.playerPieceAreaForHaloAnimationInvalidation.surroundCircle(PlayerViewModel.this.currentPlayerHalo);

            final int oldRadius = PlayerViewModel.this.currentPlayerHalo.getRadius();
            computeRadius();

            if (oldRadius < PlayerViewModel.this.currentPlayerHalo.getRadius())
            {
                PlayerViewModel.this.playerPieceAreaForHaloAnimationInvalidation.surroundCircle(PlayerViewModel.this.currentPlayerHalo);
            }
        }

        private void computeRadius()
        {
            // Maps opaqueness 30..100 to progress 0..100, then to a radius factor of 120..150
            // percent of the piece radius; e.g. opaqueness 65 gives progress 50 and factor 135, so
            // piece radius 40 gives a halo of 54. Below 30 the progress goes negative: opaqueness
            // 0 gives -42, factor 108 and radius 43.
            final int percentProgressOfOpacity = ((PlayerViewModel.this.currentPlayerHalo.getOpaquenessPercent() - MIN_HALO_OPAQUENESS) * 100) / (MAX_HALO_OPAQUENESS - MIN_HALO_OPAQUENESS);
            final int haloRadiusSizeFactor = MIN_HALO_RADIUS_SIZE_FACTOR +
                                    ((percentProgressOfOpacity * (MAX_HALO_RADIUS_SIZE_FACTOR - MIN_HALO_RADIUS_SIZE_FACTOR)) / 100);
            final int haloRadius = (PlayerViewModel.this.pieceViewModel.getRadius() * haloRadiusSizeFactor) / 100;

            PlayerViewModel.this.currentPlayerHalo.setRadius(haloRadius);
        }
        
        @Override
        public void stop()
        {
            // Zeroing opaqueness here leaves no visible halo, whichever caller stops the
            // animation.
            PlayerViewModel.this.currentPlayerHalo.setOpaquenessPercent(0);
            super.stop();
        }
    }

    /**
     * Spins the victory star by adding ms * 2 / 10 to its rotation each frame, e.g. 10 for a 50 ms
     * frame, and repaints the star's bounds after every step.
     */
    private class RotatingVictoryStarAnimation extends Animation
    {
        private static final long serialVersionUID = -91542948704931874L;
        
        private static final int DEGREES_IN_A_CIRCLE = 360;
        private static final int DECIDEGREES_CHANGE_PER_MILLISECOND = 2;

        private final Rectangle starAreaForHaloAnimationInvalidation = new Rectangle();

        private RotatingVictoryStarAnimation()
        {
            // Raises the victor flag as soon as the animation is created, before the Animator runs
            // it.
            isVictor = true;
        }

        @Override
        protected boolean doAnimationUpdate(final int millisecondsSinceLastFrame)
        {
            boolean result;
            final int change = (millisecondsSinceLastFrame * DECIDEGREES_CHANGE_PER_MILLISECOND) / 10;

            if (change == 0)
            {
                result = false;
            }
            else
            {
                rotateVictoryStar(change);
                invalidateStarArea();
                result = true;
            }

            return result;
        }
        
        private void rotateVictoryStar(final int change)
        {
            int rotationDegrees = PlayerViewModel.this.victoryStar.getRotationDegrees();
            
            rotationDegrees += change;
            // Only a negative rotation is wrapped, by adding one full turn.
            if (rotationDegrees < 0)
            {
                rotationDegrees += DEGREES_IN_A_CIRCLE;
            }
            
            PlayerViewModel.this.victoryStar.setRotationDegrees(rotationDegrees);
        }

        private void invalidateStarArea()
        {
            this.starAreaForHaloAnimationInvalidation.surroundStar(PlayerViewModel.this.victoryStar);
            Invalidator.getInvalidator().invalidateArea(starAreaForHaloAnimationInvalidation);
        }

        @Override
        public void stop()
        {
            super.stop();
            isVictor = false;
        }
    }

    /**
     * Grows and shrinks the victory star between 100 and 200 percent of its base radius,
     * reflecting the scale at each limit the same way the halo reflects its opaqueness.
     */
    private class PulsingVictoryStarAnimation extends Animation
    {
        private static final long serialVersionUID = 7370480488975178886L;
        
        private static final int MIN_SCALE = 100;
        private static final int MAX_SCALE = 200;
        private static final int PERMILLAGE_POINT_CHANGE_PER_MILLISECOND = 2;

        private int direction = 1;
        private final Rectangle starAreaForHaloAnimationInvalidation = new Rectangle();
        
        private PulsingVictoryStarAnimation()
        {
            isVictor = true;
        }
        
        @Override
        protected boolean doAnimationUpdate(final int millisecondsSinceLastFrame)
        {
            boolean result;
            // Same rate as the halo: a 50 ms frame changes the scale by 10 points, and under 5 ms
            // nothing changes and false is returned.
            final int change = (millisecondsSinceLastFrame * PERMILLAGE_POINT_CHANGE_PER_MILLISECOND) / 10;

            if (change == 0)
            {
                result = false;
            }
            else
            {
                final int oldRadius = PlayerViewModel.this.victoryStar.getRadius();
                // Invalidate the area before the change, then again only enlarged if the star grew.
                invalidateStarArea(-1);
                pulseVictoryStar(change);
                invalidateStarArea(oldRadius);
                result = true;
            }

            return result;
        }

        private void pulseVictoryStar(final int change)
        {
            PlayerViewModel.this.victoryStarScale = PlayerViewModel.this.victoryStarScale + (direction * change);
            adjustScaleForSurpassingBoundaries();
            // E.g. a base radius of 28 at scale 150 gives a star radius of 42.
            PlayerViewModel.this.victoryStar.setRadius((PlayerViewModel.this.victoryStarBaseRadius * PlayerViewModel.this.victoryStarScale) / 100);
        }

        private void adjustScaleForSurpassingBoundaries()
        {
            // Loops because a long frame can overshoot by more than the 100-point range; e.g. 100
            // plus 400 reflects 500 to -100, then to 300, then to 100.
            while ((PlayerViewModel.this.victoryStarScale < MIN_SCALE) || (PlayerViewModel.this.victoryStarScale > MAX_SCALE))
            {
                if (PlayerViewModel.this.victoryStarScale > MAX_SCALE)
                {
                    changeDirection(MAX_SCALE);
                }
                if (PlayerViewModel.this.victoryStarScale < MIN_SCALE)
                {
                    changeDirection(MIN_SCALE);
                }
            }
        }

        private void changeDirection(final int limit)
        {
            direction *= -1;
            PlayerViewModel.this.victoryStarScale = (limit * 2) - PlayerViewModel.this.victoryStarScale;
        }

        private void invalidateStarArea(final int oldRadius)
        {
            if (oldRadius < PlayerViewModel.this.victoryStar.getRadius())
            {
                this.starAreaForHaloAnimationInvalidation.surroundStar(PlayerViewModel.this.victoryStar);
            }
            Invalidator.getInvalidator().invalidateArea(starAreaForHaloAnimationInvalidation);
        }

        @Override
        public void stop()
        {
            super.stop();
            // Resets the scale so the next victory pulse starts from the base radius.
            PlayerViewModel.this.victoryStarScale = 100;
            isVictor = false;
        }
    }
}
