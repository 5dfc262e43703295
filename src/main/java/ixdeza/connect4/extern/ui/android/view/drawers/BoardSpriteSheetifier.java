/*
 * Renders the left half of the board, plus the centre column on odd widths, into one off-screen
 * bitmap with gradients, rounded left corners and holes drawn with the clear paint. It then cuts
 * that bitmap into one bitmap per cell, keyed by cell view model. Every coordinate is scaled by
 * 1000/scaleDivisor, and running out of memory restarts the whole build at a smaller scale. The
 * right-hand cells are left for callers to draw by mirroring, using isRightSideOfBoard and
 * isCenterOfBoard.
 */
package ixdeza.connect4.extern.ui.android.view.drawers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import ixdeza.connect4.extern.ui.graphical.viewmodel.BoardViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.CellViewModel;

import java.util.HashMap;
import java.util.Map;

public class BoardSpriteSheetifier {

	private static final int SCALE_DIVISOR_INCREMENT = 125;
	private static final int CORNER_ARC_RADIUS_TO_CELL_HOLE_RADIUS_LENGTH_FACTOR = 50;
	private static final int CORNER_ARC_RADIUS_TO_CELL_HOLE_RADIUS_LENGTH_DIVISOR = 100;
	private static final int BASE_SCALE_DIVISOR = 1000;
	
	private BoardSpriteSheetifier() {
	}

	/**
	 * Starts at full size (divisor 1000) and adds 125 after each OutOfMemoryError, so the retries
	 * scale by 1000/1125 (about 0.89), then 1000/1250 (0.8), looping until one build succeeds.
	 */
	public static Map<CellViewModel, Bitmap> generateCellBitmaps(BoardViewModel boardViewModel, Resources resources) {
		int scaleDivisor = BASE_SCALE_DIVISOR;
		while (true) {
			try {
				return generateCellBitmapsAtScale(boardViewModel, resources, scaleDivisor);
			} catch (OutOfMemoryError e) {
				scaleDivisor+= SCALE_DIVISOR_INCREMENT;
			}
		}
	}

	private static Map<CellViewModel, Bitmap> generateCellBitmapsAtScale(BoardViewModel boardViewModel, Resources resources, int scaleDivisor) {
		Bitmap boardSpriteSheet;
		try {
			// The finally block releases the semaphore after an OutOfMemoryError as well as after
			// success, so the retry loop can take it again. Example: a board 701 wide and 600 high
			// at divisor 1125 gives a sheet of 350*1000/1125 + 1 = 312 by 533 pixels.
			CreateBitmapSemaphore.lockBitmapCreation();
			// Only the left half of the board is drawn (the right half is mirrored), scaled down by the
			// scale divisor and accounting for odd board widths.
			boardSpriteSheet = Bitmap.createBitmap(
				(boardViewModel.getWidth()/2)*BASE_SCALE_DIVISOR/scaleDivisor + boardViewModel.getWidth()%2,
				boardViewModel.getHeight()*BASE_SCALE_DIVISOR/scaleDivisor,
				Bitmap.Config.ARGB_8888);
			
			// Gradients are drawn first so that the corners and holes can then be drawn over them
			// with the clear paint.
			drawBoard(boardSpriteSheet, boardViewModel, scaleDivisor);
			return sliceSpriteSheetBoard(boardSpriteSheet, boardViewModel, scaleDivisor);
		} finally {
			CreateBitmapSemaphore.unlockBitmapCreation();
		}
	}
	
	private static void drawBoard(Bitmap boardSpriteSheet, BoardViewModel boardViewModel, int scaleDivisor) {	
		Canvas canvas = new Canvas(boardSpriteSheet);
		
		drawBoardGradients(canvas, canvas.getWidth(), canvas.getHeight());
		carveRoundedCornersIntoBoard(canvas, getCellHoleRadius(boardViewModel, scaleDivisor), canvas.getWidth(), canvas.getHeight());
		pokeHolesInBoard(canvas, boardViewModel, scaleDivisor);
	}

