package ixdeza.connect4.extern.ui.android.view.drawers;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import ixdeza.connect4.extern.ui.graphical.geometry.Rectangle;
import ixdeza.connect4.extern.ui.graphical.view.DrawingVisitor;
import ixdeza.connect4.extern.ui.graphical.viewmodel.BoardViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.CellViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.FramesPerSecondViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.GameViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.PieceViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.PlayerViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.SoundTogglerViewModel;

/**
 * Supports drawing for the specific Android interface.
 * Implements the DrawingVisitor interface so that 'draw__(...)' requests
 * from the Drawable objects can:
 * 1) perform Android oriented pre & post drawing 'Before' and 'After' handling 
 * 2) invoke a 'View Specific Drawable' 'draw()..(...)' that uses Android drawing routines
 */
public class AndroidDrawer implements DrawingVisitor {

	private final SurfaceHolder surfaceHolder;
	private Canvas canvas_ = null;
	private final GameDrawer gameDrawer;
	private final SoundTogglerDrawer soundTogglerDrawer;
	private final BoardDrawer boardDrawer;
	private final CellDrawer cellDrawer;
	private final PieceDrawer pieceDrawer;
	private final PlayerDrawer playerDrawer;
	private final FramesPerSecondDrawer framesPerSecondDrawer;
	/**
	 * Volatile so that clearing from another thread is seen by the drawing thread, which then
	 * rebuilds every scaled bitmap at the next drawGameStart.
	 */
	private volatile boolean cachesAreValid = false;
    private final InvalidArea invalidArea = new InvalidArea();
	
    /**
     * Creates an instance.
     * @param surfaceHolder Necessary to get a Canvas from the View
     * @param resources Resources to use to load drawables.
     * @param firstPlayerPieceColor Color of the first player's Piece Drawable
     * @param secondPlayerPieceColor Color of the second player's Piece Drawable
     */
	public AndroidDrawer(SurfaceHolder surfaceHolder, Resources resources, int firstPlayerPieceColor, int secondPlayerPieceColor) {
		this.surfaceHolder = surfaceHolder;
		gameDrawer = new GameDrawer(resources);
		soundTogglerDrawer = new SoundTogglerDrawer(resources);
		boardDrawer = new BoardDrawer();
		cellDrawer = new CellDrawer(resources);
		pieceDrawer = new PieceDrawer(resources, firstPlayerPieceColor, secondPlayerPieceColor);
		playerDrawer = new PlayerDrawer(pieceDrawer);
		framesPerSecondDrawer = new FramesPerSecondDrawer();
	}

	/**
	 * Only marks the caches stale; the rebuild happens lazily in the next drawGameStart, using
	 * that frame's game view model.
	 */
	public void clearScaledDrawingCaches() {
        this.cachesAreValid = false;
	}
	
    /**
     * Locks the surface for just the invalid area. Returns true only when a locked canvas is held,
     * and all draw calls below write into that canvas.
     */
    @Override
	public boolean prepareToDraw(Rectangle invalidAreaRectangle) {
    	Rect invalidAreaRect = invalidArea.setInvalidArea(invalidAreaRectangle);
    	
		canvas_ = surfaceHolder.lockCanvas(invalidAreaRect);
		// An empty invalid area has nothing to draw, so the canvas is posted straight back and
		// false is returned; callers must then skip drawing.
		if (canvas_ != null && invalidAreaRect.isEmpty()) {
			unlockSurface();
		}
		return canvas_ != null;
	}

	/**
	 * Nulling the canvas after posting keeps concludeDrawing from posting the same canvas a second
	 * time.
	 */
	private void unlockSurface() {
		surfaceHolder.unlockCanvasAndPost(canvas_);
		canvas_ = null;
	}

	/**
	 * Must be the first draw call of a frame: caches are rebuilt before the background that uses
	 * them is painted.
	 */
	@Override
	public void drawGameStart(GameViewModel gameViewModel) {
        if (!this.cachesAreValid)
		    rebuildCaches(gameViewModel);
        gameDrawer.drawBackground(canvas_);
	}

	/**
	 * Clearing recycles every bitmap in the shared cache, button bitmaps included; those are
	 * recreated on demand the next time they are drawn.
	 */
	private void rebuildCaches(GameViewModel gameViewModel) {
		// Marked valid before the build, so a clear that arrives during it is kept for the next
		// frame.
        this.cachesAreValid = true;
		BitmapCache.clearBitmapCache();
		gameDrawer.buildCache(gameViewModel);
		cellDrawer.buildCache(gameViewModel.getBoardViewModel());
	}
	
	@Override
	public void drawGameEnd(GameViewModel gameViewModel) {
        gameDrawer.drawEndOfGameStuff(gameViewModel, canvas_);
	}

	@Override
	public void drawSoundToggler(SoundTogglerViewModel soundTogglerViewModel) {
		soundTogglerDrawer.draw(soundTogglerViewModel, canvas_);
	}

	@Override
    public void drawBoard(BoardViewModel boardViewModel) {
        boardDrawer.draw(boardViewModel, canvas_);
    }

	@Override
	public void drawPiece(PieceViewModel pieceViewModel) {
        pieceDrawer.draw(pieceViewModel, canvas_);
	}

	@Override
	public void drawCell(CellViewModel cellViewModel) {
		cellDrawer.draw(cellViewModel, canvas_);
	}

	@Override
	public void drawPlayer(PlayerViewModel playerViewModel) {
        playerDrawer.draw(playerViewModel, canvas_);
	}

	@Override
	public void drawFramesPerSecond(FramesPerSecondViewModel framesPerSecondViewModel) {
        framesPerSecondDrawer.draw(framesPerSecondViewModel, canvas_);
	}

	/**
	 * Does nothing when prepareToDraw already gave the canvas back.
	 */
	@Override
	public void concludeDrawing() {
		if (canvas_ != null)
			unlockSurface();
	}
}
