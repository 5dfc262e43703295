/*
 * Draws each board cell from the per-cell bitmaps that BoardSpriteSheetifier cuts from the left
 * half of the board, stored in BitmapCache under a "Cell" key for each coordinate. Right-side
 * cells look up their mirror column's bitmap and are drawn flipped, and the centre cell of an odd
 * board is drawn twice, plain and flipped. buildCache(BoardViewModel) must run before draw,
 * because key selection and mirroring read the stored board view model.
 */
package ixdeza.connect4.extern.ui.android.view.drawers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import ixdeza.connect4.core.model.Board;
import ixdeza.connect4.extern.ui.graphical.viewmodel.BoardViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.CellViewModel;

import java.util.HashMap;
import java.util.Map;

class CellDrawer {

	private final Resources resources;
	private final Map<Board.Coordinate, String> bitmapCacheKeys = new HashMap<Board.Coordinate, String>();
	private BoardViewModel boardViewModel = null;
	private final Matrix baseTransformationMatrix = new Matrix();
	
	CellDrawer(Resources resources) {
		this.resources = resources;
	}
	
	void draw(CellViewModel cellViewModel, Canvas canvas_) {
		Bitmap bitmap = getBitmap(cellViewModel);
		setBaseTransformationMatrix(bitmap, cellViewModel);	
		canvas_.drawBitmap(bitmap, baseTransformationMatrix, Paints.getCellPaint());

		if (BoardSpriteSheetifier.isCenterOfBoard(cellViewModel, boardViewModel)) {
			setMatrixForCenterInverse(bitmap, cellViewModel);
			canvas_.drawBitmap(bitmap, baseTransformationMatrix, Paints.getCellPaint());
		}
	}

	private Bitmap getBitmap(CellViewModel cellViewModel) {
		Bitmap bitmap = BitmapCache.getCachedBitmap(getBitmapCacheKey(cellViewModel));
		// A miss, for example after BitmapCache has cleared all its entries, regenerates every
		// cell bitmap, not only this one.
		if (bitmap == null) {
			buildCache();
			bitmap = BitmapCache.getCachedBitmap(getBitmapCacheKey(cellViewModel));
		}
		return bitmap;
	}

	private void setBaseTransformationMatrix(Bitmap bitmap, CellViewModel cellViewModel) {
		baseTransformationMatrix.reset();
		final boolean flipHorizontally = BoardSpriteSheetifier.isRightSideOfBoard(cellViewModel, boardViewModel);
        setMatrixScale(bitmap, cellViewModel, flipHorizontally);
		// A negative x scale places the bitmap left of the origin, so the translation puts its
		// right edge at left + width - width%2; for example, left 300 and width 101 put the edge
		// at 400.
		baseTransformationMatrix.postTranslate(
				cellViewModel.getLeft() + (flipHorizontally ? (cellViewModel.getWidth()-cellViewModel.getWidth()%2) : 0), 
				cellViewModel.getTop());
	}

    private void setMatrixScale(Bitmap bitmap, CellViewModel cellViewModel, boolean flipHorizontally) {
        // One scale, taken from the height, is applied to both axes, so the bitmap keeps its
        // proportions whatever divisor it was built at.
        float scale = (float)cellViewModel.getHeight()/bitmap.getHeight();
        baseTransformationMatrix.setScale(flipHorizontally ? -scale : scale, scale);
    }

	private void setMatrixForCenterInverse(Bitmap bitmap, CellViewModel cellViewModel) {
		baseTransformationMatrix.reset();
        setMatrixScale(bitmap, cellViewModel, true);
	    // The flipped centre half ends at the same edge: with left 300, width 101 and a 51-pixel
	    // half at scale 1, the plain half spans 300 to 351 and the flipped half 349 to 400.
	    baseTransformationMatrix.postTranslate(
		cellViewModel.getLeft() + cellViewModel.getWidth() - cellViewModel.getWidth()%2, 
		cellViewModel.getTop());
    }

    public void buildCache(BoardViewModel boardViewModel) {
	    this.boardViewModel  = boardViewModel;
	    buildCache();
	}

	private void buildCache() {
	    Map<CellViewModel,Bitmap> bitmapCache = BoardSpriteSheetifier.generateCellBitmaps(boardViewModel, resources);
		for (CellViewModel cellViewModel : bitmapCache.keySet()) {
			BitmapCache.cacheBitmap(getBitmapCacheKey(cellViewModel), bitmapCache.get(cellViewModel));
		}
    }

	private String getBitmapCacheKey(CellViewModel cellViewModel) {
		final Board.Coordinate coordinate = cellViewModel.getCoordinate();
		return BoardSpriteSheetifier.isRightSideOfBoard(cellViewModel, boardViewModel) 
				? getBitmapCacheKeyForCoordinate(getLeftSideCoordinateSymmetricalToRightSideCoordinate(coordinate))
				: getBitmapCacheKeyForCoordinate(coordinate);
	}

	private Board.Coordinate getLeftSideCoordinateSymmetricalToRightSideCoordinate(Board.Coordinate coordinate) {
		// For example, with 7 columns, column 6 maps to 0 and column 4 maps to 2.
		return Board.Coordinate.createCoordinate(boardViewModel.getColumns() - coordinate.getColumn() - 1, coordinate.getRow());
	}

	private String getBitmapCacheKeyForCoordinate(Board.Coordinate coordinate) {
		createBitmapCacheMapForCoordinateIfNecessary(coordinate);
		return bitmapCacheKeys.get(coordinate);
	}

	private void createBitmapCacheMapForCoordinateIfNecessary(Board.Coordinate coordinate) {
		// Each key string is built once per coordinate and reused on later draws, with coordinates
		// matched by equals and hashCode.
		if (!bitmapCacheKeys.containsKey(coordinate))
			bitmapCacheKeys.put(coordinate, "Cell" + coordinate);
	}
}