	private static void drawBoardGradients(Canvas canvas, int width, int height) {
		canvas.drawRect(0, 0, width, height, Paints.getBoardHorizontalPaint(0, width));
		canvas.drawRect(0, 0, width, height, Paints.getBoardVerticalPaint(0, height));
	}

	/**
	 * Uses the first cell's hole radius for the whole board, so the board must have at least one
	 * cell; otherwise iterator().next() throws NoSuchElementException.
	 */
	private static int getCellHoleRadius(BoardViewModel boardViewModel, int scaleDivisor) {
	    return boardViewModel.getCellViewModels().iterator().next().getHoleRadius() * BASE_SCALE_DIVISOR / scaleDivisor;
    }

	private static void carveRoundedCornersIntoBoard(Canvas canvas, int cellHoleRadius, int width, int height) {
		// The corner radius is half the scaled hole radius; for example, a hole radius of 40 gives
		// 20 and a 40-by-40 arc box.
		int cornerArcRadius = cellHoleRadius * CORNER_ARC_RADIUS_TO_CELL_HOLE_RADIUS_LENGTH_FACTOR / CORNER_ARC_RADIUS_TO_CELL_HOLE_RADIUS_LENGTH_DIVISOR;
		// Only the two corners at x = 0 are carved; the right corners come from mirroring the
		// first column's cells.
		carveRoundedCornerIntoBoard(canvas, cornerArcRadius, 0);
		carveRoundedCornerIntoBoard(canvas, cornerArcRadius, height);
	}

	private static void carveRoundedCornerIntoBoard(Canvas canvas, int cornerArcRadius, int cornerY) {
		RectF cornerRect = createRectFForRoundedCornerArc(cornerArcRadius, cornerY);
		Path path = createPathForRoundedCorner(cornerY, cornerRect);
		canvas.drawPath(path, Paints.getClearPaint());
	}

	private static RectF createRectFForRoundedCornerArc(int cornerArcRadius, int cornerY) {
		RectF cornerRect = new RectF();
		cornerRect.left = 0;
		// For the top corner the box spans y 0 to 2r; for the bottom corner (cornerY equal to
		// height) it spans height - 2r to height.
		cornerRect.top = cornerY == 0 ? cornerY : cornerY - (cornerArcRadius * 2);
		cornerRect.right = cornerArcRadius * 2;
		cornerRect.bottom = cornerY == 0 ? cornerY + (cornerArcRadius * 2) : cornerY;
		return cornerRect;
	}

	private static Path createPathForRoundedCorner(int cornerY, RectF cornerRect) {
		Path path = new Path();
		// arcTo adds a line from the corner to the arc's start, so the filled shape is the sliver
		// between the corner and the arc. For the top corner the path goes from (0,0) to (0,r),
		// arcs to (r,0) and closes.
		path.moveTo(0, cornerY);
		int degreesOffset = computeRoundedCornerDegreesOffsetFromCorner(cornerY);
		path.arcTo(cornerRect, degreesOffset, 90);
		return path;
	}

	private static int computeRoundedCornerDegreesOffsetFromCorner(int cornerY) {
		// At 180° the top arc starts at the box's left middle; at 90° the bottom arc starts at the
		// box's bottom middle. Each arc then sweeps 90° clockwise.
		return cornerY == 0 ? 180 : 90;
	}

	private static void pokeHolesInBoard(Canvas canvas, BoardViewModel boardViewModel, int scaleDivisor) {
		for (CellViewModel cellViewModel : boardViewModel.getCellViewModels()) {
			// Right-side cells get no hole here, because their bitmaps are never cut from this
			// sheet.
			if (!isRightSideOfBoard(cellViewModel, boardViewModel))
				pokeHoleInBoardForCell(canvas, boardViewModel, cellViewModel, scaleDivisor);
		}
	}

