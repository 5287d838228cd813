package com.renrolix.games.startraders.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One sector cell of the sector map (views.CellMap). X is its row and Y its column in the grid.
 * zoommap.ZoomCell is the star map navigator's counterpart.
 */
public class Cell {

	/**
	 * Start and end of the marker square drawn in an empty cell, in pixels from the cell's corner.
	 * ScrollMap sets both for the screen density, so that mHalfCell + mHalfCell2 is the cell size.
	 */
	public static int mHalfCell = 44;
	public static int mHalfCell2 = 52;

	/** Cell number, row by row from 1; the same as the id of its sector. **/
	public long _id = 0;
	public int X = 0;
	public int Y = 0;
	public SectorModel mSectorModel = null;

	/**
	 * Index of the marker shown when SectorIcon is true, into the sector icon images CellMap
	 * passes: 0 contract, 1 faction flag, 2 waypoint, 3 waypath.
	 */
	public int iconId = 0;
	public boolean SectorIcon = false;
	/** Shows the direction arrow toward the destination in this cell. **/
	public boolean SectorNav = false;

	public Cell(int id) {
		_id = id;
	}

	/**
	 * Shows the marker chosen by iconId.
	 */
	public void SetIcon() {
		SectorIcon = true;
	}

	/**
	 * Layers go sector image, then marker, then the direction arrow. The arrow is hidden while the
	 * ship is moving. mSectorModel.icon must be a valid index into images.
	 */
	public void draw(Canvas canvas, int x, int y, Paint bitPaint,
			boolean shipMoving, Bitmap[] images, int navIcon, Bitmap[] navRots,
			Bitmap[] icons) {
		canvas.drawBitmap(images[mSectorModel.icon], x, y, bitPaint);

		drawMarkers(canvas, x, y, bitPaint, shipMoving, navIcon, navRots, icons);
	}

	/**
	 * An empty sector draws a small centred square in the empire paint, from mHalfCell to
	 * mHalfCell2 on both axes, then the same markers as draw.
	 */
	public void drawEmpty(Canvas canvas, Paint paint, Paint bitPaint, int x,
			int y, boolean shipMoving, int navIcon, Bitmap[] navRots,
			Bitmap[] icons) {
		canvas.drawRect(x + mHalfCell, y + mHalfCell, x + mHalfCell2, y
				+ mHalfCell2, paint);

		drawMarkers(canvas, x, y, bitPaint, shipMoving, navIcon, navRots, icons);
	}

	private void drawMarkers(Canvas canvas, int x, int y, Paint bitPaint,
			boolean shipMoving, int navIcon, Bitmap[] navRots, Bitmap[] icons) {
		if (SectorIcon && icons[iconId] != null)
			canvas.drawBitmap(icons[iconId], x, y, bitPaint);

		if (SectorNav && !shipMoving && navRots[navIcon] != null)
			canvas.drawBitmap(navRots[navIcon], x, y, bitPaint);
	}
}