	private static void pokeHoleInBoardForCell(Canvas canvas, BoardViewModel boardViewModel, CellViewModel cellViewModel, int scaleDivisor) {
		int cellCenterXRelativeToBoardBitmap = (cellViewModel.getHoleX() - boardViewModel.getLeft())*BASE_SCALE_DIVISOR/scaleDivisor;
		int cellCenterYRelativeToBoardBitmap = (cellViewModel.getHoleY() - boardViewModel.getTop())*BASE_SCALE_DIVISOR/scaleDivisor;
		// A tenth of the unscaled radius is added before scaling and subtracted after: radius 40
		// at divisor 1125 gives (40+4)*1000/1125 - 4 = 39 - 4 = 35.
		int tenPercentRadius = cellViewModel.getHoleRadius() / 10;
		int cellHoleBitmapRadius = ((cellViewModel.getHoleRadius() + tenPercentRadius)*BASE_SCALE_DIVISOR/scaleDivisor) - tenPercentRadius;

		canvas.drawCircle(cellCenterXRelativeToBoardBitmap,  cellCenterYRelativeToBoardBitmap, cellHoleBitmapRadius, Paints.getClearPaint());
	}

	private static Map<CellViewModel,Bitmap> sliceSpriteSheetBoard(Bitmap spriteSheetBoard, BoardViewModel boardViewModel, int scaleDivisor) {
	
		Map<CellViewModel,Bitmap> cellBitmaps = new HashMap<CellViewModel,Bitmap>();
		
		for (CellViewModel cellViewModel : boardViewModel.getCellViewModels()) {
			
			int widthDivisor = 1;
			// The centre column of an odd board is cut at half width; CellDrawer draws it twice,
			// once mirrored.
			if (isCenterOfBoard(cellViewModel, boardViewModel))
				widthDivisor = 2;
	
			if (!isRightSideOfBoard(cellViewModel, boardViewModel))
				cellBitmaps.put(
						cellViewModel,
						sliceCellFromBoard(
								spriteSheetBoard, 
								cellViewModel,
								boardViewModel.getLeft(),
								boardViewModel.getTop(),
								scaleDivisor,
								widthDivisor));
		}
		
		return cellBitmaps;
	}
	
	private static Bitmap sliceCellFromBoard(Bitmap spriteSheetBoard, CellViewModel cellViewModel, int boardLeft, int boardTop, int scaleDivisor, int widthDivisor) {
		
		int cellLeftRelativeToBoardBitmap = (cellViewModel.getLeft() - boardLeft)*BASE_SCALE_DIVISOR/scaleDivisor;
		int cellTopRelativeToBoardBitmap = (cellViewModel.getTop() - boardTop)*BASE_SCALE_DIVISOR/scaleDivisor;
		// The halved width keeps the odd pixel: a cell 101 wide at divisor 1000 gives 50 + 1 = 51.
		int cellBitmapWidth = (cellViewModel.getWidth()/widthDivisor)*BASE_SCALE_DIVISOR/scaleDivisor + cellViewModel.getWidth()%widthDivisor;
		int cellBitmapHeight = cellViewModel.getHeight()*BASE_SCALE_DIVISOR/scaleDivisor;
		
		return Bitmap.createBitmap(
				spriteSheetBoard, 
				cellLeftRelativeToBoardBitmap, 
				cellTopRelativeToBoardBitmap, 
				cellBitmapWidth, 
				cellBitmapHeight);
	}
	
	public static boolean isRightSideOfBoard(CellViewModel cellViewModel, BoardViewModel boardViewModel) {
		int columns = boardViewModel.getColumns();
		// With 7 columns the threshold is 3 + 1 = 4, so columns 4 to 6 are right side and centre
		// column 3 is not; with 6 columns, columns 3 to 5 are right side.
		return cellViewModel.getCoordinate().getColumn() >= columns/2 + columns%2;
	}

	public static boolean isCenterOfBoard(CellViewModel cellViewModel, BoardViewModel boardViewModel) {
		int columns = boardViewModel.getColumns();
		// Only odd column counts have a centre, for example column 3 of 7.
		return columns%2 == 1 && cellViewModel.getCoordinate().getColumn() == columns/2;
	}
	
}
